package com.obritra.naatsharif.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView that plays one Dailymotion video, named by its id, in Dailymotion's embed player page.
 */
public class DMWebVideoView extends WebView {

    private static final String PLAYER_URL = "https://www.dailymotion.com/embed/video/";

    private String videoId;
    private boolean autoPlay = false;

    public DMWebVideoView(Context context) {
        super(context);
        init();
    }

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DMWebVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The embed page needs JavaScript to play.
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Opens the player page for the video set by setVideoId.
     */
    public void load() {
        // Autoplay only starts if the WebView lets media play without a tap, so this setting
        // follows autoPlay.
        getSettings().setMediaPlaybackRequiresUserGesture(!autoPlay);
        // setVideoId must come first, or the id is sent as the text "null". For example, id x1
        // without autoplay loads .../embed/video/x1?autoplay=0.
        loadUrl(PLAYER_URL + videoId + "?autoplay=" + (autoPlay ? 1 : 0));
    }

    /**
     * Stops the video as its screen goes back, so it does not keep playing behind it.
     */
    public void handleBackPress(Activity activity) {
        stopLoading();
        // Replacing the player page with a blank one stops its audio.
        loadUrl("about:blank");
    }
}
