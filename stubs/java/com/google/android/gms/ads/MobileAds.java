// Stand-in for Google Mobile Ads' MobileAds (the ads SDK is not served here): keeps the app id it is initialized with.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        applicationId = applicationCode;
    }
}
