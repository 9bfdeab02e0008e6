/*
 * Full-screen activity that plays one YouTube video whose id arrives in the launching intent's
 * "videoId" extra. onCreate hides the title bar and status bar, then starts asynchronous player
 * initialization. When that succeeds, onInitializationSuccess stores the player, requests
 * fullscreen, registers this activity for fullscreen and playback events, and loads the video
 * unless the player state was restored. The player field stays null until that callback, and
 * onDestroy releases the player only if it was set. Fullscreen changes and configuration changes
 * both stretch the player view to fill its parent.
 */
package com.obritra.naatsharif.Activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeFullPagePlayerActivity extends YouTubeBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,  YouTubePlayer.PlaybackEventListener,  YouTubePlayer.OnInitializedListener,
        YouTubePlayer.OnFullscreenListener {


    /**
     * Chosen once when the class loads, and requested while the checkbox is checked.
     */
    private static final int portraitOrientation;
    private String videoId = null;

    static {
        // Devices below Gingerbread get plain portrait; newer ones get sensor portrait, which
        // follows the sensor between the two portrait directions.
        portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The always-fullscreen-in-landscape flag is set while the box is checked and cleared
        // otherwise; every other flag the player already holds is kept.
        int controlFlags = player.getFullscreenControlFlags();
        if (checked) {
            // Checked locks the screen to portrait; unchecked lets the sensor pick any orientation
            // again.
            setRequestedOrientation(portraitOrientation);
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }
        player.setFullscreenControlFlags(controlFlags);
    }


    @Override
    public void onClick(View view) {
        // Asks for the opposite of the last state the player reported through onFullscreen;
        // isFullscreen itself changes only when that callback arrives. player is read without a
        // null check, so this needs initialization to have succeeded.
        player.setFullscreen(!isFullscreen);
    }

    /**
     * Last fullscreen state reported by the player; false until the first onFullscreen callback.
     */
    private boolean isFullscreen;

    /**
     * The player fills its RelativeLayout parent.
     */
    private void makeFullSize() {
        // The cast requires the player view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)playerView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    private YouTubePlayerView playerView;
    private YouTubePlayer player;



    @Override
    protected YouTubePlayer.Provider getPlayerView() {
        // The base class re-initializes this view after the recoverable-error dialog returns.
        return this.playerView;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Runs only for changes the activity is declared to handle, and the player size is reset
        // each time.
        makeFullSize();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why these calls come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_you_tube_full_page_player);

        // May be null if the extra is absent; it is only used once initialization succeeds.
        videoId = getIntent().getStringExtra("videoId");
        this.playerView = (YouTubePlayerView) findViewById(R.id.youTubePlayerview);
        // Initialization finishes later through onInitializationSuccess or onInitializationFailure
        // on this activity.
        this.playerView.initialize(ApiConstants.googleApiKey, this);

        this.makeFullSize();
        // Guarded because the player is only set in onInitializationSuccess.
        if(player != null) {
            player.setFullscreen(!isFullscreen);
        }

    }

    @Override
    public void onDestroy() {
        // player is null when initialization never succeeded, and release is skipped in that case.
        if(player != null) {
            player.release();
        }

        super.onDestroy();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Stored so that the next click requests the opposite state.
        this.isFullscreen = isFullscreen;
        this.makeFullSize();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        String errorMessage = String.format("YouTube Error (%1$s)", result.toString());
        if (result.isUserRecoverableError()) {
            // Request code 1 makes the base class's onActivityResult retry initialization when the
            // dialog returns.
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, "Please Try Again Later", Toast.LENGTH_LONG).show();
        }

        Toast.makeText(this, "Please Try Again Later", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // On a fresh start isFullscreen is still false, so !isFullscreen is true and this requests
        // fullscreen.
        this.player.setFullscreen(!isFullscreen);
        // Adds the custom layout flag to the fullscreen control flags and keeps any flags already set.
        this.player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        // From here on, onFullscreen keeps isFullscreen in step with the player.
        this.player.setOnFullscreenListener(this);


        this.player.setPlaybackEventListener(this);

        // wasRestored is true when the player resumed from saved state, and in that case the video
        // is not loaded again.
        if(!wasRestored) {
            player.loadVideo(this.videoId);
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onSeekTo(int i) {

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            // Applied again every time the window gains focus; nothing changes when focus is lost.
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

    }
}
