package com.obritra.naatsharif.utilities;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two Lato typefaces from assets, each loaded once.
 */
public class FontUtils {

    private static Typeface lightFont;
    private static Typeface regularFont;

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
}
