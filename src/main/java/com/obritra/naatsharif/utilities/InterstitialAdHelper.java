package com.obritra.naatsharif.utilities;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obritra.naatsharif.constants.AppConfig;

/**
 * Loads the AdMob interstitial that the screens show through getInterstitialAd().
 */
public class InterstitialAdHelper {

    /**
     * Static, so the ad outlives the activity that loaded it and any screen reads the newest one.
     */
    private static InterstitialAd interstitialAd;
    private final Activity activity;

    public InterstitialAdHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the shared interstitial with a new one and starts loading it.
     */
    public void loadAd() {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(AppConfig.interstitialAdId);
        ad.loadAd(new AdRequest.Builder().build());
        // Assigned as soon as loading starts, so getInterstitialAd can return an ad that has not
        // finished loading.
        interstitialAd = ad;
    }

    /**
     * The last interstitial loadAd started; null before the first load.
     */
    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
