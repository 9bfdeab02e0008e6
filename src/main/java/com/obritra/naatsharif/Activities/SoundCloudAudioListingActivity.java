/*
 * Shows a list of SoundCloud tracks for one category, which arrives as JSON in the launching
 * intent, taken either from a playlist or from a keyword search. onCreate builds the request URL
 * from the category and calls loadPlaylist or loadTracks. Each of these enqueues a Retrofit call
 * and, on a reply, turns the tracks into AudioItem rows for the RecyclerView, then adds banner and
 * native ad views once. showLoading, showContent and showNoInternetLayout switch between a
 * blocking progress dialog, the list with its ad areas, and a retry panel. An IOException leads to
 * the retry panel and other failures to a maintenance dialog; both retry paths run the same loader
 * again from requestUrl and isPlaylist, which onCreate sets before the first load.
 */
package com.obritra.naatsharif.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.AudioListingAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.SoundCloudTrack;
import com.obritra.naatsharif.model.SoundCloudPlaylist;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;

public class SoundCloudAudioListingActivity extends AppCompatActivity {
    /**
     * Raw tracks from the most recent reply; reassigned on each response that has a body.
     */
    private ArrayList<SoundCloudTrack> tracks;
    /**
     * Rows handed to the adapter, built by appending two empty AudioItems and then one item per
     * track.
     */
    private ArrayList<AudioItem> listItems;
    private RecyclerView recyclerView;
    private AudioListingAdapter adapter;
    private Category category;
    private ApiService apiService;
    /**
     * Full request URL built in onCreate; both retry paths reuse it unchanged.
     */
    private String requestUrl = "";
    private String keyword = "";
    private String maxResults = "50";
    private String playlistId = "";
    private LinearLayout bottomLayout;
    private LinearLayout nativeLayout;
    private LinearLayout noInternetLayout;
    private Button retryButton;
    private TextView retryText;
    private InterstitialAdHelper interstitialAdHelper;
    private StartAppAd startAppAd = null;
    private AdSettings adConfig;
    private ThemeConfig theme;
    private ProgressDialog progressDialog;
    /**
     * Chooses loadPlaylist over loadTracks, both in onCreate and on every retry.
     */
    private boolean isPlaylist = false;
    /**
     * Stays true until a response with a body has attached ad views, so later loads and retries do
     * not add a second banner or native view.
     */
    private boolean adsPending = true;
    /**
     * Intent extra "source", -1 when absent; only the value 100 makes back and Up open
     * MainActivity.
     */
    private int source;

    /**
     * Dismisses the progress dialog if it is up, shows the list and both ad containers, and hides
     * the retry panel.
     */
    void showContent() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        nativeLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the list and ad areas behind the non-cancelable progress dialog; noInternetLayout is
     * not touched here, so the retry button hides it itself before reloading.
     */
    void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        recyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        nativeLayout.setVisibility(View.GONE);
    }

    void showNoInternetLayout() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        recyclerView.setVisibility(View.GONE);
        nativeLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches a plain JSON array of tracks from url; unlike loadPlaylist, the loader is dismissed
     * before the rows and ads are built.
     */
    void loadTracks(String url) {

        showLoading();

        // Retrofit runs the request off the main thread and, on Android, delivers onResponse and
        // onFailure on the main thread, so the view changes below run there.
        apiService.fetchSoundCloudTracks(url)
                .enqueue(new Callback<ArrayList<SoundCloudTrack>>() {

                    @Override
                    public void onResponse(Call<ArrayList<SoundCloudTrack>> call,
                                  Response<ArrayList<SoundCloudTrack>> response) {

                        // A reply without a body (an HTTP error status) gets the server dialog, as
                        // a failure does.
                        if (response.body() == null) {
                            // Dismissing the progress dialog first keeps it from staying up under
                            // the maintenance dialog.
                            showContent();
                            showServerError();
                            return;
                        }
                        tracks = response.body();
                        showContent();
                        // An empty list leaves the RecyclerView without a new adapter, but the ad
                        // areas below are still set up.
                        if (tracks != null && tracks.size() > 0) {

                            //two leading placeholder rows
                            listItems.add(new AudioItem());
                            listItems.add(new AudioItem());
                            String trackLink = "";
                            String title = "", thumbnailLink = "";
                            int id;

                            // Example: a reply with 3 tracks adds 5 rows to an empty listItems,
                            // the two empty ones at positions 0 and 1 and the tracks at 2 to 4.
                            for (SoundCloudTrack item : tracks) {

                                // The client id is added with "?" as the stream URL's query
                                // string.
                                trackLink = item.getStreamUrl() + "?client_id=" + ApiConstants.soundcloudClientId;

                                title = item.getTitle();

                                thumbnailLink = item.getArtworkUrl();
                                id = item.getId();

                                // Each row carries the track's numeric id, title and artwork URL
                                // next to the playable link.
                                listItems.add(new AudioItem(id, title, thumbnailLink,
                                        true, trackLink));

                            }

                            //initialize the adapter
                            adapter = new AudioListingAdapter(listItems, SoundCloudAudioListingActivity.this,
                                    SoundCloudAudioListingActivity.this,
                                    startAppAd,
                                    category.getName(),category.getDescription());

                            // A fresh adapter and layout manager are set on every load that
                            // returns tracks.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            recyclerView.setAdapter(adapter);
                        }

                        // adsPending limits ad views to one attachment per activity instance,
                        // whichever loader succeeds first.
                        if (adConfig != null && adsPending) {

                            if (adConfig.isBannerEnabled()) {

                                // The banner type selects the AdMob or StartApp factory; any other
                                // type adds no view but still makes bottomLayout visible.
                                if (adConfig.getBannerType() == TypeIds.admobAdType) {
                                    bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));

                                } else if (adConfig.getBannerType() == TypeIds.startAppAdType) {

                                    bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                                }

                                bottomLayout.setVisibility(View.VISIBLE);
                            }

                            if (adConfig.isNativeAdEnabled()) {
                                // Only the AdMob native type adds a view, yet nativeLayout is made
                                // visible in every case.
                                if (adConfig.getNativeAdType() == TypeIds.admobAdType) {

                                    nativeLayout.addView(AdViewFactory.createNativeAdView(getApplicationContext()));

                                }
                            }

                            nativeLayout.setVisibility(View.VISIBLE);
                            adsPending = false;
                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<SoundCloudTrack>> call,
                                  Throwable error) {

                        // Connection and timeout failures surface as IOException and get the retry
                        // panel; any other error gets the maintenance dialog.
                        if (error instanceof IOException) {
                            showNoInternetError();
                        } else {
                            showContent();
                            showServerError();
                        }


                    }
                });
    }

    /**
     * Same flow as loadTracks, but the response wraps the list in a SoundCloudPlaylist. Here
     * showContent runs after the list and ads are built, not before.
     */
    void loadPlaylist(String url) {

        showLoading();

        apiService.fetchSoundCloudPlaylist(url)
                .enqueue(new Callback<SoundCloudPlaylist>() {

                    @Override
                    public void onResponse(Call<SoundCloudPlaylist> call,
                                  Response<SoundCloudPlaylist> response) {

                        // A reply without a body (an HTTP error status) gets the server dialog, as
                        // a failure does.
                        if (response.body() == null) {
                            showContent();
                            showServerError();
                            return;
                        }
                        // A playlist whose tracks list is null or empty skips row building, as in
                        // loadTracks.
                        tracks = response.body().getTracks();
                        if (tracks != null && tracks.size() > 0) {

                            //two leading placeholder rows
                            listItems.add(new AudioItem());
                            listItems.add(new AudioItem());
                            String trackLink = "";
                            String title = "", thumbnailLink = "";

                            int id;

                            for (SoundCloudTrack item : tracks) {

                                trackLink = item.getStreamUrl() + "?client_id=" + ApiConstants.soundcloudClientId;

                                title = item.getTitle();

                                thumbnailLink = item.getArtworkUrl();
                                id = item.getId();

                                listItems.add(new AudioItem(id, title, thumbnailLink,
                                        true, trackLink));

                            }

                            //initialize the adapter
                            adapter = new AudioListingAdapter(listItems, SoundCloudAudioListingActivity.this,
                                    SoundCloudAudioListingActivity.this,
                                    startAppAd,
                                    category.getName(),category.getDescription());

                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            recyclerView.setAdapter(adapter);
                        }
                        if (adConfig != null && adsPending) {

                            if (adConfig.isBannerEnabled()) {

                                if (adConfig.getBannerType() == TypeIds.admobAdType) {
                                    bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));

                                } else if (adConfig.getBannerType() == TypeIds.startAppAdType) {

                                    bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                                }

                                bottomLayout.setVisibility(View.VISIBLE);
                            }

                            if (adConfig.isNativeAdEnabled()) {
                                if (adConfig.getNativeAdType() == TypeIds.admobAdType) {

                                    nativeLayout.addView(AdViewFactory.createNativeAdView(getApplicationContext()));


                                }
                            }

                            nativeLayout.setVisibility(View.VISIBLE);
                            adsPending = false;
                        }
                        // The progress dialog stays up while rows and ads are built and is
                        // dismissed only here.
                        showContent();

                    }

                    @Override
                    public void onFailure(Call<SoundCloudPlaylist> call,
                                  Throwable error) {

                        if (error instanceof IOException) {
                            showNoInternetError();
                        } else {
                            showContent();
                            showServerError();
                        }


                    }
                });
    }

    /**
     * Switches to the retry panel; LinkMovementMethod makes links in the AppUtils message text
     * clickable.
     */
    public void showNoInternetError() {

        this.showNoInternetLayout();
        retryText.setText(AppUtils.noInternetMessage(this.getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        // Each call replaces the button's previous listener, so repeated failures never stack
        // handlers.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap while the network is still down does nothing; otherwise the panel is
                // hidden and the loader chosen by isPlaylist runs again with requestUrl.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    recyclerView.setVisibility(View.VISIBLE);
                    nativeLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);

                    if(isPlaylist) {
                        loadPlaylist(requestUrl);
                    }else
                        loadTracks(requestUrl);

                }
            }
        });
    }

    /**
     * Non-cancelable, so the user must choose Retry, which repeats the same request, or Cancel,
     * which finishes the activity.
     */
    public void showServerError() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Our Server is under Maintaince");

        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(isPlaylist) {
                    loadPlaylist(requestUrl);
                }else
                    loadTracks(requestUrl);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    @Override
    public void onBackPressed() {

        // With source 100, back starts MainActivity and finishes instead of the default back
        // action; -1 and every other value fall through to super.
        if(source!=-1) {

            if(source == 100) {

                Intent intent = new Intent(SoundCloudAudioListingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return;
            }

        }
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_listing);


        // Created before any load, because showLoading and the other view helpers call it without
        // a null check.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);



        tracks = new ArrayList<SoundCloudTrack>();
        listItems = new ArrayList<>();

        // The category comes as a Gson JSON string under the extra key CatgeroryObject and is
        // parsed into a Category.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String serialziedJson = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);
        category = gson.fromJson(serialziedJson, Category.class);

        recyclerView = (RecyclerView) findViewById(R.id.audioListingRecycleView);
        bottomLayout = (LinearLayout) findViewById(R.id.audio_bottom_linear_layout);
        nativeLayout = (LinearLayout) findViewById(R.id.audio_native_linear_layout);

        noInternetLayout = (LinearLayout)findViewById(R.id.audio_list_no_internet_layout);
        retryText =(TextView)findViewById(R.id.audio_list_retry_text);
        retryButton =(Button)findViewById(R.id.audio_list_retry_button);

        AppUtils.setStatusBarBlack(SoundCloudAudioListingActivity.this);

        theme = AppUtils.getObject(getApplicationContext(),
                AppConfig.prefsFileName,"theme",ThemeConfig.class);
        // The theme's colour code is parsed with Color.parseColor, which takes strings such as
        // "#RRGGBB".
        if(theme!=null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        apiService = ServiceProvider.getClient(this.getApplicationContext())
                .create(ApiService.class);

        // Ad settings are read from preferences under the key adsensaccess; when none are stored,
        // adConfig is null and no ads are set up.
        adConfig = AppUtils.getObject(getApplicationContext(),
                AppConfig.prefsFileName,"adsensaccess",AdSettings.class);


        if(adConfig!=null) {

            if (adConfig.isInterstitialEnabled()) {

                // AdMob interstitials go through InterstitialAdHelper and are preloaded now;
                // StartApp ones use startAppAd, which is also passed to the adapter and loaded in
                // onResume.
                if (adConfig.getInterstitialType() == TypeIds.admobAdType) {

                    interstitialAdHelper = new InterstitialAdHelper(this);
                    interstitialAdHelper.loadAd();

                } else if (adConfig.getInterstitialType() == TypeIds.startAppAdType) {
                    //startapp interstitial ad
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                }

            }
        }

        if(category.getDataLimit() > 0) {
            maxResults = category.getDataLimit()+"";
        }

        if (category.isPlaylist()) {

            playlistId = category.getPlayListCode();

            maxResults = String.valueOf(category.getDataLimit());
            // Placeholders are filled in by plain text replacement; a placeholder that is absent
            // from the template is left out without error.
            requestUrl = ApiConstants.soundcloudPlaylistUrlTemplate
                    .replace("{playlistId}", playlistId)
                    .replace("{clientId}", ApiConstants.soundcloudClientId)
                    .replace("{maxResults}", maxResults);
            isPlaylist= true;


        } else {

            // Spaces become "+" for the query string, so the keyword "naat sharif" becomes
            // "naat+sharif"; the search template's client placeholder is the lowercase {clientid}.
            keyword = category.getKeyword().replace(" ", "+");
            // The category's data limit becomes the text of the limit, so 25 becomes "25".
            maxResults = String.valueOf(category.getDataLimit());
            isPlaylist= false;
            requestUrl = ApiConstants.soundcloudSearchUrlTemplate
                    .replace("{clientid}", ApiConstants.soundcloudClientId)
                    .replace("{keyword}", keyword)
                    .replace("{maxResults}", maxResults);
        }

        // With no network, the first load is skipped and the retry panel is shown at once.
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (isPlaylist) {
                loadPlaylist(requestUrl);
            } else loadTracks(requestUrl);
        }
        else{
            showNoInternetError();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // Get the search menu.
        SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);

        MenuItem searchMenu = menu.findItem(R.id.menu_search);

        SearchView searchView = (SearchView) searchMenu.getActionView();
        // Connects the action-bar search view to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            // Up always finishes this activity; with source 100, MainActivity is started first.
            if(source!=-1) {
                if(source == 100) {

                    Intent intent = new Intent(SoundCloudAudioListingActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
            finish();
        }

        // Opens favourites through AppUtils and finishes; both branches still fall through to the
        // superclass call.
        if (id == R.id.action_menu_fav_likes) {

            AppUtils.openFavorites(getApplicationContext());
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        // Loads a StartApp interstitial in automatic mode on every resume unless isReady() is true. Both
        // listener callbacks are left empty.
        if (startAppAd != null) {
            if (!startAppAd.isReady()) {
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                    @Override
                    public void onFailedToReceiveAd(Ad ad) {

                    }

                    @Override
                    public void onReceiveAd(Ad ad) {

                    }
                });


            }

        }
        super.onResume();
    }

}
