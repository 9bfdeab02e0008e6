package com.obritra.naatsharif.constants;

/**
 * The ad network types of the ad settings: 1 for AdMob, 2 for StartApp. Both fields are public
 * and not final, so any caller can change them at runtime.
 */
public class TypeIds {
    public static int admobAdType=1;
    public static int startAppAdType=2;
}
