/*
 * Read-only holder of the server's ad switches: an overall switch, type and position, then, for
 * each placement, an enabled flag paired with a type code. Nothing in the class assigns the
 * fields, so each one keeps its Java default (false or 0) unless whatever builds the object from
 * the server data sets it. A placement the reply leaves out therefore reads as disabled with type
 * 0, which is neither of the two type codes.
 */
package com.obritra.naatsharif.model;

/**
 * Ad switches sent by the server inside the app data and kept in the "adsensaccess" preference.
 * Each type is 1 for AdMob and 2 for StartApp.
 */
public class AdSettings {

    private boolean adsEnabled;
    private int adType;
    private int adPosition;
    private boolean interstitialEnabled;
    private int interstitialType;
    /**
     * An int like the type fields beside it, but not one of the 1-or-2 type codes.
     */
    private int interstitialFrequency;
    /**
     * From here on, each placement has its own enabled flag followed by its type code.
     */
    private boolean bannerEnabled;
    private int bannerType;
    private boolean nativeAdEnabled;
    private int nativeAdType;
    private boolean listingBannerEnabled;
    private int listingBannerType;
    private boolean imageListBannerEnabled;
    private int imageListBannerType;
    private boolean pdfListBannerEnabled;
    private int pdfListBannerType;
    private boolean pdfBannerEnabled;
    private int pdfBannerType;
    private boolean newsDetailBannerEnabled;
    private int newsDetailBannerType;
    private boolean browserBannerEnabled;
    private int browserBannerType;
    private boolean detailBannerEnabled;
    private int detailBannerType;
    private boolean videoBannerEnabled;
    private int videoBannerType;

    /**
     * There are getters only and no setters, so a loaded setting cannot be changed in place
     * through this class.
     */
    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public int getInterstitialType() {
        return interstitialType;
    }

    public int getInterstitialFrequency() {
        return interstitialFrequency;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public int getBannerType() {
        return bannerType;
    }

    public boolean isNativeAdEnabled() {
        return nativeAdEnabled;
    }

    public int getNativeAdType() {
        return nativeAdType;
    }

    public boolean isListingBannerEnabled() {
        return listingBannerEnabled;
    }

    public int getListingBannerType() {
        return listingBannerType;
    }

    public boolean isImageListBannerEnabled() {
        return imageListBannerEnabled;
    }

    public int getImageListBannerType() {
        return imageListBannerType;
    }

    public boolean isPdfListBannerEnabled() {
        return pdfListBannerEnabled;
    }

    public int getPdfListBannerType() {
        return pdfListBannerType;
    }

    public boolean isPdfBannerEnabled() {
        return pdfBannerEnabled;
    }

    public int getPdfBannerType() {
        return pdfBannerType;
    }

    public boolean isNewsDetailBannerEnabled() {
        return newsDetailBannerEnabled;
    }

    public int getNewsDetailBannerType() {
        return newsDetailBannerType;
    }

    public boolean isBrowserBannerEnabled() {
        return browserBannerEnabled;
    }

    public int getBrowserBannerType() {
        return browserBannerType;
    }

    public boolean isDetailBannerEnabled() {
        return detailBannerEnabled;
    }

    public int getDetailBannerType() {
        return detailBannerType;
    }

    public boolean isVideoBannerEnabled() {
        return videoBannerEnabled;
    }

    public int getVideoBannerType() {
        return videoBannerType;
    }
}
