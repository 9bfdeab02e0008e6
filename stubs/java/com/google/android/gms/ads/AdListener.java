// Stand-in for Google Mobile Ads' AdListener (the ads SDK is not served here): the callbacks the stand-in ads report.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
