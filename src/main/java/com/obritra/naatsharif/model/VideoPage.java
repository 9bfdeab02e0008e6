package com.obritra.naatsharif.model;

import java.util.ArrayList;

/**
 * One page of a YouTube or Dailymotion list: its videos, the token or limit for the next page and
 * the total count.
 */
public class VideoPage {

    /**
     * YouTube paging uses the token and Dailymotion the limit, so a page may carry only one of
     * them.
     */
    private String nextPageToken;
    private String totalResults;
    private String limit;
    /**
     * Null until setVideos is called.
     */
    private ArrayList<VideoItem> videos;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setTotalResults(String totalResults) {
        this.totalResults = totalResults;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }
}
