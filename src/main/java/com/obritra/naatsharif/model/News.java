package com.obritra.naatsharif.model;

import java.io.Serializable;

/**
 * A news item; image is a name under Images/News/ and viewType picks the row layout.
 */
public class News implements Serializable {

    private int id;
    private String title;
    private String description;
    private String image;
    /**
     * The only writable field. The row layout can be changed after parsing; the rest stays as the
     * server sent it.
     */
    private int viewType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
