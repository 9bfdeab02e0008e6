package com.obritra.naatsharif.Activities;

import android.media.MediaPlayer;

/**
 * Holds the one MediaPlayer that SongService plays through and the list screens check.
 */
public class MediaPlayerHolder {

    /**
     * Cleared by SongService.onDestroy, so the next service start gets a new player.
     */
    public static MediaPlayer instance;

    /**
     * Returns the shared player, creating it when there is none.
     */
    public static MediaPlayer getInstance() {
        // Created lazily; getPlayer never creates one, so callers can use it to tell whether a
        // player exists.
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    /**
     * Returns the shared player without creating one; null while no song service holds it.
     */
    public static MediaPlayer getPlayer() {
        // The detail screen reads this to tell a stopped service (null) from a paused song.
        return instance;
    }
}
