/*
 * Lists Dailymotion videos for one category, which arrives as JSON in the intent and is either a
 * playlist or a keyword search, and loads further pages as the user scrolls. onCreate builds the
 * first URL from a template and calls fetchVideos, which queues a Volley GET. On success, the
 * callback shows the list, adds banner and native ads on the first response only, and hands the
 * body to VideoListTask. That task parses the JSON off the main thread and appends items to the
 * videos list the adapter draws from. The fields page, hasMore and loadingMore are shared by the
 * parser, showResults and onScroll, so that only one next-page request runs at a time. Tapping a
 * row, or getting exactly one result, opens DailyMotionPlayerPage, sometimes after an
 * interstitial. Failures show a retry dialog or a no-internet panel, and both re-request
 * currentUrl.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.Services.SongService;
import com.obritra.naatsharif.adapters.VideoListingAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener for paging and its own item-click listener for opening the
 * player.
 */
public class DailyMotionMainActiviy extends AppCompatActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener
{

    LinearLayout nativeAdContainer;

    LinearLayout loaderContainer;

    /**
     * Page size put into {maxResults}; stays "50" unless the category has an active data limit,
     * which also turns off paging in onScroll.
     */
    private  String  maxResults = "50";

    /**
     * Taken from the response's "has_more"; optBoolean yields false when the key is absent, which
     * stops further page loads.
     */
    private boolean hasMore = false;

    /**
     * Starts at 1 for the first URL, is overwritten by the "page" the server returns, and is
     * incremented in onScroll before the next URL is built.
     */
    private  int  page = 1;

    /**
     * True while a next-page request is in flight, so scrolling does not queue duplicates;
     * showResults clears it in the multi-result branch.
     */
    private boolean loadingMore = false;

    private  String playlistId;

    private  String pageToken ="";

    private boolean initialLoadDone = false;

    /**
     * Last URL requested; the error dialog's Retry and the no-internet retry button both fetch it
     * again.
     */
    private  String currentUrl;

    private LinearLayout bottomLayout;
    /**
     * Taken from the "source" extra with -1 as default; only the value 100 makes back and up
     * navigation open MainActivity.
     */
    private int source = -1;
    private AdSettings adSettings;
    /**
     * Cleared after the first successful response adds ad views, so later page loads do not stack
     * more banners or native ads.
     */
    private boolean showAds = true;
    private ThemeConfig themeSettings;
    private InterstitialAdHelper interstitialAd;
    private StartAppAd startAppAd = null;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private View headerView;
    ProgressDialog loadingDialog;
    private TextView titleView;
    private TextView descriptionView;
    private FirebaseAnalytics analytics;

    private ApiService apiService = null;
    private String listType;

    private ListView videoList;
    private VideoListingAdapter adapter;
    /**
     * The same list instance is given to the adapter in onCreate; later pages are appended to it,
     * and it is never replaced.
     */
    private ArrayList<VideoItem> videos;
    private Category category = null;
    private String pageLimit;
    private String searchQuery;
    private  RequestQueue requestQueue;

    private ProgressBar loaderProgress = null;


    /**
     * Volley delivers both callbacks on the main thread, so the success path can touch views
     * directly before handing the parsing to a background task.
     */
    void fetchVideos(String url) {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    response -> {
                        Log.d("volley", response);
                        showContent();
                        if (adSettings != null && showAds) {
                            if (adSettings.isBannerEnabled()) {
                                if (adSettings.getBannerType() == TypeIds.admobAdType) {
                                    this.bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                                } else if (adSettings.getBannerType() == TypeIds.startAppAdType) {
                                    this.bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                                }
                            }
                            if (adSettings.getNativeAdType() == TypeIds.admobAdType && adSettings.isNativeAdEnabled()) {
                                nativeAdContainer.addView(AdViewFactory.createNativeAdView(getApplicationContext()));
                            }
                            showAds = false;
                        }
                        // Parsing runs in an AsyncTask; the list is updated later, in
                        // onPostExecute.
                        new VideoListTask().execute(response);
                    }, error -> {

                try{
                // An IOException cause is treated as lost connectivity and shows the retry panel;
                // any other error shows the Retry/Cancel dialog.
                if (error.getCause() instanceof IOException) {
                    showNoInternet();
                }
                else {
                    showErrorDialog("Please Try Again");
                }
                }catch (Exception e)
                {
                    // Failures inside the error handler itself are reported instead of being
                    // rethrown.
                    AppUtils.sendReport(getApplicationContext(),getApplicationContext().getResources().getString(R.string.username),
                            getApplicationContext().getResources().getString(R.string.password),
                            getApplicationContext().getPackageName(),e.getMessage()+" Exception On Response  Error of Dailymotion in DailymotionaMainActivity ",
                            String.valueOf(1));
                }
            });


            requestQueue.add(stringRequest);
        } catch (Exception ex) {

            // Catches failures while building or queuing the request, not failures of the request
            // itself.
            showErrorDialog("Please Try Again");
            AppUtils.sendReport(getApplicationContext(),getApplicationContext().getResources().getString(R.string.username),
                    getApplicationContext().getResources().getString(R.string.password),
                    getApplicationContext().getPackageName(),ex.getMessage()+" Exception On Webservices Dailymotion in DailymotionaMainActivity ",
                    String.valueOf(1));
        }
    }

    /**
     * doInBackground parses on a worker thread, and onPostExecute applies the result on the UI
     * thread. The parse step also writes the activity's hasMore and page fields.
     */
    class VideoListTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {

        @Override
        protected ArrayList<VideoPage> doInBackground(String... params) {
            return parseInBackground(params);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoPage> videoPages) {
            showResults(videoPages);
        }

        protected ArrayList<VideoPage> parseInBackground(String... strings) {
            return parseResponse(strings[0]);
        }

        /**
         * Always returns a one-element list holding one VideoPage. If a JSONException occurs
         * partway through, the items parsed before it are still returned.
         */
        private ArrayList<VideoPage> parseResponse(String response) {
            Log.d("TAG", response);
            ArrayList<VideoPage> list = new ArrayList<VideoPage>();
            VideoPage resultObject = new VideoPage();
            ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
            VideoItem videoItem = null;

            try {
                //parse the JSON response
                JSONObject resultObj = new JSONObject(response);

                hasMore = resultObj.optBoolean("has_more");
                resultObject.setTotalResults(resultObj.optString("total"));
                resultObject.setLimit(resultObj.optString("limit"));
                // The server's page number replaces the local counter, so onScroll asks for the
                // page after the one actually returned.
                page = Integer.parseInt(resultObj.optString("page"));

                JSONArray videoResultsArray = resultObj.optJSONArray("list");

                int videoResultsIdx = 0;

                //loop through each video result
                for (videoResultsIdx = 0; videoResultsIdx < videoResultsArray.length(); videoResultsIdx++) {
                    //get the current video item
                    JSONObject videoObject = videoResultsArray.getJSONObject(videoResultsIdx);

                    //create a new video object
                    videoItem = new VideoItem();

                    //set the ID
                    videoItem.setVideoId(videoObject.optString("id"));

                    //set the title
                    videoItem.setTitle(videoObject.optString("title"));

                    //set the thumbnail url
                    videoItem.setThumbnailUrl(videoObject.optString("thumbnail_url"));
                    videoItem.setSelected(false);
                    videoItem.setDescription(" ");
                    // Items with an empty id are skipped; kept items get view type 102, which the
                    // adapter uses to choose their layout.
                    if(!videoItem.getVideoId().isEmpty())
                    {
                        videoItem.setViewType(102);
                        videos.add(videoItem);
                    }
                    Log.d("Loop",String.valueOf(videoResultsIdx) + " "+videoItem.getTitle());

                }

            } catch (JSONException je) {
                je.printStackTrace();
                Log.d("TAG", response);

            }

            Log.d("Loop","Firstly ");
            resultObject.setVideos(videos);
            Log.d("Loop","Videos  "+String.valueOf(resultObject.getVideos().size()));

            list.add(resultObject);
            Log.d("Loop","Videos List  "+String.valueOf(list.size()));
            return list;
        }

        /**
         * Appends the parsed page to the shared list, then either opens the player or refreshes
         * the adapter.
         */
        protected void showResults(ArrayList<VideoPage> respose) {
            pageLimit = respose.get(0).getLimit();
            videos.addAll(respose.get(0).getVideos());

            /* play the video if only one result */
            if (videos.size() > 0 && videos.size() == 1) {
                if(loadingDialog.isShowing()) {
                    showContent();
                }
                Intent intent = new Intent(DailyMotionMainActiviy.this, DailyMotionPlayerPage.class);
                intent.putExtra("videoId", videos.get(0).getVideoId());
                // finish() below runs right after this call, so this screen closes whether the
                // player starts now or after an ad.
                launchWithAd(intent);

                Bundle params = new Bundle();
                params.putString("video_name", videos.get(0).getTitle().trim());
                params.putString("video_id", videos.get(0).getVideoId());
                // The analytics event name is the video's raw title; the trimmed title and the id
                // go in as parameters.
                analytics.logEvent(videos.get(0).getTitle(), params);
                finish();

            } else {

                // Reset here so that onScroll may request the next page.
                loadingMore = false;

                if(loadingDialog.isShowing()) {
                    showContent();
                }
                hideLoader();
                refreshAdapter();
            }

        }

        /**
         * initialLoadDone only ever goes from false to true; notifyDataSetChanged redraws the rows
         * from the appended list.
         */
        private void refreshAdapter() {
            if (!initialLoadDone) {
                initialLoadDone = true;
            }
            adapter.notifyDataSetChanged();
        }
    }


   /**
    * Shows a non-cancelable dialog, so the user must pick one option: Retry reloads currentUrl
    * behind the loading dialog, and Cancel closes the activity.
    */
   public void showErrorDialog(String message)
   {
       if(loadingDialog.isShowing())
       {
           loadingDialog.dismiss();
       }
       AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
       alertBuilder.setMessage(message);
       alertBuilder.setCancelable(false);
       alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialogInterface, int i) {
               showLoading();
               fetchVideos(currentUrl);
           }
       });
       alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialogInterface, int i) {
               finish();
           }
       });
       AlertDialog alertDialog = alertBuilder.create();
       alertDialog.show();
   }

    // Shows an interstitial when the click counter reaches the limit, otherwise opens the player directly
    void launchWithAd(Intent intent) {
        // The second test adds nothing, so this is sharedCounter == interstitialFrequency. With a
        // frequency of 3, the first two taps open the player at once and the third goes through
        // the ad path. The counter is reset to 0 only here.
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency && AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
            AppUtils.sharedCounter = 0;
            // An AdMob interstitial takes priority; the StartApp path is tried only when the
            // helper returns none.
            InterstitialAd adMobInterstitial = InterstitialAdHelper.getInterstitialAd();
            if (adMobInterstitial != null) {
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    // The listener is attached after show(). Closing the ad starts the player and
                    // preloads a new interstitial; a load failure only preloads.
                    adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAd = new InterstitialAdHelper(DailyMotionMainActiviy.this);
                            interstitialAd.loadAd();
                            startActivity(intent);

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAd = new InterstitialAdHelper(DailyMotionMainActiviy.this);
                            interstitialAd.loadAd();
                        }
                    });
                    // Returns so the player is not started twice; onAdClosed starts it instead.
                    return;
                } else {
                    // A new helper is created but not loaded here, and execution falls through to
                    // start the player without an ad.
                    interstitialAd = new InterstitialAdHelper(DailyMotionMainActiviy.this);
                }

            } else {
                // Both adHidden and adNotDisplayed start the player, so a StartApp ad that fails
                // to show does not block navigation.
                if (startAppAd != null && startAppAd.isReady()) {
                    // In debug mode no StartApp ad is shown and the intent starts below.
                    if (!AppConfig.isDebugMode) {
                        startAppAd.showAd(new com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener() {
                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adHidden(Ad ad) {
                                startActivity(intent);
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                startActivity(intent);
                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }
                        });
                        return;
                    }
                }
            }
        }
        // Reached on every path where no ad listener has taken over starting the intent.
        startActivity(intent);
    }

    /**
     * Swaps the list for the retry panel. The retry button does nothing while the network is still
     * unavailable; once it is available, the button reloads an AdMob interstitial if one is
     * configured and fetches currentUrl again.
     */
    void showNoInternet() {
        loadingDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.noInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        videoList.setVisibility(View.GONE);
        retryButton.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showLoading();

                if (adSettings != null && adSettings.isInterstitialEnabled()) {
                    if (adSettings.getInterstitialType() == TypeIds.admobAdType) {
                        interstitialAd = new InterstitialAdHelper(DailyMotionMainActiviy.this);
                        interstitialAd.loadAd();
                    }
                }

                noInternetLayout.setVisibility(View.GONE);
                fetchVideos(currentUrl);
            }

        });
    }


    /**
     * The inline loader shown during paging, separate from the modal loadingDialog used for full
     * reloads. Both views are null-checked.
     */
    void showLoader() {
        if (this.loaderProgress != null)
            this.loaderProgress.setVisibility(View.VISIBLE);
        if (this.loaderContainer != null) {
            this.loaderContainer.setVisibility(View.VISIBLE);
        }
    }

    void hideLoader() {
        if (this.loaderProgress != null)
            this.loaderProgress.setVisibility(View.GONE);
        if (this.loaderContainer != null) {
            this.loaderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and both ad areas behind the modal dialog; showContent undoes each of these
     * steps.
     */
    public void showLoading() {
        loadingDialog.show();
        this.nativeAdContainer.setVisibility(View.GONE);
        this.videoList.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Null-safe, because it can run from network callbacks as well as from user actions.
     */
    public void showContent() {
        if ((loadingDialog != null) && (loadingDialog.isShowing()))
            loadingDialog.dismiss();
        if (this.nativeAdContainer != null)
            this.nativeAdContainer.setVisibility(View.VISIBLE);
        if (this.videoList != null)
            this.videoList.setVisibility(View.VISIBLE);
        if (this.bottomLayout != null)
            this.bottomLayout.setVisibility(View.VISIBLE);
        hideLoader();

    }

    @Override
    public void onBackPressed() {
        // Only the value 100 redirects to MainActivity and finishes; every other value, including
        // the default -1, uses normal back handling.
        if (source != -1) {
            if (source == 100) {
                startActivity(new Intent(DailyMotionMainActiviy.this, MainActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters here: loadingDialog must exist before showLoading, requestQueue before
     * fetchVideos, and the adapter must be set before results arrive. Without a stored theme or a
     * category extra, the later calls on those objects throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_motion_main_activiy_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        themeSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);

        // Color.parseColor throws IllegalArgumentException if the stored color code is not a valid
        // color string.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getColorCode())));
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        AppUtils.setStatusBarBlack(DailyMotionMainActiviy.this);
        loadingDialog = new ProgressDialog(DailyMotionMainActiviy.this);
        AppUtils.setStatusBarBlack(DailyMotionMainActiviy.this);

        Gson gson = new Gson();
        // The extra key must match, letter for letter, the key the sending screen uses.
        String catObject = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);

        category = gson.fromJson(catObject, Category.class);
        requestQueue = Volley.newRequestQueue(this);
        loadingDialog.setMessage("Data is Loading");
        loadingDialog.setCancelable(false);

        // The header is inflated with no parent and added before setAdapter, an order older
        // ListView versions require. It becomes list position 0.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);

        titleView = headerView.findViewById(R.id.video_listing_title);
        descriptionView = headerView.findViewById(R.id.video_listing_description);
        titleView.setTypeface(FontUtils.getLightFont(DailyMotionMainActiviy.this));
        descriptionView.setTypeface(FontUtils.getRegularFont(DailyMotionMainActiviy.this));

        nativeAdContainer = findViewById(R.id.native_video_list_ad);
        bottomLayout = findViewById(R.id.video_bottom_linear_layout);
        videoList = findViewById(R.id.videosLV);

        noInternetLayout = findViewById(R.id.vl_no_internet_layout);
        retryText = findViewById(R.id.vl_retry_text);
        retryButton = findViewById(R.id.vl_retry_button);
        loaderContainer = findViewById(R.id.video_loader);
        loaderProgress = findViewById(R.id.video_loader_progress_bar);
        hideLoader();

        apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);
        showLoading();
        adSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
        titleView.setText(category.getName());

        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(category.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // A data limit sets the page size here, and onScroll then never requests a second page.
        if (category.isDataLimitActive()) {
            maxResults = String.valueOf(category.getDataLimit());
        }


        // A playlist fills {playlistId}; a search fills {query} with spaces turned into '+', so
        // "naat sharif" becomes "naat+sharif". Both use page 1 here.
        if (category.isPlaylist()) {
            playlistId=category.getPlayListCode();
            currentUrl=ApiConstants.dailymotionPlaylistUrlTemplate.replace("{playlistId}",this.playlistId)
                    .replace("{page}",""+page)
                    .replace("{maxResults}",maxResults);
            listType = "playlist";
        }
        else {
            listType = "search";
            searchQuery = category.getKeyword().replaceAll(" ", "+");
            currentUrl= ApiConstants.dailymotionSearchUrlTemplate.replace("{query}",searchQuery)
                    .replace("{page}",""+page)
                    .replace("{maxResults}",maxResults);
        }

        videoList.addHeaderView(headerView);
        videos = new ArrayList<VideoItem>();
        adapter = new VideoListingAdapter(this, videos, category.getDescription(), category.getName());
        videoList.setAdapter(adapter);

        videoList.setOnItemClickListener(this);
        videoList.setOnScrollListener(this);


        // Interstitials are prepared only when online. When offline, the retry button later
        // reloads AdMob but never creates the StartApp ad.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (adSettings != null && adSettings.isInterstitialEnabled()) {
                if (adSettings.getInterstitialType() == TypeIds.admobAdType) {

                    interstitialAd = new InterstitialAdHelper(DailyMotionMainActiviy.this);
                    interstitialAd.loadAd();


                } else if (adSettings.getInterstitialType() == TypeIds.startAppAdType) {
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());

                }
            }
            fetchVideos(currentUrl);

        } else {
            showNoInternet();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu and configure the SearchView
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is the header, so rows shift by one: a tap at position 3 opens videos.get(2).
        if (position == 0) {
            return;
        }

        position = position - 1;
        // The counter is static and shared with other screens, so taps made there also move it
        // toward the interstitial frequency.
        AppUtils.sharedCounter += 1;
        Intent intent = new Intent(DailyMotionMainActiviy.this, DailyMotionPlayerPage.class);
        // If the song service is running and its player is playing, the audio is paused and the
        // service stopped before the video opens.
        if (Utils.isServiceRunning(SongService.class.getName(), this)) {
            if (MediaPlayerHolder.getPlayer() != null) {
                if (MediaPlayerHolder.getPlayer().isPlaying()) {
                    MediaPlayerHolder.getPlayer().pause();
                    AudioPlayer.stopService(DailyMotionMainActiviy.this);
                }
            }
        }

        intent.putExtra("videoId", videos.get(position).getVideoId());

        launchWithAd(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation always finishes this screen, and opens MainActivity first when source is
        // 100. The call to super still runs afterwards.
        if (id == android.R.id.home) {
            if (source != -1) {
                if (source == 100) {
                    startActivity(new Intent(DailyMotionMainActiviy.this, MainActivity.class));
                }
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
     * Refreshes rows when returning from the player, and loads a StartApp ad only if one was
     * created in onCreate and is not yet ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "Video Listing", "ACtivity");

        if (videos.size() > 0)
            adapter.notifyDataSetChanged();

        if (startAppAd != null && !startAppAd.isReady()) {

            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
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
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page when the list nears its end
        if (!category.isDataLimitActive() && !loadingMore && hasMore && firstVisibleItem >= (totalItemCount - 8)) {

                    if(listType.equalsIgnoreCase("playlist"))
                    {
                        // The URL is rebuilt from the template because currentUrl no longer holds
                        // the {page} placeholder.
                        currentUrl=ApiConstants.dailymotionPlaylistUrlTemplate.replace("{playlistId}",this.playlistId);
                        page= page+1;
                        currentUrl =currentUrl.replace("{page}",page+"").replace("{maxResults}",maxResults);

                    }
                    else
                    {
                        currentUrl=ApiConstants.dailymotionSearchUrlTemplate.replace("{query}",this.searchQuery);
                        page = page+1;
                        currentUrl = currentUrl
                                .replace("{page}",page+"")
                                .replace("{maxResults}",maxResults);

                    }
                    // Set before the request is queued, so the scroll events that follow do not
                    // start a second request.
                    loadingMore = true;
                    showLoader();
                   fetchVideos(currentUrl);
        }
    }


}
