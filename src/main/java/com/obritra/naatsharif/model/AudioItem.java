/*
 * Carries one track between screens and into the player queue as a Parcelable. The parcel holds
 * every field, the playing flag included, so a list handed to another screen keeps which row was
 * marked as playing. The reading constructor must take values in exactly the order writeToParcel
 * writes them. playing is the only field with a setter, so it is the only state changed after an
 * item is built.
 */
package com.obritra.naatsharif.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track: a row of GetCategoryDataByCategoryID, a SoundCloud track or a liked audio.
 * sourceName is the audio file, a name under SourceFiles/MP3/ or, when fullUrl is set, a whole
 * URL; image is likewise a name under Images/Apps/CategoryData/ or a whole URL.
 */
public class AudioItem implements Parcelable {

    private int id;
    private String title;
    private int categoryId;
    private String description;
    private String image;
    private String directory;
    private String sourceName;
    private String duration;
    private String artist;
    private boolean fullUrl;
    private boolean downloaded;
    private boolean youtubeData;
    /**
     * Marks the row being played; nothing here stops several items from being true at once, so
     * callers clear the others themselves.
     */
    private boolean playing;

    public AudioItem() {
    }

    /**
     * Sets only these five fields; the rest stay null, 0 or false, so downloaded and youtubeData
     * read false.
     */
    public AudioItem(int id, String title, String image, boolean fullUrl, String sourceName) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.fullUrl = fullUrl;
        this.sourceName = sourceName;
    }

    /**
     * Leaves fullUrl and youtubeData false, so sourceName and image of items built this way are
     * read as names under the server folders.
     */
    public AudioItem(int id, String title, int categoryId, String description, String image, String directory,
                     String sourceName, String duration, String artist, boolean playing, boolean downloaded) {
        this.id = id;
        this.title = title;
        this.categoryId = categoryId;
        this.description = description;
        this.image = image;
        this.directory = directory;
        this.sourceName = sourceName;
        this.duration = duration;
        this.artist = artist;
        this.playing = playing;
        this.downloaded = downloaded;
    }

    /**
     * Reads in writeToParcel's order: ints and strings interleaved, then the four booleans as
     * bytes. A field added to one method but not the other shifts every later read.
     */
    protected AudioItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        categoryId = in.readInt();
        description = in.readString();
        image = in.readString();
        directory = in.readString();
        sourceName = in.readString();
        duration = in.readString();
        artist = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        fullUrl = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        youtubeData = in.readByte() != 0;
        playing = in.readByte() != 0;
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(categoryId);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(directory);
        dest.writeString(sourceName);
        dest.writeString(duration);
        dest.writeString(artist);
        dest.writeByte((byte) (fullUrl ? 1 : 0));
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (youtubeData ? 1 : 0));
        dest.writeByte((byte) (playing ? 1 : 0));
    }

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

    public String getSourceName() {
        return sourceName;
    }

    public boolean isFullUrl() {
        return fullUrl;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isYoutubeData() {
        return youtubeData;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
