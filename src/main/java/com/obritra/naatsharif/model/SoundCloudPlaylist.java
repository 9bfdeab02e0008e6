package com.obritra.naatsharif.model;

import java.util.ArrayList;

/**
 * A SoundCloud playlist reply: its tracks.
 */
public class SoundCloudPlaylist {

    /**
     * Null if the reply has no tracks key; an empty playlist parses as an empty list.
     */
    private ArrayList<SoundCloudTrack> tracks;

    public ArrayList<SoundCloudTrack> getTracks() {
        return tracks;
    }
}
