/*
 * Lists the YouTube videos of one category, given as JSON in the launching intent, fetching
 * playlist or search pages from the YouTube Data API with Volley and parsing each page on an
 * AsyncTask. onCreate builds requestUrl and calls loadVideos; a successful body goes to
 * VideoLoadTask, which appends to videos, stores nextPageToken and refreshes the adapter. onScroll
 * builds each next-page URL from nextPageToken, and isLoading keeps two page requests from
 * overlapping. Taps open a player activity through openWithAd, which may first show an
 * interstitial. The static ApiConstants.googleApiKey and AppUtils.sharedCounter are shared with
 * other code.
 */
package com.obritra.naatsharif.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;


import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.Services.SongService;
import com.obritra.naatsharif.adapters.VideoListingAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.ApiError;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.model.VideoItem;
import com.obritra.naatsharif.model.VideoPage;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.AudioPlayer;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.obritra.naatsharif.utilities.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    ProgressDialog progressDialog;
    LinearLayout nativeAdLayout;
    LinearLayout loaderLayout;
    private String playlistId;
    private String requestUrl;
    private String listType;
    private String query;
    /**
     * Kept as a string because it is substituted straight into the URL templates. A category data
     * limit replaces it, and then no further pages are requested.
     */
    private String maxResults = "50";
    private ArrayList<VideoItem> videos;
    private ListView videoListView;
    private VideoListingAdapter adapter;
    /**
     * Set just before a page request in onScroll. It is cleared in onPostExecute, or by a touch
     * scroll once the footer loader is hidden. While it is true, onScroll does nothing.
     */
    private boolean isLoading = false;
    /**
     * Taken from the latest response. parseVideos stores an empty string when the response has
     * none, which marks the last page.
     */
    private String nextPageToken;
    private String userQuery;
    private String lastQuery = "";
    private boolean dataLoaded = false;
    private RequestQueue requestQueue;
    private LinearLayout bottomAdLayout;
    private AdSettings adSettings;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    /**
     * Stays -1 when the intent carries no "source" extra. A value of 100 makes both back and up
     * navigation open MainActivity.
     */
    private int source = -1;
    /**
     * Cleared after the first non-empty response, so banner and native views are added to their
     * layouts once and not again for each page.
     */
    private boolean shouldAddAds = true;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * One instance is reused, and parseApiError overwrites its fields on every error. A failed
     * parse leaves the values from the previous parse in place.
     */
    private ApiError apiError;
    private ApiService apiService = null;
    private Category category = null;
    private TextView titleView;
    private TextView descriptionView;
    private View headerView;
    /**
     * Replaced with a fresh helper and reloaded after each interstitial, because an AdMob
     * interstitial can be shown only once.
     */
    private InterstitialAdHelper interstitialAdHelper;
    /**
     * Non-null only when interstitials are enabled with the StartApp type. onResume loads it, and
     * openWithAd shows it once it is ready.
     */
    private StartAppAd startAppAd = null;
    private ProgressBar loaderProgressBar = null;
    private ThemeConfig themeConfig;

    /**
     * When the activity was opened with source 100, back starts MainActivity and finishes this
     * screen rather than returning to whatever lies beneath it.
     */
    @Override
    public void onBackPressed() {
        if (source != -1 && source == 100) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_listing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);


        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        apiError = new ApiError();
        AppUtils.setStatusBarBlack(this);

        progressDialog = new ProgressDialog(this);

        AppUtils.setStatusBarBlack(this);
        Gson gson = new Gson();
        // The extra key is spelled as it stands, and callers must use the same spelling. The
        // category is required: without the extra, Gson returns null and category.getName() below
        // throws.
        String json = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);
        category = gson.fromJson(json, Category.class);

        requestQueue = Volley.newRequestQueue(this);
        progressDialog.setMessage("Data is Loading");
        progressDialog.setCancelable(false);
        // Inflated with no parent and added as the list's first row, so every list position is one
        // higher than its index in videos. onItemClick relies on this.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        titleView = (TextView) headerView.findViewById(R.id.video_listing_title);
        descriptionView = (TextView) headerView.findViewById(R.id.video_listing_description);
        titleView.setTypeface(FontUtils.getLightFont(this));
        descriptionView.setTypeface(FontUtils.getRegularFont(this));
        nativeAdLayout = (LinearLayout) findViewById(R.id.native_video_list_ad);
        bottomAdLayout = (LinearLayout) findViewById(R.id.video_bottom_linear_layout);
        videoListView = (ListView) findViewById(R.id.videosLV);
        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        retryButton = (Button) findViewById(R.id.vl_retry_button);
        // The header is added before setAdapter is called further down, an order that older
        // platform versions require for header views.
        videoListView.addHeaderView(headerView);
        loaderLayout = (LinearLayout) findViewById(R.id.video_loader);
        loaderProgressBar = (ProgressBar) findViewById(R.id.video_loader_progress_bar);
        apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);
        // The progress dialog covers the screen until the first response or error arrives.
        // hideLoading or showNoInternet later removes it.
        showLoading();
        adSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
        titleView.setText(category.getName());
        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(category.getDescription());

        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // With a limit of 10, for example, maxResults becomes "10", one page of at most 10 items
        // is fetched, and onScroll returns at once.
        if (category.isDataLimitActive()) {
            maxResults = String.valueOf(category.getDataLimit());
        }
        if (category.isPlaylist()) {
            playlistId = category.getPlayListCode();
            // The URL uses ApiConstants.googleApiKey as it is at this moment. A key rotated later
            // by reportLimitExceeded is put into it too, so that Retry asks with the new key.
            requestUrl = ApiConstants.youtubePlaylistUrlTemplate.replace("{playlistId}", playlistId)
                    .replace("{Key}", ApiConstants.googleApiKey)
                    .replace("{maxResults}", maxResults);
            listType = "playlist";
        } else {
            listType = "search";
            // Only spaces are replaced, so "morning songs" becomes "morning+songs". Other
            // characters reach the URL unencoded.
            query = category.getKeyword().replaceAll(" ", "+");
            requestUrl = ApiConstants.youtubeSearchUrlTemplate.replace("{query}", query)
                    .replace("{Key}", ApiConstants.googleApiKey)
                    .replace("{maxResults}", maxResults);
        }

        videos = new ArrayList<>();
        adapter = new VideoListingAdapter(this, videos, category.getDescription() , category.getName());
        videoListView.setAdapter(adapter);
        videoListView.setOnItemClickListener(this);
        videoListView.setOnScrollListener(this);
        // Interstitials are prepared only when a network is available. Without one, no request is
        // made until the retry button on the no-internet layout finds a connection.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (adSettings != null) {
                if (adSettings.isInterstitialEnabled()) {

                    if (adSettings.getInterstitialType() == TypeIds.admobAdType) {
                        interstitialAdHelper = new InterstitialAdHelper(this);
                        interstitialAdHelper.loadAd();
                    }
                    if (adSettings.getInterstitialType() == TypeIds.startAppAdType) {
                        startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                    }
                }
            }
            loadVideos(requestUrl);
        } else {
            showNoInternet();
        }
    }

    /**
     * Enqueues a GET for url on requestQueue; Volley calls both listeners back on the main thread.
     * A non-empty body is handed to a new VideoLoadTask, and errors are sorted into the
     * no-internet layout or a retry dialog.
     */
    void loadVideos(String url) {
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("volley", response);

                            if (response != null && !response.isEmpty()) {

                                // Ads are added only once, with the first successful response
                                if (adSettings != null) {
                                    if (shouldAddAds) {
                                        if (adSettings.isBannerEnabled()) {
                                            if (adSettings.getBannerType() == TypeIds.admobAdType) {
                                                bottomAdLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                                            } else if (adSettings.getBannerType() == TypeIds.startAppAdType) {
                                                bottomAdLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                                            }
                                        }
                                        // Only AdMob native ads are created here, and only when
                                        // they are enabled. A native ad of any other type adds no
                                        // view.
                                        if (adSettings.getNativeAdType() == TypeIds.admobAdType) {
                                            if (adSettings.isNativeAdEnabled()) {
                                                nativeAdLayout.addView(AdViewFactory.createNativeAdView(getApplicationContext()));
                                            }
                                        }
                                        shouldAddAds = false;

                                    }
                                }
                                VideoLoadTask task = new VideoLoadTask();
                                task.execute(response);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideLoading();
                            // Errors are surfaced only when nothing has been loaded yet. A failed
                            // later page is dropped silently, apart from hideLoading, and is asked
                            // for again when the person scrolls on (onScrollStateChanged).
                            if (videos.isEmpty()) {
                                // An IOException cause means no reply was received, so the
                                // no-internet layout is shown instead of a dialog.
                                if (error.getCause() instanceof IOException) {
                                    showNoInternet();
                                } else {
                                    try {
                                        // networkResponse is null when no HTTP response arrived.
                                        // The resulting exception is caught below, reported, and
                                        // the retry dialog is shown then as well.
                                        String res = new String(error.networkResponse.data, "UTF-8");
                                        if (apiError != null) {
                                            parseApiError(res);
                                            if (apiError.getCode() != null && !apiError.getCode().isEmpty()) {
                                                // A 403 with a reason other than quotaExceeded gets
                                                // the maintenance dialog, as other errors do.
                                                if (apiError.getCode().trim().equalsIgnoreCase("403")) {
                                                    // reportLimitExceeded runs while the dialog is open.
                                                    // If its reply arrives before Retry is tapped, Retry
                                                    // uses the new key.
                                                    if (apiError.getReason().trim().equalsIgnoreCase("quotaExceeded")) {
                                                        showRetryDialog("Please Retry Soon!");
                                                        reportLimitExceeded(apiError.getReason());
                                                    } else {
                                                        showRetryDialog("our system is under maintenance");
                                                    }
                                                } else {
                                                    showRetryDialog("our system is under maintenance");
                                                }
                                            } else {
                                                showRetryDialog("our system is under maintenance");
                                            }
                                        } else {
                                            showRetryDialog("our system is under maintenance");
                                        }
                                    } catch (Exception e) {
                                        AppUtils.sendReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response of youtube data LimitExceed in VideoLstingActivity ", String.valueOf(1));
                                        showRetryDialog("our system is under maintenance");
                                    }
                                }
                            }
                        }
                    }
            );

            // add string request to request queue
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            AppUtils.sendReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response of youtube data in VideoLstingActivity ", String.valueOf(1));
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Retry shows the loader again and
     * requests requestUrl once more, while Cancel closes the activity. Because errors surface only
     * while videos is empty, requestUrl here is the first-page URL.
     */
    public void showRetryDialog(String msg) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoListingActivity.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                loadVideos(requestUrl);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * With interstitialFrequency 3, for example, the first two taps open the video directly; on
     * the third, sharedCounter equals 3, is reset to 0 and an ad is tried. The single-video path
     * in onPostExecute does not increment the counter.
     */
    void openWithAd(Intent i) {
        // An interstitial is shown when the click counter reaches the configured count
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency && AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
            AppUtils.sharedCounter = 0;
            // The AdMob ad comes from the helper's static getter, not from the field. When the
            // getter returns null, the StartApp branch below is tried instead.
            InterstitialAd mInterstitialAd = InterstitialAdHelper.getInterstitialAd();
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // The listener is attached after show(). On this path the video starts only
                    // from onAdClosed, and each callback prepares a new ad for the next time.
                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            interstitialAdHelper = new InterstitialAdHelper(VideoListingActivity.this);
                            interstitialAdHelper.loadAd();
                            startActivity(i);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAdHelper = new InterstitialAdHelper(VideoListingActivity.this);
                            interstitialAdHelper.loadAd();
                        }
                    });
                } else {
                    // An AdMob ad that exists but has not loaded yet is replaced with a new load,
                    // and the video opens without waiting.
                    interstitialAdHelper = new InterstitialAdHelper(this);
                    interstitialAdHelper.loadAd();
                    startActivity(i);
                }
            } else {
                if (startAppAd != null) {
                    // When the StartApp ad is ready but AppConfig.isDebugMode is true, no ad is
                    // shown and the video opens at once.
                    if (startAppAd.isReady()) {
                        if (!AppConfig.isDebugMode) {
                            // Both adHidden and adNotDisplayed start the video, so the StartApp
                            // path goes on to the video whether or not the ad appears.
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad arg0) {

                                    startActivity(i);
                                }

                                @Override
                                public void adDisplayed(Ad interstitialAd) {

                                }

                                @Override
                                public void adClicked(Ad arg0) {

                                }

                                @Override
                                public void adNotDisplayed(Ad arg0) {

                                    startActivity(i);
                                }
                            });
                        } else {
                            startActivity(i);
                        }
                    } else {
                        startActivity(i);
                    }
                } else {
                    startActivity(i);
                }
            }

        } else {
            startActivity(i);
        }
    }

    /**
     * Expects a body shaped like {"error":{"code":403,"errors":[{"reason":"quotaExceeded"}]}}. The
     * code is stored as a string, "403", and the reason comes from the first entry of errors. A
     * JSONException is only logged.
     */
    void parseApiError(String s) {
        try {
            JSONObject json = new JSONObject(s);
            apiError.setCode(String.valueOf(json.getJSONObject("error").getInt("code")));
            apiError.setReason(json.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("reason"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current key and the reason through apiService asynchronously, so the retry dialog
     * is already showing when the reply comes.
     */
    void reportLimitExceeded(String reason) {
        Call<String> reportCall = apiService.reportYoutubeLimitExceeded(getApplicationContext().getResources().getString(R.string.username),
                getApplicationContext().getResources().getString(R.string.password), ApiConstants.googleApiKey, reason);
        reportCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // The shared API key is replaced with the body of the report call's response,
                // in requestUrl for Retry too. Every URL built after this uses the new key,
                // including the paging URLs in onScroll. A reply without a body keeps the old key.
                if (response.body() == null) {
                    return;
                }
                requestUrl = requestUrl.replace(ApiConstants.googleApiKey, response.body());
                ApiConstants.googleApiKey = response.body();
            }

            // A failed report leaves ApiConstants.googleApiKey and requestUrl unchanged.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Hides the list and both ad areas while the modal dialog is up. hideLoading makes them
     * visible again.
     */
    public void showLoading() {
        progressDialog.show();
        nativeAdLayout.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);
        bottomAdLayout.setVisibility(View.GONE);

    }

    /**
     * Each view is null-checked because this is also called from the Volley error listener. It
     * also hides the footer loader, which ends any page request as far as onScrollStateChanged can
     * tell.
     */
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
        if (videoListView != null) {
            videoListView.setVisibility(View.VISIBLE);
        }
        if (bottomAdLayout != null) {
            bottomAdLayout.setVisibility(View.VISIBLE);
        }
        hideFooterLoader();

    }


    /**
     * Sets the message as clickable text and replaces any earlier retry listener. A tap while
     * still offline does nothing, leaving the layout in place.
     */
    void showNoInternet() {
        progressDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.noInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        videoListView.setVisibility(View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showLoading();
                    noInternetLayout.setVisibility(View.GONE);
                    loadVideos(requestUrl);

                }

            }
        });


    }

    /**
     * parseVideos runs off the main thread. onPostExecute runs on the main thread and is the only
     * place here that changes videos and nextPageToken after onCreate.
     */
    class VideoLoadTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {
        /**
         * Always returns a list holding exactly one VideoPage. If a JSONException stops parsing
         * partway, the items parsed before it are kept; if item 3 lacks "snippet", for example,
         * items 0 to 2 are kept.
         */
        private ArrayList<VideoPage> parseVideos(String response) {
            Log.d("TAG", response);
            ArrayList<VideoPage> videoPages = new ArrayList<>();
            VideoPage videoPageObj = new VideoPage();
            ArrayList<VideoItem> videoList = new ArrayList<>();

            try {
                JSONObject json = new JSONObject(response);
                // optString gives an empty string when the key is absent, as on the last page, and
                // onScroll stops paging on that empty token.
                videoPageObj.setNextPageToken(json.optString("nextPageToken"));
                videoPageObj.setTotalResults(json.getJSONObject("pageInfo").optString("totalResults"));
                JSONArray jarray = json.optJSONArray("items");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject object = jarray.getJSONObject(i);

                    VideoItem video = new VideoItem();

                    JSONObject snippet = object.getJSONObject("snippet");
                    video.setTitle(snippet.optString("title"));
                    video.setDescription(snippet.optString("description"));

                    video.setPlayable(true);
                    video.setYoutubeData(true);
                    // Search results carry the id in id.videoId, while playlist items carry it in
                    // snippet.resourceId.videoId.
                    video.setVideoId(listType.equalsIgnoreCase("search") ?
                            object.getJSONObject("id").optString("videoId") :
                            snippet.getJSONObject("resourceId").optString("videoId")
                    );

                    // A search hit without id.videoId, such as a channel, gets an empty id here
                    // and is left out of the list.
                    if (!video.getVideoId().isEmpty()) {
                        // 101 marks an ordinary video row for VideoListingAdapter.
                        video.setViewType(101);
                        videoList.add(video);
                    }
                    Log.d("Loop", String.valueOf(i) + " " + video.getTitle());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", response);
            }

            Log.d("Loop", "Firstly ");
            videoPageObj.setVideos(videoList);
            Log.d("Loop", "Videos  " + String.valueOf(videoPageObj.getVideos().size()));

            videoPages.add(videoPageObj);
            Log.d("Loop", "Videos List  " + String.valueOf(videoPages.size()));

            return videoPages;
        }

        @Override
        protected ArrayList<VideoPage> doInBackground(String... strings) {
            return parseVideos(strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoPage> videoPages) {

            // Overwritten by every page, so it always points after the most recent page.
            nextPageToken = videoPages.get(0).getNextPageToken();
            videos.addAll(videoPages.get(0).getVideos());
            // A single video is opened directly instead of being listed
            if (videos.size() > 0) {
                // videos.size() is the running total over all pages, so this branch is taken only
                // when exactly one video has been collected. The activity then finishes, and any
                // ad listener in openWithAd still starts the player.
                if (videos.size() == 1) {
                    if (progressDialog.isShowing()) {
                        hideLoading();
                    }
                    Intent detailIntent;

                    if (ApiConstants.nativePlayerEnabled) {
                        detailIntent = new Intent(VideoListingActivity.this, YouTubeFullPagePlayerActivity.class);
                        detailIntent.putExtra("videoId", videos.get(0).getVideoId());
                    } else {
                        detailIntent = new Intent(VideoListingActivity.this, YouTubePlayerWebviewActivity.class);
                        detailIntent.putExtra("url", ApiConstants.webViewUrlTemplate.replace("{VideoID}", videos.get(0).getVideoId()));
                    }
                    openWithAd(detailIntent);

                    Bundle bundle = new Bundle();
                    bundle.putString("video_name", videos.get(0).getTitle().trim());
                    bundle.putString("video_id", videos.get(0).getVideoId());

                    firebaseAnalytics.logEvent(videos.get(0).getTitle(), bundle);

                    finish();
                    return;
                }
            }
            // isLoading is cleared here, or for a failed page by the next scroll.
            isLoading = false;
            // The dialog is showing only for the first page or a retry. Later pages show just the
            // footer loader, which is hidden next.
            if (progressDialog.isShowing()) {
                hideLoading();
            }
            hideFooterLoader();
            refreshAdapter();
        }

        /**
         * dataLoaded is set on the first refresh and not read anywhere else shown here.
         * notifyDataSetChanged lets the adapter display the items newly added to videos.
         */
        private void refreshAdapter() {
            if (!dataLoaded) {
                dataLoaded = true;
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Inflates the menu and connects its SearchView to this activity's searchable configuration
     * through SearchManager. Submitted queries are handled by whatever that configuration names.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //If user is clicking on Title Item
        if (i == 0) {
            return;
        }
        //Position of videos adjusting because of index 0 reserved for TitleView
        i--;
        //Counting for Ad View;
        AppUtils.sharedCounter++;
        Intent detailIntent;


        Bundle bundle = new Bundle();
        bundle.putString("video_name", videos.get(i).getTitle().trim());
        bundle.putString("video_id", videos.get(i).getVideoId());

        firebaseAnalytics.logEvent(videos.get(i).getTitle(), bundle);
        try {
            // When the song service is running and its player is playing, the audio is paused and
            // the service is stopped before the video opens, so the two do not play at once.
            if (Utils.isServiceRunning(SongService.class.getName(), this)) {
                if (MediaPlayerHolder.getPlayer() != null) {
                    if (MediaPlayerHolder.getPlayer().isPlaying()) {
                        MediaPlayerHolder.getPlayer().pause();
                        AudioPlayer.stopService(this);
                    }
                }
            }
            // The native player receives only the video id, while the WebView player receives a
            // full URL built from webViewUrlTemplate.
            if (ApiConstants.nativePlayerEnabled) {
                detailIntent = new Intent(VideoListingActivity.this, YouTubeFullPagePlayerActivity.class);
                detailIntent.putExtra("videoId", videos.get(i).getVideoId());
            } else {
                detailIntent = new Intent(VideoListingActivity.this, YouTubePlayerWebviewActivity.class);
                detailIntent.putExtra("url", ApiConstants.webViewUrlTemplate.replace("{VideoID}", videos.get(i).getVideoId()));
            }
            openWithAd(detailIntent);
        } catch (Exception e) {
            AppUtils.sendReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Click Listner of video item in VideoLstingActivity VideoID ", videos.get(i).getVideoId());
        }
    }


    /**
     * Up always finishes the activity, first starting MainActivity when source is 100. Favorites
     * opens its screen and finishes this one. Both cases still fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (source != -1 && source == 100) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
        if (id == R.id.action_menu_fav_likes) {
            AppUtils.openFavorites(getApplicationContext());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the list when the activity returns, and starts loading a StartApp ad if none is
     * ready. The empty callbacks leave readiness to be checked later by openWithAd.
     */
    @Override
    protected void onResume() {
        super.onResume();
        firebaseAnalytics.setCurrentScreen(this,"Video Listing","ACtivity");
        if (videos.size() > 0) {
            adapter.notifyDataSetChanged();
        }
        if (startAppAd != null) {
            if (!startAppAd.isReady()) {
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

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // The footer loader is hidden once a page request has ended, so a page that failed is
        // asked for again when the person scrolls, and not at each layout.
        if (i == SCROLL_STATE_TOUCH_SCROLL && loaderLayout.getVisibility() != View.VISIBLE) {
            isLoading = false;
        }
    }

    /**
     * This runs on every scroll and layout pass, so the data-limit check and isLoading must stop
     * it before a second request is built. The URL built here replaces requestUrl for the whole
     * page request.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (category.isDataLimitActive()) {
            return;
        }
        if (isLoading) {
            return;
        }

        // The next page is requested when the list is within 8 items of its end
        if (userQuery != null) {
            // totalItemCount includes the header row. With 50 videos plus the header it is 51, so
            // the next page is requested once firstVisibleItem reaches 43.
            if (firstVisibleItem < totalItemCount - 8) {
                return;
            }
            requestUrl = ApiConstants.youtubeSearchUrlTemplate.replace("{query}", query)
                    .replace("{Key}", ApiConstants.googleApiKey)
                    .replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
        } else {
            // A null or empty token means the last page has been reached, so no request is made.
            if (nextPageToken == null || (nextPageToken != null && nextPageToken.equals(""))) {
                return;
            }
            if (firstVisibleItem < totalItemCount - 8) {
                return;
            }

            if (listType.equalsIgnoreCase("playlist")) {
                requestUrl = ApiConstants.youtubePlaylistUrlTemplate.replace("{playlistId}", playlistId)
                        .replace("{Key}", ApiConstants.googleApiKey)
                        .replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
            } else {
                requestUrl = ApiConstants.youtubeSearchUrlTemplate.replace("{query}", query)
                        .replace("{Key}", ApiConstants.googleApiKey)
                        .replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
            }
        }

        // Set before the request starts, so the onScroll calls that follow return early until the
        // page arrives or a touch scroll clears the flag.
        isLoading = true;
        showFooterLoader();
        loadVideos(requestUrl);

    }

    /**
     * onScrollStateChanged reads loaderLayout's visibility to tell whether a page request is still
     * running, so this must be paired with hideFooterLoader.
     */
    void showFooterLoader() {
        if(loaderProgressBar != null){
            loaderProgressBar.setVisibility(View.VISIBLE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called from hideLoading and onPostExecute, so a page request ends, whether it succeeds or
     * fails, with this layout gone.
     */
    void hideFooterLoader() {
        if(loaderProgressBar != null){
            loaderProgressBar.setVisibility(View.GONE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }

    }
}
