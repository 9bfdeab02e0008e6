// Stand-in player for the YouTube Android Player API (the player service is not served here): plays nothing, keeps the video it was asked for and its fullscreen state.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public final class LocalYouTubePlayer implements YouTubePlayer {

    private String videoId;
    private boolean playing;
    private boolean fullscreen;
    private int fullscreenControlFlags = FULLSCREEN_FLAG_CONTROL_ORIENTATION | FULLSCREEN_FLAG_CONTROL_SYSTEM_UI;
    private OnFullscreenListener fullscreenListener;
    private PlaybackEventListener playbackEventListener;

    /**
     * Makes a player for the provider and hands it to the listener on the main looper, as the
     * player service answers after initialize has returned.
     */
    static LocalYouTubePlayer initialize(final Provider provider, final OnInitializedListener listener) {
        final LocalYouTubePlayer player = new LocalYouTubePlayer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, player, false);
            }
        });
        return player;
    }

    /**
     * The id of the video last given to loadVideo or cueVideo.
     */
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
        if (playbackEventListener != null) {
            // onPlaying comes before loadVideo returns, with no buffering reported first.
            playbackEventListener.onPlaying();
        }
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        if (playing && playbackEventListener != null) {
            playbackEventListener.onStopped();
        }
        // Calls after release still work here, unlike the real player, which throws
        // IllegalStateException once released.
        playing = false;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public int getFullscreenControlFlags() {
        return fullscreenControlFlags;
    }

    @Override
    public void setFullscreenControlFlags(int controlFlags) {
        fullscreenControlFlags = controlFlags;
    }

    @Override
    public void addFullscreenControlFlag(int controlFlag) {
        fullscreenControlFlags |= controlFlag;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }
}
