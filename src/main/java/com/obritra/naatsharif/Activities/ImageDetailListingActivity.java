/*
 * Lists the images of one category, received as the "wallpaper" parcelable extra, with a bottom
 * banner and a preloaded interstitial chosen from stored ad settings. onCreate prepares the
 * interstitial whatever the network state. It then either fills the RecyclerView through
 * WallpaperImageAdapter or hides the list and shows a retry panel. The retry button repeats the
 * network check and, once the check passes, builds the same list. onResume loads a StartApp
 * interstitial that is not ready, and both the Up and favorites menu items finish the activity.
 */
package com.obritra.naatsharif.Activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.WallpaperImageAdapter;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.CategoryDataItem;
import com.obritra.naatsharif.model.CategoryItem;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class ImageDetailListingActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    WallpaperImageAdapter adapter;
    /**
     * Category read from the intent. Its items, title, image list and category id are all handed
     * to WallpaperImageAdapter.
     */
    CategoryDataItem wallpaper;
    ArrayList<CategoryItem> wallpapers;
    private LinearLayout bottomAdLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private AdSettings adsConfig;
    private ProgressDialog progressDialog;
    private ThemeConfig themeConfig;
    private FirebaseAnalytics analytics;
    private boolean bannerPending = true;
    private StartAppAd startAppAd = null;
    private InterstitialAdHelper interstitialAd;

    /**
     * Hides the banner container along with the list, so the retry panel stands alone; showContent
     * makes both visible again.
     */
    public void hideContent() {
        recyclerView.setVisibility(View.GONE);
        bottomAdLayout.setVisibility(View.GONE);
    }

    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        bottomAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_listing);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.detailImageRecyclerView);
        // getExtras() is used without a check, so the starting intent must carry extras that hold
        // the category under the key wallpaper.
        wallpaper = getIntent().getExtras().getParcelable("wallpaper");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading..");
        progressDialog.setCancelable(false);

        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);

        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        bottomAdLayout = (LinearLayout) findViewById(R.id.wallpaper_listing_bottom_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.imag_detail_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.img_detail_list_retry_text);
        retryButton = (Button) findViewById(R.id.img_detail_list_retry_button);

        adsConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);

        // The interstitial is prepared before the network check, so it is requested even when the
        // list cannot be shown yet. A StartApp ad is only created here; onResume loads it when it
        // is not ready.
        if (adsConfig != null) {
            if (adsConfig.isInterstitialEnabled()) {
                if (adsConfig.getInterstitialType() == TypeIds.admobAdType) {
                    interstitialAd = new InterstitialAdHelper(this);
                    interstitialAd.loadAd();
                } else if (adsConfig.getInterstitialType() == TypeIds.startAppAdType) {
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                }
            }
        }

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            // The banner type selects an AdMob or a StartApp view; any other type value adds
            // nothing.
            if(adsConfig != null) {
                if (adsConfig.isImageListBannerEnabled()) {
                    if (adsConfig.getImageListBannerType() == TypeIds.admobAdType) {
                        bottomAdLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                    } else if (adsConfig.getImageListBannerType() == TypeIds.startAppAdType) {
                        bottomAdLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                    }
                }
            }

            noInternetLayout.setVisibility(View.GONE);
            // The category's items are shown in a LinearLayoutManager, which lays them out
            // vertically by default.
            wallpapers = wallpaper.getItems();
            adapter = new WallpaperImageAdapter(ImageDetailListingActivity.this, getApplicationContext(), wallpapers, wallpaper.getTitle(), wallpaper.getImageList(), wallpaper.getCategoryId());
            final LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
        else {
            // Offline path: the list and banner are hidden, and the retry panel shows the app's
            // no-internet text. LinkMovementMethod makes any links in that text clickable.
            hideContent();
            noInternetLayout.setVisibility(View.VISIBLE);
            retryText.setText(AppUtils.noInternetMessage(getApplicationContext()));
            retryText.setMovementMethod(LinkMovementMethod.getInstance());

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A tap while offline changes nothing. On success the content is shown again
                    // and the list is built the same way as on the online path. Here only the
                    // AdMob banner type adds a view.
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showContent();
                        noInternetLayout.setVisibility(View.GONE);
                        if (adsConfig != null && adsConfig.getImageListBannerType() == TypeIds.admobAdType) {
                            if (adsConfig.isImageListBannerEnabled()) {
                                bottomAdLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                            }
                        }

                        wallpapers = wallpaper.getItems();
                        adapter = new WallpaperImageAdapter(ImageDetailListingActivity.this, getApplicationContext(), wallpapers, wallpaper.getTitle(), wallpaper.getImageList(), wallpaper.getCategoryId());
                        final LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        analytics.setCurrentScreen(this, "Image Category SubLIsting", "Activity");

        // Loads a StartApp interstitial only when one was created and is not ready. Both load
        // callbacks do nothing.
        if (startAppAd != null && !startAppAd.isReady()) {
            startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                @Override
                public void onReceiveAd(Ad arg0) {

                }

                @Override
                public void onFailedToReceiveAd(Ad arg0) {

                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up only finishes, returning to the screen below in the back stack.
            case android.R.id.home:
                finish();
                return true;
            // Favorites opens the favorites screen, finishes this activity, and then falls through
            // to the superclass handler.
            case R.id.action_menu_fav_likes:
                AppUtils.openFavorites(getApplicationContext());
                finish();
                break;

        }

        return super.onOptionsItemSelected(menuItem);
    }
}
