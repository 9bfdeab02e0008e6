package com.obritra.naatsharif.model;

/**
 * One entry of a panel as the server sends it, with the category it opens.
 */
public class PanelEntry {

    /**
     * Fields have no setters and take the reply's values. A PanelItem gets its own copies through
     * its setters.
     */
    private int id;
    private String title;
    private String imageUrl;
    private int order;
    private int type;
    /**
     * The category this entry opens; null when the reply has none.
     */
    private Category category;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    public Category getCategory() {
        return category;
    }
}
