/*
 * Model of a category that crosses screens as a Parcelable and is otherwise a plain set of getters
 * and setters. writeToParcel and the Parcel constructor walk the same 24 fields in the same order.
 * Ints and strings go in directly, booleans as single bytes, the nested video as its own parcel
 * and the two lists through Java serialization. A field change has to be made in both places at
 * the same position, or every later field is read from the wrong slot.
 */
package com.obritra.naatsharif.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A category as the server sends it (GetCategoryByCategoryID, panel categories, home panels) and
 * as FavrotiesCategory stores it. type is a CategoryType value. A video or audio category is a
 * playlist (playListCode) when isPlaylist is set, else a search (keyword); dataLimit caps the
 * results when dataLimitActive is set. A related app shown as a category carries its packageName.
 */
public class Category implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String image;
    private int type;
    private int categoryTypeId;
    private String link;
    private String packageName;
    private boolean isPlaylist;
    private String playListCode;
    private String keyword;
    private int sortOrder;
    private boolean isActive;
    private String opacityImage;
    private int favouritesCount;
    private boolean youtubeApi;
    /**
     * Both halves of the cap travel in the parcel, so a limit survives a hand-off even while it is
     * inactive.
     */
    private int dataLimit;
    private boolean dataLimitActive;
    private String tag;
    private boolean favorite;
    private boolean featured;
    /**
     * The nested video and both lists may be null; the parcel code passes a null through and reads
     * it back as null.
     */
    private VideoItem video;
    private ArrayList<ContentBlock> contentBlocks;
    private ArrayList<News> news;

    public Category() {
    }

    /**
     * The annotation covers the two casts from readSerializable, whose Serializable result cannot
     * be checked against a generic ArrayList at runtime; a wrong element type would fail only when
     * an element is used.
     */
    @SuppressWarnings("unchecked")
    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        type = in.readInt();
        categoryTypeId = in.readInt();
        link = in.readString();
        packageName = in.readString();
        // Booleans travel as one byte each, and any nonzero byte means true.
        isPlaylist = in.readByte() != 0;
        playListCode = in.readString();
        keyword = in.readString();
        sortOrder = in.readInt();
        isActive = in.readByte() != 0;
        opacityImage = in.readString();
        favouritesCount = in.readInt();
        youtubeApi = in.readByte() != 0;
        dataLimit = in.readInt();
        dataLimitActive = in.readByte() != 0;
        tag = in.readString();
        favorite = in.readByte() != 0;
        featured = in.readByte() != 0;
        // The class loader lets the parcel find VideoItem's CREATOR; with a null loader that
        // lookup can fail for the app's own classes.
        video = in.readParcelable(VideoItem.class.getClassLoader());
        // Deserialization builds new list and element objects, so changes made here do not reach
        // the sender's lists.
        contentBlocks = (ArrayList<ContentBlock>) in.readSerializable();
        news = (ArrayList<News>) in.readSerializable();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(type);
        dest.writeInt(categoryTypeId);
        dest.writeString(link);
        dest.writeString(packageName);
        dest.writeByte((byte) (isPlaylist ? 1 : 0));
        dest.writeString(playListCode);
        dest.writeString(keyword);
        dest.writeInt(sortOrder);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(opacityImage);
        dest.writeInt(favouritesCount);
        dest.writeByte((byte) (youtubeApi ? 1 : 0));
        dest.writeInt(dataLimit);
        dest.writeByte((byte) (dataLimitActive ? 1 : 0));
        dest.writeString(tag);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (featured ? 1 : 0));
        // The flags are passed on so that the nested video is written under the same rules as this
        // object.
        dest.writeParcelable(video, flags);
        // writeSerializable needs every element of both lists to be Serializable; otherwise Parcel
        // throws a RuntimeException while writing.
        dest.writeSerializable(contentBlocks);
        dest.writeSerializable(news);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategoryTypeId(int categoryTypeId) {
        this.categoryTypeId = categoryTypeId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isPlaylist() {
        return isPlaylist;
    }

    /**
     * The getter and setter drop the "is" prefix; the field they touch is isPlaylist.
     */
    public void setPlaylist(boolean playlist) {
        isPlaylist = playlist;
    }

    public String getPlayListCode() {
        return playListCode;
    }

    public void setPlayListCode(String playListCode) {
        this.playListCode = playListCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getOpacityImage() {
        return opacityImage;
    }

    public void setOpacityImage(String opacityImage) {
        this.opacityImage = opacityImage;
    }

    public int getFavouritesCount() {
        return favouritesCount;
    }

    public void setFavouritesCount(int favouritesCount) {
        this.favouritesCount = favouritesCount;
    }

    public boolean isYoutubeApi() {
        return youtubeApi;
    }

    public void setYoutubeApi(boolean youtubeApi) {
        this.youtubeApi = youtubeApi;
    }

    public int getDataLimit() {
        return dataLimit;
    }

    public void setDataLimit(int dataLimit) {
        this.dataLimit = dataLimit;
    }

    public boolean isDataLimitActive() {
        return dataLimitActive;
    }

    public void setDataLimitActive(boolean dataLimitActive) {
        this.dataLimitActive = dataLimitActive;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public VideoItem getVideo() {
        return video;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this
     * category.
     */
    public ArrayList<ContentBlock> getContentBlocks() {
        return contentBlocks;
    }

    /**
     * Like contentBlocks, this is the stored list, or null when none was sent or parcelled.
     */
    public ArrayList<News> getNews() {
        return news;
    }
}
