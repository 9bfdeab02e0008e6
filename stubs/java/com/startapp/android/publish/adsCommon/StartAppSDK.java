// Stand-in for StartApp's StartAppSDK (the StartApp SDK is not served here): initializing does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String devId, String appId, boolean enableReturnAds) {
    }
}
