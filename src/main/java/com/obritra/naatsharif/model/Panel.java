package com.obritra.naatsharif.model;

import java.util.ArrayList;

/**
 * A home panel: its type picks the layout, entries come from the server and items are the tiles
 * built from them. added marks a panel whose views the adapter has already added.
 */
public class Panel {

    private int id;
    private int type;
    private String name;
    private String description;
    private String relatedHeading;
    private String relatedDescription;
    private Category category;
    private ArrayList<PanelEntry> entries;
    /**
     * Starts empty, not null, so tiles can be appended without a check. entries may still be null.
     */
    private ArrayList<PanelItem> items = new ArrayList<>();
    /**
     * Not set from the server, so a freshly parsed panel reads false until its views have been
     * added.
     */
    private boolean added;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRelatedHeading() {
        return relatedHeading;
    }

    public String getRelatedDescription() {
        return relatedDescription;
    }

    public Category getCategory() {
        return category;
    }

    public ArrayList<PanelEntry> getEntries() {
        return entries;
    }

    public ArrayList<PanelItem> getItems() {
        return items;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
