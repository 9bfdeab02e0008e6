/*
 * An album that Android can pass between components as a Parcel; the platform rebuilds it through
 * CREATOR. writeToParcel and the Parcel constructor must handle the fields in the same order (id,
 * title, cover, name list, rows), because a Parcel is read back by position. The grouped rows go
 * through Java serialization instead of Parcelable, which is why CategoryItem is Serializable.
 */
package com.obritra.naatsharif.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A wallpaper album of GetCategoryDataByCategoryID: its category id, its title (also the folder of
 * its images) and cover image, and its images, both as one list and grouped into rows.
 */
public class CategoryDataItem implements Parcelable {

    private int categoryId;
    private String title;
    private String image;
    private ArrayList<String> imageList;
    private ArrayList<CategoryItem> items;

    /**
     * The cast is unchecked because readSerializable returns a plain Serializable. It holds as
     * long as writeToParcel keeps writing an ArrayList of CategoryItem in this position.
     */
    @SuppressWarnings("unchecked")
    protected CategoryDataItem(Parcel in) {
        categoryId = in.readInt();
        title = in.readString();
        image = in.readString();
        // Pairs with writeStringList. A list that was null when written comes back as null, not as
        // an empty list.
        imageList = in.createStringArrayList();
        items = (ArrayList<CategoryItem>) in.readSerializable();
    }

    public static final Creator<CategoryDataItem> CREATOR = new Creator<CategoryDataItem>() {
        @Override
        public CategoryDataItem createFromParcel(Parcel in) {
            return new CategoryDataItem(in);
        }

        @Override
        public CategoryDataItem[] newArray(int size) {
            return new CategoryDataItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeStringList(imageList);
        dest.writeSerializable(items);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public ArrayList<CategoryItem> getItems() {
        return items;
    }
}
