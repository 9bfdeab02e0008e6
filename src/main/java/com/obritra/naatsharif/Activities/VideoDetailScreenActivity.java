/*
 * Plays one YouTube video passed in through the launch intent and offers share, store-review and
 * like actions beneath it. onCreate binds the views, reads the theme and ad settings from
 * preferences, and initializes the player fragment only when the network is up; otherwise a retry
 * panel is shown whose button re-runs that initialization. Once the player is ready,
 * onInitializationSuccess keeps it and loads the video unless the player was restored, and the
 * fullscreen state the player reports is what onBackPressed uses to leave fullscreen before
 * closing the screen. Liking toggles the video in the local likes database first and then sends
 * the matching add or delete request to the server.
 */
package com.obritra.naatsharif.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.ApiError;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.model.VideoItem;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class VideoDetailScreenActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {

    /**
     * Sensor-driven portrait lets the device flip between the two portrait directions; before
     * Gingerbread only fixed portrait exists, so that constant is used there. onCheckedChanged
     * applies this value.
     */
    private static final int portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    private RequestQueue requestQueue;
    private YouTubePlayerFragment playerFragment;
    private LinearLayout bottomLayout;
    private LinearLayout noInternetLayout;
    private LinearLayout mainLayout;
    private Button retryButton;
    private TextView retryText;
    private boolean retryEnabled = true;
    private YouTubePlayer youTubePlayer;
    /**
     * Mirrors the fullscreen state last reported by the player through onFullscreen, and is
     * cleared by onBackPressed when it leaves fullscreen itself.
     */
    private boolean isFullscreen = false;
    /**
     * Filled from the intent extra in onCreate; the like handler checks it for null before use.
     */
    private VideoItem selectedVideo = null;
    private AdSettings adSettings;
    private ApiService apiService;
    private LikesDatabase favouritesDb;
    private ThemeConfig theme;
    private FirebaseAnalytics analytics;
    private ApiError apiError;
    FrameLayout videoContainer;
    ProgressBar progressBar;
    RelativeLayout shareButton;
    RelativeLayout reviewButton;
    RelativeLayout likeButton;
    Typeface lightTypeface, regularTypeface;
    TextView shareBtnText;
    TextView reviewBtnText;
    TextView likeBtnText;
    private ArrayList<VideoItem> videoList;
    private Intent launchIntent;
    /**
     * Built in onCreate from the selected video's id and the API key.
     */
    String searchUrl = null;




    /**
     * Sends the like to the server with the app's username and password strings and the user id
     * stored in preferences, plus the video's id, title, description and thumbnail. On a response
     * it toasts the server's body text followed by the video title.
     */
    void addToFavourites(final VideoItem video) {
        retrofit2.Call<String> addToFavoriteCall = apiService.addVideoLike(getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(getApplicationContext(), AppConfig.prefsFileName, "userid"), video.getVideoId(), video.getTitle(), video.getDescription(), video.getThumbnailUrl());

        addToFavoriteCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                Toast.makeText(VideoDetailScreenActivity.this.getApplicationContext(), response.body() + " " + video.getTitle(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Unlike the add request, the stored user id is sent here as a string. Any response toasts the
     * server's body; a failed call toasts a fixed message.
     */
    public void removeFromFavourites(String videoId) {
        retrofit2.Call<String> removeFavoriteCall = this.apiService.deleteVideoLike(this.getApplicationContext().getResources().getString(R.string.username), this.getApplicationContext().getResources().getString(R.string.password), String.valueOf(AppUtils.getInt(this.getApplicationContext(), AppConfig.prefsFileName, "userid")), videoId);

        removeFavoriteCall.enqueue(new Callback<String>() {

            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                Toast.makeText(VideoDetailScreenActivity.this.getApplicationContext(), response.body(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Toast.makeText(VideoDetailScreenActivity.this.getApplicationContext(), "Faliure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Acts only for a logged-in user: without the stored login flag it opens the login screen and
     * returns before touching the database or network.
     */
    public void likeVideo(VideoItem selectedVideo) {
        if (!AppUtils.getBoolean(getApplicationContext(), AppConfig.prefsFileName, "login")) {
            AppUtils.openLogin(getApplicationContext());
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // A fresh item is built rather than reusing the passed one, so it carries view type 1,
            // the YouTube flag and a thumbnail derived from the id; for id "abc" the URL is the
            // thumbnail base followed by "abc/mqdefault.jpg".
            VideoItem favouriteVideo = new VideoItem();
            favouriteVideo.setViewType(1);
            favouriteVideo.setVideoId(selectedVideo.getVideoId());
            favouriteVideo.setYoutubeData(true);
            favouriteVideo.setThumbnailUrl(ApiConstants.youtubeThumbnailBase + selectedVideo.getVideoId() + "/mqdefault.jpg");
            favouriteVideo.setDescription(selectedVideo.getDescription());
            favouriteVideo.setTitle(selectedVideo.getTitle());

            // The remove branch drops the local entry and tells the server.
            if (favouritesDb.isVideoLikedBySource(CategoryType.VIDEO, selectedVideo.getVideoId())) {
                favouritesDb.removeLikesBySource(favouriteVideo.getVideoId());
                this.removeFromFavourites(favouriteVideo.getVideoId());
            } else {
                // The server is told only when the database reports a change, so an insert that
                // changes nothing sends no request.
                boolean changes = favouritesDb.addLikedVideo(favouriteVideo);
                if (changes) {
                    this.addToFavourites(favouriteVideo);
                }
            }
        } else {
            // While offline nothing changes locally or on the server.
            Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the view with the player's id as a player provider; onActivityResult uses it to
     * start initialization again.
     */
    protected YouTubePlayer.Provider getPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtubeplayerfragment);
    }

    /**
     * Also sets up the retry button; showNoInternetView already hides the main layout.
     */
    void setupNoInternetView() {
        showNoInternetView();
        mainLayout.setVisibility(View.GONE);
        retryText.setText(AppUtils.noInternetMessage(getApplicationContext()));

        // Makes any links in the no-internet message clickable.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while still offline does nothing; once online it restarts player
                // initialization and swaps the retry panel back for the main layout.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    playerFragment.initialize(ApiConstants.googleApiKey, VideoDetailScreenActivity.this);
                    showLoadingView();
                    mainLayout.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Shows the retry panel and hides the main layout; showLoadingView is its exact opposite.
     */
    void showNoInternetView() {
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    void showLoadingView() {
        noInternetLayout.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one given to the error dialog in onInitializationFailure, so
        // returning from that recovery dialog retries initialization.
        if (requestCode == 1) {
            this.getPlayerView().initialize(ApiConstants.googleApiKey, this);
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press while fullscreen only leaves fullscreen; the next one closes the
        // screen.
        if (isFullscreen) {
            youTubePlayer.setFullscreen(false);
            isFullscreen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The current flags are read first so the update below changes only the custom layout
        // flag.
        int controlFlags = youTubePlayer.getFullscreenControlFlags();
        // lock the orientation and set the player's custom layout flag while checked
        if (isChecked) {
            setRequestedOrientation(portraitOrientation);
            // Only that flag is flipped, so the other fullscreen control flags the player already has
            // are kept.
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
        } else {
            // Unchecked releases the orientation back to the sensor and removes the custom layout
            // flag.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
        }
        youTubePlayer.setFullscreenControlFlags(controlFlags);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_detail_share_btn:
                // The shared text is the app name, two spaces, then the store link built from this
                // package's name.
                String appViewMessage = getApplicationContext().getResources().getString(R.string.app_name) + "  " + "https://play.google.com/store/apps/details?id=" + getPackageName();
                AppUtils.shareApp(appViewMessage, this);
                break;
            case R.id.video_detail_review_btn:
                AppUtils.openAppInStore(this);
                break;
            case R.id.video_detail_like_btn:
                // A like tap is ignored while no video is set.
                if(selectedVideo != null) {
                    this.likeVideo(selectedVideo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_screen);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden, yet its background and title are still set below.
        actionBar.hide();
        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);
        lightTypeface = Typeface.createFromAsset(getAssets(),
                "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(),
                "Fonts/Lato-Regular.ttf");
        this.theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if(theme != null) {
            // The stored colour code goes through Color.parseColor, which throws
            // IllegalArgumentException for text it cannot parse.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        videoList = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);
        launchIntent = getIntent();
        progressBar = (ProgressBar) findViewById(R.id.progressbarVideoDetails);
        videoContainer = (FrameLayout) findViewById(R.id.videofragment);
        // The extra named "videoId" holds a whole VideoItem parcel, not just an id.
        selectedVideo = (VideoItem) launchIntent.getParcelableExtra("videoId");
        apiError = new ApiError();
        shareButton = (RelativeLayout) findViewById(R.id.video_detail_share_btn);
        reviewButton = (RelativeLayout) findViewById(R.id.video_detail_review_btn);
        likeButton = (RelativeLayout) findViewById(R.id.video_detail_like_btn);
        shareBtnText = (TextView) findViewById(R.id.share_btn_text);
        reviewBtnText = (TextView) findViewById(R.id.review_btn_text);
        likeBtnText = (TextView) findViewById(R.id.like_btn_text);
        bottomLayout = (LinearLayout) findViewById(R.id.video_detail_bottom_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.vds_no_internet_layout);
        retryButton = (Button) findViewById(R.id.vds_retry_button);
        retryText = (TextView) findViewById(R.id.vds_retry_text);
        mainLayout = (LinearLayout) findViewById(R.id.main_vds_layout);
        shareBtnText.setTypeface(lightTypeface);
        reviewBtnText.setTypeface(lightTypeface);
        likeBtnText.setTypeface(lightTypeface);

        // Requires the extra to be present: a null selectedVideo throws here. The URL asks for up
        // to 50 videos related to this one, with strict safe search.
        this.searchUrl = ApiConstants.youtubeApiBase + "search?part=snippet&type=video&relatedToVideoId=" + selectedVideo.getVideoId() + "&maxResults=50&safeSearch=strict&key=" + ApiConstants.googleApiKey;

        this.reviewButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.likeButton.setOnClickListener(this);
        this.apiService = ServiceProvider.getClient(this.getApplicationContext()).create(ApiService.class);
        this.favouritesDb = new LikesDatabase(this);
        adSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
        // The player is initialized only when a network is available; the retry button performs
        // the same call later.
        if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            playerFragment.initialize(ApiConstants.googleApiKey, this);
        } else {
            setupNoInternetView();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.detail_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // Called by the player whenever it enters or leaves fullscreen, including through its own
        // controls.
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Recoverable errors get the library's error dialog with request code 1, which
        // onActivityResult answers; other errors only show a long toast with the result.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own playback state, so the video is loaded only on a fresh
        // start; both branches keep the player and register the fullscreen listener.
        if (!wasRestored) {
            youTubePlayer = player;
            youTubePlayer.setOnFullscreenListener(this);
            player.loadVideo(selectedVideo.getVideoId());
        } else {
            youTubePlayer = player;
            youTubePlayer.setOnFullscreenListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button closes this screen and consumes the event.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        // Opening favourites does not consume the event; the call still falls through to the
        // superclass and returns its result.
        if (id == R.id.action_menu_fav_likes) {
            AppUtils.openFavorites(getApplicationContext());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics each time it resumes.
        analytics.setCurrentScreen(this, "Video Detail Screen", "Activity");
    }

    @Override
    protected void onStart() {
       super.onStart();
    }
}
