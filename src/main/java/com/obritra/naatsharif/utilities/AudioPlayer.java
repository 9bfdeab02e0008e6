package com.obritra.naatsharif.utilities;

import android.content.Context;
import android.content.Intent;

import com.obritra.naatsharif.Activities.MediaPlayerHolder;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.Services.SongService;

/**
 * Playback controls: each one moves AppState and hands the work to SongService through the
 * handlers it installs in AppState. Without a running service only start does anything.
 */
public class AudioPlayer {

    public static void play(Context context) {
        sendControl(context, R.string.play);
    }

    public static void pause(Context context) {
        sendControl(context, R.string.pause);
    }

    /**
     * Resume sends the same play message as play.
     */
    public static void resume(Context context) {
        play(context);
    }

    /**
     * Plays the song at AppState.counter from its beginning, starting SongService if needed.
     */
    public static void start(Context context) {
        // A running service is told to play the song at AppState.counter again.
        if (isServiceActive()) {
            AppState.playSongHandler.sendEmptyMessage(0);
        } else {
            // This is the only control that does anything when no service is running.
            context.startService(new Intent(context, SongService.class));
        }
    }

    /**
     * Moves to the next song, wrapping to the first after the last.
     */
    public static void next(Context context) {
        // An empty queue moves nothing, which also keeps the modulo below from dividing by zero.
        if (isServiceActive() && AppState.items.size() > 0) {
            // Wraps forward: with 3 items, counter 2 becomes 0.
            AppState.counter = (AppState.counter + 1) % AppState.items.size();
            AppState.playSongHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Moves to the previous song, wrapping to the last before the first.
     */
    public static void previous(Context context) {
        if (isServiceActive() && AppState.items.size() > 0) {
            // Adding the size first keeps the result non-negative, since Java's % can return a
            // negative. With 3 items, counter 0 becomes (0 - 1 + 3) % 3 = 2.
            AppState.counter = (AppState.counter - 1 + AppState.items.size()) % AppState.items.size();
            AppState.playSongHandler.sendEmptyMessage(0);
        }
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, SongService.class));
    }

    /**
     * The control is sent as the play or pause string itself. It is dropped when the service or
     * its handler is absent.
     */
    private static void sendControl(Context context, int textId) {
        if (isServiceActive() && AppState.playPauseHandler != null) {
            AppState.playPauseHandler.sendMessage(
                    AppState.playPauseHandler.obtainMessage(0, context.getResources().getString(textId)));
        }
    }

    /**
     * SongService holds the shared player from onCreate until onDestroy clears it.
     */
    private static boolean isServiceActive() {
        // The handler is checked as well as the player, because start, next and previous send to
        // it directly.
        return MediaPlayerHolder.getPlayer() != null && AppState.playSongHandler != null;
    }
}
