// Stand-in for the YouTube Android Player API's YouTubePlayerView (the player service is not served here): a plain black view whose initialize hands out a LocalYouTubePlayer.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private LocalYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        // Any context is accepted here; the library throws unless the context is a
        // YouTubeBaseActivity.
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = LocalYouTubePlayer.initialize(this, listener);
    }

    /**
     * The player the last initialize handed out, or null before it.
     */
    public LocalYouTubePlayer getPlayer() {
        return player;
    }
}
