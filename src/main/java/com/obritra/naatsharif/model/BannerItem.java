package com.obritra.naatsharif.model;

/**
 * A banner of the home screen: an image under Images/Apps/AppBanner/ and the link it opens.
 */
public class BannerItem {

    /**
     * Both stay null when the server omits them.
     */
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
