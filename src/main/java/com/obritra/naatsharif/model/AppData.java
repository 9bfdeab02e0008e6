/*
 * Read-only model of the app configuration. The class assigns no field itself, so every value
 * comes from however the object is built from the server reply, and an absent entry reads as null,
 * false or 0. The getters return the stored lists and nested objects themselves, so a caller that
 * changes a list changes it for every other holder of the same AppData.
 */
package com.obritra.naatsharif.model;

import java.util.ArrayList;

/**
 * The app's whole configuration from GetAppDataByPackageID1_6: home panels and banners, ad ids
 * and settings, provider URL templates, theme and disclaimer. A related app (in
 * PanelCategoriesResponse and LatestNewsResponse) uses the id, name, image, url, packageName and
 * sortOrder of the same class.
 */
public class AppData {

    private int id;
    private String name;
    private String image;
    private String url;
    private String packageName;
    private int sortOrder;

    private boolean upgradeCheckEnabled;
    /**
     * Home-screen content; each list is null when the reply leaves it out, so callers check before
     * iterating.
     */
    private ArrayList<PanelGroup> panelGroups;
    private ArrayList<BannerItem> banners;
    private ArrayList<Panel> panels;

    /**
     * Ad ids that go with the switches in adSettings; a null adSettings means the reply carried no
     * switches at all.
     */
    private String admobAppId;
    private String bannerAdId;
    private String interstitialAdId;
    private String nativeAdId;
    private String startAppId;
    private String startAppAccountId;
    private AdSettings adSettings;
    private boolean debugMode;

    /**
     * URL templates are only stored here; filling them in is left to whoever reads them.
     */
    private String webViewUrlTemplate;
    private String youtubePlaylistUrlTemplate;
    private String youtubeSearchUrlTemplate;
    private String dailymotionPlaylistUrlTemplate;
    private String dailymotionSearchUrlTemplate;
    private String soundcloudPlaylistUrlTemplate;
    private String soundcloudSearchUrlTemplate;
    /**
     * Defaults to false when absent, so a reply without this entry reads as disabled.
     */
    private boolean enabled;
    private String googleApiKey;

    private String disclaimer;
    private ThemeConfig theme;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isUpgradeCheckEnabled() {
        return upgradeCheckEnabled;
    }

    public ArrayList<PanelGroup> getPanelGroups() {
        return panelGroups;
    }

    public ArrayList<BannerItem> getBanners() {
        return banners;
    }

    public ArrayList<Panel> getPanels() {
        return panels;
    }

    public String getAdmobAppId() {
        return admobAppId;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public String getStartAppId() {
        return startAppId;
    }

    public String getStartAppAccountId() {
        return startAppAccountId;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getWebViewUrlTemplate() {
        return webViewUrlTemplate;
    }

    public String getYoutubePlaylistUrlTemplate() {
        return youtubePlaylistUrlTemplate;
    }

    public String getYoutubeSearchUrlTemplate() {
        return youtubeSearchUrlTemplate;
    }

    public String getDailymotionPlaylistUrlTemplate() {
        return dailymotionPlaylistUrlTemplate;
    }

    public String getDailymotionSearchUrlTemplate() {
        return dailymotionSearchUrlTemplate;
    }

    public String getSoundcloudPlaylistUrlTemplate() {
        return soundcloudPlaylistUrlTemplate;
    }

    public String getSoundcloudSearchUrlTemplate() {
        return soundcloudSearchUrlTemplate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public ThemeConfig getTheme() {
        return theme;
    }
}
