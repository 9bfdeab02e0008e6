package com.obritra.naatsharif.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A block of a wallpaper panel: the folder under SourceFiles/Wallpapers/, all its file names and
 * the same names grouped into rows.
 */
public class ContentBlock implements Serializable {

    /**
     * Folder name only, without the SourceFiles/Wallpapers/ prefix.
     */
    private String folder;
    private ArrayList<String> images;
    /**
     * The same names as images, split into rows; the two lists hold one set of files.
     */
    private ArrayList<CategoryItem> items;

    public String getFolder() {
        return folder;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<CategoryItem> getItems() {
        return items;
    }
}
