// Stand-in for StartApp's Ad (the StartApp SDK is not served here): the ad handed to the listeners.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
