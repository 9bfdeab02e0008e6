package com.obritra.naatsharif.model;

import android.graphics.Bitmap;

/**
 * One wallpaper file of a pager, with the bitmap once it has been loaded.
 */
public class ImageModel {

    private String imageName;
    /**
     * transient, so the bitmap is left out of serialisation and stays null until it is loaded
     * again.
     */
    private transient Bitmap bitmap;

    public ImageModel(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
