/*
 * A read-only track record whose snake_case field names match the JSON keys of the API reply. The
 * camel-case getters return the values unchanged, and a value the reply leaves out stays null, or
 * 0 for the id.
 */
package com.obritra.naatsharif.model;

/**
 * A SoundCloud track as its API sends it.
 */
public class SoundCloudTrack {

    private int id;
    private String title;
    private String stream_url;
    private String artwork_url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStreamUrl() {
        return stream_url;
    }

    public String getArtworkUrl() {
        return artwork_url;
    }
}
