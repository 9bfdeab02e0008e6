// Stand-in for StartApp's StartAppSDK (the StartApp SDK is not served here): keeps the ids and return-ads choice it is initialized with.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private static String accountId;
    private static String applicationId;
    private static boolean returnAdsEnabled;

    private StartAppSDK() {
    }

    public static void init(Context context, String devId, String appId, boolean enableReturnAds) {
        accountId = devId;
        applicationId = appId;
        returnAdsEnabled = enableReturnAds;
    }
}
