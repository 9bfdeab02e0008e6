/*
 * Holds app-wide settings as public static fields that are not final, so any code can read or
 * change them at runtime: debug and premium flags, preference key names, relative server paths for
 * images and source files, and ad and app identifiers that start out as empty strings.
 */
package com.obritra.naatsharif.constants;

public class AppConfig {
    public static boolean isDebugMode =  false;
    public static boolean isPremiumUser = false;

    /**
     * Each ...Key field is the name a value is stored under, not the value itself; the matching
     * value fields further down, such as admobAppId, start as empty strings.
     */
    public static String admobAppIdKey ="KeyAdmobAppId";
    public static String startAppAccountIdKey = "KeyStartAppAccountId";
    public static String startAppIdKey ="KeyStartAppId";

    public static String interstitialAdIdKey = "KeyInterstitialAdId";
    public static String bannerAdIdKey = "KeyBannerAdId";
    public static String nativeAdUnitIdKey = "KeyNativeAdUnitId";

    /**
     * Fade-in duration of loaded images in milliseconds, so 1000 means one second.
     */
    public static int imageFadeInMillis = 1000;
    public static int interstitialFrequency = 1;

    public static String searchServiceUrl ="http://newapps.example/appservice/AppSearch";
    /**
     * MyFirebaseInstanceIDService stores the FCM token and the locale's country code under these
     * two keys.
     */
    public static String registrationKey = "RegistrationKey";
    public static String countryCodeKey = "CountryCodeKey";

    public static String servicePath = "appService/";

    /**
     * Relative paths ending in a slash, so a file name can be appended directly;
     * categoryDataImagesPath and categoryDataPath hold the same string.
     */
    public static String categoryImagesPath = "Images/Apps/Category/";
    public static String appBannerImagesPath = "Images/Apps/AppBanner/";
    public static String appImagesPath = "Images/Apps/";
    public static String categoryDataImagesPath = "Images/Apps/CategoryData/";
    public static String mainAppImagesPath = "Images/Apps/Main/";
    public static String themeBackgroundPath = "Images/Theme/Backgroud/";
    public static String themeOpacityPath = "Images/Theme/Opacity/";
    public static String newsImagesPath = "Images/News/";
    public static String pdfPath = "SourceFiles/PDF/";
    public static String mp3Path = "SourceFiles/MP3/";
    public static String categoryDataPath = "Images/Apps/CategoryData/";
    public static String wallpapersPath = "SourceFiles/Wallpapers/";
    public static String videoThumbnailsPath = "Images/Apps/VideoThumbnails/";
    public static String prefsFileName = "";
    public static String appName = "";
    public static String startAppAccountId = "";
    public static String startAppId = "";
    public static String admobAppId = "";
    public static String bannerAdId = "";
    public static String interstitialAdId = "";
    public static String nativeAdId = "";

    public static String adPrefsFileName = "AdPrefsFile";
    public static int audioDetailPosition = -1;
    public static int defaultIntegerTwo = -1;
}
