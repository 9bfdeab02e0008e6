// Stand-in for StartApp's StartAppAd interstitial (the StartApp SDK is not served here): loadAd reports received, showAd reports displayed then hidden.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        AUTOMATIC
    }

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void enableAutoInterstitial() {
    }

    public void loadAd(AdEventListener listener) {
        loadAd(AdMode.AUTOMATIC, listener);
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        // Always succeeds at once on the calling thread, so onFailedToReceiveAd is never called;
        // StartApp loads over the network and can fail.
        ready = true;
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        return showAd(null);
    }

    /**
     * A ready ad is used up by showing it; displayed and hidden follow on the main looper, as the
     * ad screen reports them after showAd has returned. An ad that is not ready is not displayed.
     */
    public boolean showAd(final AdDisplayListener listener) {
        if (!ready) {
            if (listener != null) {
                listener.adNotDisplayed(this);
            }
            return false;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adDisplayed(StartAppAd.this);
                    listener.adHidden(StartAppAd.this);
                }
            }
        });
        return true;
    }
}
