/*
 * Groups one home panel with its display settings: title, item limit, load and show-more flags,
 * and colours. Every field has only a getter, so nothing in this class changes a value after the
 * object is filled. The colour fields are kept as plain strings and are not parsed here.
 */
package com.obritra.naatsharif.model;

/**
 * A home panel with its title, item limit and colours (background is a colour, or an image under
 * Images/Apps/Main/ for the top panel).
 */
public class PanelGroup {

    private int id;
    private String title;
    private int limit;
    private boolean loaded;
    private boolean showMore;
    private String titleColor;
    private String moreTextColor;
    private String cardColor;
    private String strokeColor;
    private String textColor;
    /**
     * Holds either a colour string or an image name, depending on the panel. A caller has to tell
     * which before using it, because this class does not check.
     */
    private String background;
    private Panel panel;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getMoreTextColor() {
        return moreTextColor;
    }

    public String getCardColor() {
        return cardColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackground() {
        return background;
    }

    public Panel getPanel() {
        return panel;
    }
}
