package com.obritra.naatsharif.model;

import java.util.ArrayList;

/**
 * A SoundCloud playlist reply: its tracks.
 */
public class PanelsResponse {

    private ArrayList<PanelItem2> tracks;

    public ArrayList<PanelItem2> getTracks() {
        return tracks;
    }
}
