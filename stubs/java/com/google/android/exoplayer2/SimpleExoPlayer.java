// Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer 2 of this API is not served here): decodes nothing; prepare reports buffering then ready to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decodes nothing, unlike ExoPlayer: prepare only posts buffering then ready to the player's
 * looper, so the state never reaches ended, and the context and track selector passed to the
 * constructor are ignored.
 */
public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;

    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Buffering and then ready reach the listeners on the player's looper, one step each.
     */
    public void prepare(final MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        setState(STATE_BUFFERING, mediaSource);
        setState(STATE_READY, mediaSource);
    }

    private void setState(final int state, final MediaSource source) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaSource == source && playbackState != state) {
                    playbackState = state;
                    notifyState();
                }
            }
        });
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
