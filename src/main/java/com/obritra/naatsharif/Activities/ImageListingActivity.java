/*
 * Fetches the items of one category and shows them in a vertical RecyclerView, then opens the
 * detail screen for a tapped item. The category arrives as JSON in the launching intent. onCreate
 * reads the theme and ad settings from preferences and prepares the configured interstitial. It
 * then either calls loadWallpapers or shows the offline layout. The asynchronous callback stores
 * the response in the wallpapers field, which the click listener indexes by position. Failures
 * lead to the offline layout or a retry dialog, and both call loadWallpapers again with the same
 * category. Each tap also advances a counter shared with other screens, which decides when an
 * interstitial appears before navigation.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Callback;
import retrofit2.Response;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.WallpaperListAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.CategoryDataItem;
import com.obritra.naatsharif.model.CategoryItem;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.LineDividerDecoration;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.RecyclerItemClickListener;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.util.ArrayList;

public class ImageListingActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter on each successful load with two or more items; it wraps the same
     * list object that wallpapers then holds.
     */
    WallpaperListAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<CategoryItem> categoryItems;
    /**
     * Starts empty and is replaced by each non-null response body. The click listener reads it by
     * adapter position, so it must stay the list the adapter was built from.
     */
    private ArrayList<CategoryDataItem> wallpapers;
    private ApiService apiService;
    private ProgressDialog progressDialog;
    private LinearLayout noInternetLayout;
    private TextView retryText, loadingText;
    private Button retryButton;
    /**
     * Null when no ad settings are stored in preferences; every interstitial and banner branch is
     * then skipped.
     */
    private AdSettings adsAccess = null;
    private LinearLayout bottomLayout;
    /**
     * Rebuilt and reloaded after each AdMob ad is shown or fails to load. The ad that is actually
     * shown is read through InterstitialAdHelper.getInterstitialAd(), not through this field.
     */
    private InterstitialAdHelper interstitialAd;
    /**
     * Is -1 when the intent carries no "source" extra. Only the value 100 changes back and up
     * navigation, which then starts MainActivity.
     */
    private int source = -1;
    private Category category;
    private FirebaseAnalytics analytics;
    /**
     * Cleared after the first successful response that has ad settings, so a later successful
     * reload does not add a second banner view to bottomLayout.
     */
    private boolean firstLoad = true;
    private ThemeConfig theme;
    /**
     * Non-null only when StartApp interstitials are configured; onResume loads it whenever it is
     * not ready.
     */
    private StartAppAd startAppAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_listing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        wallpapers = new ArrayList<>();
        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(ImageListingActivity.this);
        // The stored theme object is optional; when it is present, its color code tints the action
        // bar, and otherwise the default bar color stays.
        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        recyclerView = findViewById(R.id.image_RV_main);
        categoryItems = new ArrayList<>();
        bottomLayout = findViewById(R.id.wallpaper_cat_bottom_linear_layout);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);

        noInternetLayout = findViewById(R.id.imag_list_no_internet_layout);
        retryText = findViewById(R.id.img_list_retry_text);
        retryButton = findViewById(R.id.img_list_retry_button);
        Gson gson = new Gson();
        // The category is passed as a JSON string under the "CatgeroryObject" extra and parsed
        // with Gson; loadWallpapers sends its id to the server.
        String categoryJson = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);
        category = gson.fromJson(categoryJson, Category.class);
        adsAccess = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
        // The list and banner area stay hidden until a response with more than one item arrives;
        // showContent is the only place that makes them visible.
        hideContent();
        apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);
        // Only one interstitial kind is prepared. For AdMob a helper starts preloading at once.
        // For StartApp only the ad object is created here, and onResume loads it.
        if (adsAccess != null) {
            if (adsAccess.isInterstitialEnabled()) {
                if (adsAccess.getInterstitialType() == TypeIds.admobAdType) {
                    interstitialAd = new InterstitialAdHelper(ImageListingActivity.this);
                    interstitialAd.loadAd();
                } else if (adsAccess.getInterstitialType() == TypeIds.startAppAdType) {
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                }
            }
        }
        // Without a network no request is sent; the offline layout's retry button starts the first
        // load instead.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadWallpapers(category);
        } else {
            showNoInternet();
        }

        // The touch listener is attached once and reads the wallpapers field at click time, so
        // taps always use the list from the latest successful response.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ImageListingActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        final Intent intent = new Intent(ImageListingActivity.this, ImageDetailListingActivity.class);
                        intent.putExtra("wallpaper", wallpapers.get(position));
                        // The counter is shared across screens through AppUtils. An ad is offered
                        // only on the click that brings it to exactly interstitialFrequency, and it then
                        // restarts at 0. For example, with a limit of 3, the 3rd, 6th and 9th
                        // clicks attempt an ad.
                        AppUtils.sharedCounter++;
                        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency) {
                            if (AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
                                AppUtils.sharedCounter = 0;
                                // AdMob is checked first; the StartApp ad is tried only when the
                                // helper holds no AdMob ad at all. An AdMob ad that exists but has
                                // not finished loading starts a fresh helper, and the click falls
                                // through to open the screen without an ad.
                                final InterstitialAd mInterstitialAd = InterstitialAdHelper.getInterstitialAd();
                                if (mInterstitialAd != null) {
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                        // The listener is set right after show(). Both closing and
                                        // load failure rebuild the helper, so the next threshold
                                        // has a fresh ad, and then open the detail screen.
                                        mInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                interstitialAd = new InterstitialAdHelper(ImageListingActivity.this);
                                                interstitialAd.loadAd();
                                                startActivity(intent);
                                            }


                                            @Override
                                            public void onAdFailedToLoad(int i) {
                                                interstitialAd = new InterstitialAdHelper(ImageListingActivity.this);
                                                interstitialAd.loadAd();
                                                startActivity(intent);
                                            }
                                        });
                                        // Returning here hands navigation to the ad callbacks;
                                        // falling through would open the detail screen underneath
                                        // the ad.
                                        return;
                                    } else {
                                        interstitialAd = new InterstitialAdHelper(ImageListingActivity.this);
                                        interstitialAd.loadAd();
                                    }
                                }else if(startAppAd!=null){
                                    if(startAppAd.isReady()) {
                                        // In debug mode the StartApp ad is not shown and the
                                        // detail screen opens at once, as with no ad.
                                        if(!AppConfig.isDebugMode) {
                                            startAppAd.showAd(new AdDisplayListener() {
                                                @Override
                                                public void adHidden(Ad ad) {
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void adDisplayed(Ad ad) {

                                                }

                                                @Override
                                                public void adClicked(Ad ad) {
                                                }

                                                @Override
                                                public void adNotDisplayed(Ad ad) {
                                                    startActivity(intent);
                                                }
                                            });
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached on every click below the threshold and whenever no ad could be
                        // shown, so navigation is never skipped on these paths.
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Connects the action-bar search view to the searchable configuration that SearchManager
        // holds for this activity's component.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation finishes this screen. When source is 100 it first starts MainActivity, and
        // it never returns true, so super also handles the item.
        if (id == android.R.id.home) {
            if (source != -1) {
                if (source == 100) {
                    startActivity(new Intent(ImageListingActivity.this, MainActivity.class));
                }
            }
            finish();
        }
        // Opens the favorites screen through AppUtils with the application context and closes this
        // one; the item is then passed on to super.
        if (id == R.id.action_menu_fav_likes) {
            AppUtils.openFavorites(getApplicationContext());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the category id together with the username and password string resources. enqueue runs
     * the call off the main thread, and Retrofit on Android delivers onResponse and onFailure on
     * the main thread, so they can touch views directly.
     */
    void loadWallpapers(final Category category) {
        DataModelRequest dataModelRequest = new DataModelRequest(getApplicationContext().getResources().getString(R.string.username),
                getApplicationContext().getResources().getString(R.string.password), category.getId());
        apiService.getCategoryData(dataModelRequest).enqueue(new Callback<ArrayList<CategoryDataItem>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<CategoryDataItem>> call, Response<ArrayList<CategoryDataItem>> response) {
                // The response body replaces the list used by the click handler. An error status
                // brings no body, so it takes the failure path.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                wallpapers = response.body();
                // The listing banner uses its own enable flag and type, separate from the
                // interstitial settings, and is added at most once per activity instance.
                if (adsAccess != null) {
                    if (firstLoad) {
                        if (adsAccess.isListingBannerEnabled()) {
                            if (adsAccess.getListingBannerType() == TypeIds.admobAdType) {
                                bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                            } else if (adsAccess.getListingBannerType() == TypeIds.startAppAdType) {
                                bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                            }
                        }
                        firstLoad = false;
                    }
                }
                // A category with exactly one item skips the list: the detail screen opens with
                // that item and this activity finishes. An empty list takes the else branch and
                // shows an empty RecyclerView.
                if (wallpapers.size() == 1) {
                    Intent intent = new Intent(ImageListingActivity.this, ImageDetailListingActivity.class);
                    intent.putExtra("wallpaper", wallpapers.get(0));
                    startActivity(intent);
                    finish();
                } else {
                    showContent();
                    // Each successful response builds a new adapter and a new vertical
                    // LinearLayoutManager around the freshly received list.
                    adapter = new WallpaperListAdapter(wallpapers, ImageListingActivity.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ImageListingActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.addItemDecoration(new LineDividerDecoration(ImageListingActivity.this));
                    recyclerView.setAdapter(adapter);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<CategoryDataItem>> call, Throwable t) {
                // An IOException is treated as lost connectivity and shows the offline layout. Any
                // other failure hides that layout and shows the server-error dialog.
                if (t instanceof IOException) {
                    showNoInternet();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (loadingText != null) {
                        loadingText.setVisibility(View.GONE);
                    }
                    noInternetLayout.setVisibility(View.GONE);
                    showServerError();
                }
            }
        });
    }

    private void showContent() {
        bottomLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        bottomLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

    }

    /**
     * Hides the loading indicators and shows the offline layout with a message whose links are
     * clickable. The retry listener does nothing while the network is still down. Otherwise it
     * hides the content and the offline layout and reloads the same category.
     */
    public void showNoInternet() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.noInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    hideContent();
                    noInternetLayout.setVisibility(View.GONE);
                    loadWallpapers(category);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Retry hides the content and reloads
     * the category, and Cancel finishes the activity.
     */
    public void showServerError() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
        AlertDialog.Builder alert = new AlertDialog.Builder(ImageListingActivity.this);
        alert.setMessage("Our Server is under Maintaince");
        alert.setCancelable(false);
        alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideContent();
                loadWallpapers(category);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ImageListingActivity.this.finish();
            }
        });

        AlertDialog alert11 = alert.create();
        alert11.show();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics on every resume, including returns from the
        // detail screen.
        analytics.setCurrentScreen(this, "Image Category Listing", "Activity");
        // Requests a StartApp ad on each resume when the current one is not ready. Both load
        // callbacks are empty because the click handler checks isReady() before showing.
        if (startAppAd != null) {
            if (!startAppAd.isReady()) {
                startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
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
    public void onBackPressed() {
        // A source of 100 replaces the default back behavior: MainActivity is started and this
        // screen finishes. Any other value, including -1, uses the default.
        if (source != -1) {
            if (source == 100) {
                startActivity(new Intent(ImageListingActivity.this, MainActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
