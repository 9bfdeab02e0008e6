/*
 * Shows the audio items of one category in a list. onCreate reads the category from the launching
 * intent as JSON, shows a progress dialog, loads ad settings from preferences and, when the
 * network is up, calls loadAudios, which posts a request to the API and fills the RecyclerView
 * through a new AudioListingAdapter. The screen switches between loading, content, a no-internet
 * retry layout and a non-cancelable server dialog whose Retry calls loadAudios again. The items
 * list and the adsPending flag outlive retries, so banner and native ad views are added only on
 * the first reply that has a body. Back and Up behaviour depend on the "source" intent extra.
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
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.IOException;
import java.util.ArrayList;

public class AudioListingActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private Category category;
    /**
     * bottomLayout receives the banner ad view and nativeAdLayout the native ad view; both are
     * hidden together with the list in the loading and error states.
     */
    private LinearLayout bottomLayout,nativeAdLayout;
    private FirebaseAnalytics analytics;
    private ThemeConfig themeSettings;
    private AdSettings adsSettings;
    private InterstitialAdHelper interstitialAd = null;
    /**
     * Created once in onCreate; each reply with a body appends to it, and a new adapter is built
     * over this same list.
     */
    private ArrayList<AudioItem> items;
    private AudioListingAdapter adapter;
    private AdView adView = null;
    private ApiService audioApi;
    private ProgressDialog progressDialog;
    private LinearLayout noInternetLayout;
    /**
     * Static, so every instance shares it; each onCreate overwrites it from the domain_base_url
     * string resource.
     */
    private static String  baseUrl = "";
    /**
     * Non-null only when StartApp interstitials are enabled; handed to the adapter and loaded in
     * onResume while not ready.
     */
    private StartAppAd startAppAd = null;
    /**
     * Stays true until the first reply with a body has added the ad views, so later retries do not
     * add a second banner or native view.
     */
    private boolean adsPending = true;
    /**
     * Read from the "source" extra, with -1 when absent; only the value 100 changes Back and Up
     * handling.
     */
    private int source = -1;
    private TextView retryText;
    private Button retryButton;

    /**
     * Sends the username and password string resources with the category id, then handles the
     * reply in Retrofit's callback, which on Android runs on the main thread, so the views are
     * changed directly. category must be non-null here.
     */
    void loadAudios(final Category category)
    {
        DataModelRequest request = new DataModelRequest(getApplicationContext().getResources().getString(R.string.username),getApplicationContext().getResources().getString(R.string.password),category.getId());
        audioApi.getCategoryDataItems(request).enqueue(new Callback<ArrayList<AudioItem>>() {
            @Override
            public void onResponse(Call<ArrayList<AudioItem>> call, Response<ArrayList<AudioItem>> response) {
                // Dismisses the progress dialog and shows the layouts behind the dialog; nothing
                // is added to items and no adapter is built.
                if (response.body() == null) {
                    showContent();
                    showServerError();
                    return;
                }

                // two empty entries lead the list
                items.add(new AudioItem());
                items.add(new AudioItem());
                // A reply without a body (an HTTP error status) went to the server dialog above,
                // before anything was added to the list.
                items.addAll(response.body());


                // adsSettings is null when AppUtils.getObject found nothing in onCreate;
                // adsPending turns false at the end of this block, so it runs at most once.
                if (adsSettings != null && adsPending)
                {
                    if (adsSettings.isListingBannerEnabled())
                    {
                        // A banner type other than the AdMob and StartApp ids adds no view, yet
                        // the layout is still made visible.
                        if (adsSettings.getListingBannerType() == TypeIds.admobAdType)
                        {
                            bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));

                        }else if (adsSettings.getListingBannerType() == TypeIds.startAppAdType){
                            bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                        }
                        bottomLayout.setVisibility(View.VISIBLE);

                    }

                    // Only the AdMob native type builds a view; any other native type adds
                    // nothing.
                    if (adsSettings.isNativeAdEnabled())
                    {

                        if (adsSettings.getNativeAdType() == TypeIds.admobAdType)
                        {
                            nativeAdLayout.addView(AdViewFactory.createNativeAdView(getApplicationContext()));

                        }
                    }

                    // Made visible whether or not a native view was added.
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    adsPending = false;
                }

                // The adapter also gets the StartApp interstitial, null unless that type is
                // enabled, and the category's name and description; a fresh layout manager and
                // animator are set on every successful reply.
                adapter = new AudioListingAdapter(items, AudioListingActivity.this,AudioListingActivity.this,startAppAd,category.getName(),category.getDescription());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);



                showContent();
            }

            @Override
            public void onFailure(Call<ArrayList<AudioItem>> call, Throwable throwable)
            {
                // An IOException means the request never got a usable reply, such as no connection
                // or a timeout, so the retry layout is shown; any other throwable dismisses the
                // progress dialog and opens the server dialog.
                if (throwable instanceof IOException)
                {
                    showErrorState();
                    showNoInternetView();

                }else{
                    showContent();
                    showServerError();
                }
            }

        });

    }

    /**
     * Replaces the list and ad layouts with the retry layout; LinkMovementMethod lets links in the
     * message respond to taps.
     */
    public void showNoInternetView()
    {
        recyclerView.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);

        retryText.setText(AppUtils.noInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        // Taps do nothing while the network is still down; once it is up the layouts are restored
        // and loadAudios runs, without the progress dialog being shown again.
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    loadAudios(category);
                }
            }
        });
    }

    /**
     * Not cancelable, so the user must pick Retry, which calls loadAudios again, or Cancel, which
     * finishes the activity.
     */
    public void showServerError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loadAudios(category);
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AudioListingActivity.this.finish();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Called after every reply; the progress dialog is cancelable, so it may already be closed,
     * and only a showing one is dismissed.
     */
    void showContent()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }

    /**
     * Called once in onCreate before the request; it leaves the retry layout's visibility
     * unchanged.
     */
    void showLoading()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
        recyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
    }

    /**
     * Runs before showNoInternetView on network failure, also dismissing the progress dialog that
     * showNoInternetView does not touch.
     */
    void showErrorState()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        recyclerView.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }


    /**
     * With source 100, Back opens MainActivity and finishes this screen; any other value,
     * including the missing-extra -1, uses the default Back handling.
     */
    @Override
    public void onBackPressed()
    {
        if (source != -1)
        {
            if (source == 100)
            {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }else{

                super.onBackPressed();

            }
        }else{
            super.onBackPressed();
        }
    }


    /**
     * Order matters: progressDialog must exist before showLoading, and the views, items and
     * audioApi must all be set before loadAudios runs at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_listing);

        this.analytics = FirebaseAnalytics.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading....");
        // Cancelable, so Back can close the dialog while the request keeps running.
        progressDialog.setCancelable(true);

        AppUtils.setStatusBarBlack(this);

        themeSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,"theme",ThemeConfig.class);
        if (themeSettings != null)
        {
            // Color.parseColor throws IllegalArgumentException when the stored colour code is not
            // in a format it accepts.
            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getColorCode())));
        }

        this.getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        baseUrl = getApplicationContext().getResources().getString(R.string.domain_base_url);

        Gson gson = new Gson();
        // The extra key is spelled "CatgeroryObject" and must match the sender exactly. If the
        // extra is missing, Gson returns null and loadAudios fails on category.getId().
        String catObj = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source",-1);
        category = gson.fromJson(catObj,Category.class);



        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        recyclerView = findViewById(R.id.audioListingRecycleView);
        bottomLayout = findViewById(R.id.audio_bottom_linear_layout);
        nativeAdLayout = findViewById(R.id.audio_native_linear_layout);
        noInternetLayout = findViewById(R.id.audio_list_no_internet_layout);
        retryText = findViewById(R.id.audio_list_retry_text);
        retryButton = findViewById(R.id.audio_list_retry_button);

        // Stored under the "adsensaccess" key; null when nothing is stored, in which case no ads
        // are prepared here or in loadAudios.
        adsSettings = AppUtils.getObject(getApplicationContext(),AppConfig.prefsFileName,"adsensaccess",AdSettings.class);
        items = new ArrayList<AudioItem>();
        showLoading();


        audioApi = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);


        // At most one interstitial kind is prepared: AdMob loads at once, while StartApp is only
        // created here and loaded in onResume.
        if (adsSettings != null)
        {

            if (adsSettings.isInterstitialEnabled())
            {
                if (adsSettings.getInterstitialType() == TypeIds.admobAdType)
                {
                    interstitialAd = new InterstitialAdHelper(this);
                    interstitialAd.loadAd();
                }else if (adsSettings.getInterstitialType() == TypeIds.startAppAdType){
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                }
            }

        }


        // Without a network no request is made; the retry button's handler calls loadAudios later.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
        {
            loadAudios(category);
        }else{
            showErrorState();
            showNoInternetView();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.detail_activity_menu, menu);

        // Links the search action view to the searchable configuration registered for this
        // activity's component.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int itemId = item.getItemId();

        // With source 100 MainActivity is started first; in every case this screen then finishes
        // and the event still reaches super.
        if(itemId == android.R.id.home)
        {
            if (source != -1)
            {
                if (source == 100)
                {
                    startActivity(new Intent(this,MainActivity.class));
                }
            }
            this.finish();
        }

        // Opens favourites with the application context and closes this screen.
        if(itemId == R.id.action_menu_fav_likes) {

            AppUtils.openFavorites(getApplicationContext());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume()
    {
        // Reports this screen to Firebase Analytics on every resume, including the first after
        // onCreate.
        analytics.setCurrentScreen(this,"Audio Listing Activity", "Activity");
        // isReady() is checked first so the StartApp ad is not requested again while it is already
        // loaded. The listener's callbacks are empty.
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


        super.onResume();
    }

}
