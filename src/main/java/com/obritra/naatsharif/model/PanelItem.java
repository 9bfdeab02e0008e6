/*
 * A mutable tile of a panel grid. A regular tile starts empty and is filled field by field through
 * its setters. The three-argument constructor makes the closing tile, which holds only its flag,
 * its label and the id of the panel it belongs to. Its order, type, image and category stay unset.
 */
package com.obritra.naatsharif.model;

/**
 * A tile of a panel, built from a PanelEntry, or the closing "more" tile of a panel.
 */
public class PanelItem {

    private int id;
    private String title;
    private String imageUrl;
    private int order;
    private int type;
    private Category category;
    private String opacityImage;
    private boolean moreItem;
    private int panelId;

    public PanelItem() {
    }

    /**
     * panelId links the closing tile back to its panel. The no-argument constructor leaves panelId
     * at 0 and moreItem false.
     */
    public PanelItem(boolean moreItem, String title, int panelId) {
        this.moreItem = moreItem;
        this.title = title;
        this.panelId = panelId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getOpacityImage() {
        return opacityImage;
    }

    public boolean isMoreItem() {
        return moreItem;
    }

    public int getPanelId() {
        return panelId;
    }
}
