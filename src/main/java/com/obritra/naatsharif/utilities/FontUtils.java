/*
 * Loads each of three typefaces from the app's assets the first time it is asked for, and returns
 * that cached instance after that, so every view shares one Typeface object per weight.
 */
package com.obritra.naatsharif.utilities;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's three Lato typefaces from assets, each loaded once.
 */
public class FontUtils {

    /**
     * Each stays null until its getter first runs; once it is set, the Context passed to later
     * calls is not used.
     */
    private static Typeface lightFont;
    private static Typeface regularFont;
    private static Typeface boldFont;

    public static Typeface getLightFont(Context context) {
        if (lightFont == null) {
            lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        }
        return lightFont;
    }

    public static Typeface getRegularFont(Context context) {
        if (regularFont == null) {
            regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        }
        return regularFont;
    }

    public static Typeface getBoldFont(Context context) {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Bold.ttf");
        }
        return boldFont;
    }
}
