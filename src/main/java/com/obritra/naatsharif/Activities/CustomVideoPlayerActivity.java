/*
 * Plays one media URL, taken from the "PlayMovieUrl" intent extra, full-screen with ExoPlayer and
 * shows a progress bar while it buffers. onCreate prepares the window, the bandwidth meter and the
 * data source factory that initializePlayer relies on, and, only when the network is up, sets up
 * the interstitial, adds a banner and logs the URL to Firebase Analytics. The player is created
 * and released in lifecycle callbacks chosen by API level, and releasePlayer keeps the play/pause
 * state in playWhenReady so the next initializePlayer restores it.
 */
package com.obritra.naatsharif.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class CustomVideoPlayerActivity extends AppCompatActivity {

    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Starts true in onCreate; releasePlayer saves the player's state here and initializePlayer
     * applies it, so a video paused before leaving is still paused on return.
     */
    private boolean playWhenReady;
    private ProgressBar progressBar;
    private DefaultTrackSelector trackSelector;
    private AdSettings adsSettings;
    private InterstitialAdHelper interstitialAd;
    private LinearLayout bottomLayout;
    private FirebaseAnalytics analytics;
    /**
     * Replaced by the intent extra in onCreate, which is null when the extra is absent.
     */
    String videoUrl = "";
    /**
     * Non-null only when the network was up in onCreate and StartApp interstitials are enabled;
     * onResume loads it while it is not ready.
     */
    private StartAppAd startAppAd = null;
    private boolean adsPending = true;

    /**
     * Created once in onCreate and reused by each player built in initializePlayer.
     */
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private Timeline.Window window;


    /**
     * A no-op without a player; otherwise stores the play state, releases the player and nulls the
     * references so onResume's null check rebuilds it.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Each call builds a new player, so it must follow a release or a first start, after onCreate
     * has set bandwidthMeter and dataSourceFactory.
     */
    private void initializePlayer() {

        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        player.addListener(new Player.DefaultEventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The bar appears only while buffering and is hidden in the idle, ready and ended
                // states.
                if (playbackState == SimpleExoPlayer.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else{
                    progressBar.setVisibility(View.INVISIBLE);
                }

            }
        });

        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);

        // A single-file source parsed by ExoPlayer's default extractors; the null handler and
        // listener mean no media source events are delivered.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, new DefaultExtractorsFactory(), null, null);
        player.prepare(mediaSource);

    }

    private void hideActionBar()
    {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Has to run before setContentView, since Android refuses window feature requests after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_custom_video_player);
        progressBar = findViewById(R.id.progressBar2);
        analytics = FirebaseAnalytics.getInstance(this);
        adsSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,"adsensaccess",AdSettings.class);
        this.bottomLayout = findViewById(R.id.video_bottom_linear_layout);


        Intent intent = getIntent();


        playWhenReady = true;


        bandwidthMeter = new DefaultBandwidthMeter();
        // The meter also acts as the transfer listener, so each download updates the bandwidth
        // estimate used by adaptive track selection.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();



        if (intent != null)
        {
            videoUrl = intent.getStringExtra("PlayMovieUrl");
        }

        // Only ads and the analytics event need the network; playback setup happens in the
        // lifecycle callbacks regardless.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
        {
            if (adsSettings != null)
            {

                if (adsSettings.isInterstitialEnabled())
                {
                    if (adsSettings.getInterstitialType() == TypeIds.admobAdType)
                    {
                        interstitialAd = new InterstitialAdHelper(this);
                        interstitialAd.loadAd();

                    }

                    if (adsSettings.getInterstitialType() == TypeIds.startAppAdType)
                    {
                        startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                    }

                }
                // True on a new instance, so the banner is added once per onCreate before the flag
                // is cleared.
                if (adsPending)
                {
                    if (adsSettings.isVideoBannerEnabled())
                    {
                        if (adsSettings.getVideoBannerType() == TypeIds.admobAdType)
                        {
                            bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));

                        }else if (adsSettings.getVideoBannerType() == TypeIds.startAppAdType){

                            bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));

                        }

                    }
                    adsPending = false;

                }

            }



            Bundle params = new Bundle();
            params.putString("View_Link",videoUrl);
            // Records the played URL under the View_Link parameter.
            analytics.logEvent("CustomVideoPLayerActivity",params);
        }

        hideActionBar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cast_menu, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Up to API 23 the player lives from onResume to onPause, later from onStart to onStop
    @Override
    public void onPause() {
        super.onPause();
        // At API 23 and below the player is freed here, pairing with its creation in onResume.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // From API 24 onStart has normally created the player, so the null check avoids building a
        // second one; at 23 and below the player is always created here.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }


        analytics.setCurrentScreen(this,"CustomVideoPlayerActivity", "CustomVideoPlayerActivity");

        // Loads the StartApp ad only while it is not ready; the listener ignores both outcomes.
        if (startAppAd != null && !startAppAd.isReady()) {
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {

                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 a paused activity may stay visible in multi-window mode, so the player lives
        // from onStart to onStop there.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the player created in onStart, so each start has a matching release.
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }
}
