/*
 * A video row that Android can pass between components as a Parcel. Code builds a row with the
 * no-argument constructor and the setters. writeToParcel and the Parcel constructor carry all
 * eight fields in the same order, and that order must stay matched on both sides. The playable and
 * selected flags are parcelled along with the rest.
 */
package com.obritra.naatsharif.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A YouTube or Dailymotion video of a list. viewType 101 marks a YouTube row whose thumbnail is
 * built from the video id.
 */
public class VideoItem implements Parcelable {

    private String videoId;
    private String title;
    private String description;
    private String thumbnailUrl;
    private int viewType;
    private boolean youtubeData;
    private boolean playable;
    private boolean selected;

    public VideoItem() {
    }

    /**
     * Reads three strings, then viewType, then three flags, mirroring writeToParcel. Reading a
     * flag before the int would misread every value after it.
     */
    protected VideoItem(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        description = in.readString();
        thumbnailUrl = in.readString();
        viewType = in.readInt();
        // Each flag is one byte, written as 1 or 0. Any non-zero byte counts as true.
        youtubeData = in.readByte() != 0;
        playable = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored and every field is always written. A null string is written
     * too, and readString returns it as null again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumbnailUrl);
        dest.writeInt(viewType);
        dest.writeByte((byte) (youtubeData ? 1 : 0));
        dest.writeByte((byte) (playable ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isYoutubeData() {
        return youtubeData;
    }

    public void setYoutubeData(boolean youtubeData) {
        this.youtubeData = youtubeData;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
