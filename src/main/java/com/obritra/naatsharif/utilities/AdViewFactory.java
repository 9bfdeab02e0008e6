/*
 * Creates ad views ready to be attached to a container. The AdMob views get their size and unit id
 * from AppConfig and start loading before they are returned. The StartApp banner is returned as it
 * comes from its constructor.
 */
package com.obritra.naatsharif.utilities;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.obritra.naatsharif.constants.AppConfig;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * Builds the ad views the screens add to their banner and native containers: AdMob for ad type
 * 1, StartApp for type 2.
 */
public class AdViewFactory {

    public static ViewGroup createAdMobBanner(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConfig.bannerAdId);
        // The ad starts loading now, before the caller attaches the view, using a default request
        // with no targeting.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static ViewGroup createStartAppBanner(Context context) {
        return new Banner(context);
    }

    public static ViewGroup createNativeAdView(Context context) {
        NativeExpressAdView adView = new NativeExpressAdView(context);
        // A medium rectangle is 300×250 dp, much larger than the standard banner, so its container
        // must leave room for it.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AppConfig.nativeAdId);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
