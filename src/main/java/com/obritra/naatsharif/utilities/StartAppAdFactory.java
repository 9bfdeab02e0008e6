package com.obritra.naatsharif.utilities;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Creates the StartApp interstitial that the screens show when it is ready.
 */
public class StartAppAdFactory {

    /**
     * The ad starts loading at once, so screens that never load it themselves can still show it.
     */
    public static StartAppAd createStartAppAd(Context context) {
        StartAppAd startAppAd = new StartAppAd(context);
        // Both outcomes are ignored here, so a failed load is not reported anywhere.
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
        return startAppAd;
    }
}
