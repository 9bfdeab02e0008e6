package com.obritra.naatsharif.constants;

/**
 * Type ids of categories and liked entries as the server sends them, and the kinds of a
 * notification's CategoryTypeID.
 */
public class CategoryType {
    /**
     * Content kinds. Each value must equal the id the server sends.
     */
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    public static final int WALLPAPER = 3;
    public static final int PDF = 4;
    public static final int WEB_LINK = 5;
    public static final int APP = 6;

    /**
     * Notification targets. 11 to 14 do not overlap the content kinds 1 to 6.
     */
    public static final int singleItem = 11;
    public static final int categoryList = 12;
    public static final int mainList = 13;
    public static final int playlist = 14;
}
