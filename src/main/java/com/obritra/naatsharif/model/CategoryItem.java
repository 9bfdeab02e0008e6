package com.obritra.naatsharif.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of wallpaper file names.
 */
public class CategoryItem implements Serializable {

    /**
     * Names only; the owning ContentBlock's folder locates the files.
     */
    private ArrayList<String> images;

    public ArrayList<String> getImages() {
        return images;
    }
}
