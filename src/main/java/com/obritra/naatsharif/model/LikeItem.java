/*
 * A liked entry that Android can move between components as a Parcel. Code that builds one uses
 * the no-argument constructor and the setters. Twelve fields then travel in one fixed order:
 * writeToParcel writes them and the Parcel constructor reads them back. The bitmap is not carried,
 * so a rebuilt entry comes without it, and the image has to be loaded again before it can be
 * shown.
 */
package com.obritra.naatsharif.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A liked entry as LikesCategoriesData stores it. typeId is the CategoryType of the entry and
 * sourceName its source: the audio or PDF file, the video id, or a liked wallpaper's album folder.
 */
public class LikeItem implements Parcelable {

    private int id;
    private String title;
    private String description;
    private String image;
    private String sourceName;
    private int typeId;
    private boolean youtubeData;
    private int categoryId;
    private String directory;
    private String duration;
    private String artist;
    private boolean downloaded;
    /**
     * transient keeps the bitmap out of Java serialization and out of Gson's default output.
     * Because the Parcel does not carry it either, it is null in every rebuilt item until
     * setBitmap is called.
     */
    private transient Bitmap bitmap;

    public LikeItem() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A field added to only
     * one side shifts every later value, so a new field needs the same position in both methods.
     */
    protected LikeItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        sourceName = in.readString();
        typeId = in.readInt();
        // Each flag travels as a single byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        youtubeData = in.readByte() != 0;
        categoryId = in.readInt();
        directory = in.readString();
        duration = in.readString();
        artist = in.readString();
        downloaded = in.readByte() != 0;
    }

    public static final Creator<LikeItem> CREATOR = new Creator<LikeItem>() {
        @Override
        public LikeItem createFromParcel(Parcel in) {
            return new LikeItem(in);
        }

        @Override
        public LikeItem[] newArray(int size) {
            return new LikeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(sourceName);
        dest.writeInt(typeId);
        dest.writeByte((byte) (youtubeData ? 1 : 0));
        dest.writeInt(categoryId);
        dest.writeString(directory);
        dest.writeString(duration);
        dest.writeString(artist);
        dest.writeByte((byte) (downloaded ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isYoutubeData() {
        return youtubeData;
    }

    public void setYoutubeData(boolean youtubeData) {
        this.youtubeData = youtubeData;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getDirectory() {
        return directory;
    }

    public String getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
