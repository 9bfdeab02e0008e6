package com.obritra.naatsharif.model;

/**
 * The app theme sent by the server and kept in the "theme" preference; the colour code is a
 * string such as "#3F51B5" for Color.parseColor.
 */
public class ThemeConfig {

    /**
     * Null if the JSON lacks the key. It must hold a parseable colour before it reaches
     * Color.parseColor.
     */
    private String colorCode;

    public String getColorCode() {
        return colorCode;
    }
}
