package com.obritra.naatsharif.utilities;

import android.os.Handler;

import com.obritra.naatsharif.model.AudioItem;

import java.util.ArrayList;

/**
 * Playback state shared by SongService, AudioPlayer, the audio adapters and the notification.
 */
public class AppState {
    /**
     * The queue SongService plays; counter is the index of the current song in it.
     */
    public static ArrayList<AudioItem> items = new ArrayList<>();
    /**
     * Must be a valid index into items, from 0 to items.size() - 1, before playSongHandler runs.
     */
    public static int counter = 0;
    /**
     * Set by add-to-queue; while true SongService leaves the detail screen's loading state alone.
     */
    public static boolean startedFromAddToQueue = false;
    /**
     * True while playback is paused.
     */
    public static boolean isPaused = false;
    /**
     * When true, a finished song moves on to the next one instead of pausing.
     */
    public static boolean autoPlayNext = false;
    /**
     * Installed by SongService: playSongHandler plays items.get(counter), playPauseHandler takes the
     * play or pause text as message.obj.
     */
    public static Handler playSongHandler;
    /**
     * Both stay null until SongService sets them, so they can be used only once it is running.
     */
    public static Handler playPauseHandler;
}
