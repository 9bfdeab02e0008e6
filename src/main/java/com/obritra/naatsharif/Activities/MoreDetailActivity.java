/*
 * Shows one panel's entries in a grid. It reads the panel id, name and description from the
 * launching intent, then fetches the panel's categories and related apps from the API. The apps
 * are turned into category items, merged with the categories, sorted by sort order and handed to
 * the grid. Visibility helpers switch between the content, an offline layout with a retry button,
 * and a blocking progress dialog, while a server error raises a dialog offering retry or closing.
 * Stored theme and ad settings set the action bar colour, a one-time banner and which interstitial
 * is prepared, and onResume hides the content while a StartApp ad loads.
 */
package com.obritra.naatsharif.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Response;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.CategoryAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.AppData;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.PanelCategoriesResponse;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.ExpandableHeightGridView;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoreDetailActivity extends AppCompatActivity {

    /**
     * Sent to the API as a string; it is -1 when the intent carries no "panelID" extra.
     */
    private int panelId;
    private String panelName;
    private String panelDes;
    private FirebaseAnalytics analytics;
    private ApiService apiService;
    /**
     * Null when no ad settings are stored, in which case no banner is added and no interstitial is
     * prepared.
     */
    private AdSettings adsenseAccess;
    private ArrayList<Category> categories;
    private ArrayList<AppData> relatedApps;
    private ExpandableHeightGridView panelGrid;
    private CategoryAdapter adapter;
    private ProgressDialog progressDialog;
    private LinearLayout bannerLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private TextView panelNameView;
    private TextView panelDescView;
    private String relatedHeading;
    private String relatedDesc;
    /**
     * Cleared after the first successful response, so the banner is added only once even when
     * loadPanels runs again from a retry.
     */
    private boolean adPending = true;
    private InterstitialAdHelper interstitialAd;
    /**
     * Stays null unless interstitials are enabled with a non-AdMob type; it is passed to every
     * adapter, null or not.
     */
    private StartAppAd startAppAd = null;

    // Converts related apps into grid items so they can be listed with the categories
    private ArrayList<Category> toFeedItems(ArrayList<AppData> apps) {
        ArrayList<Category> items = new ArrayList<>();

        for (int i =0;i< apps.size();i++){
            AppData app = apps.get(i);
            Category item = new Category();
            item.setId(app.getId());
            item.setName(app.getName());
            item.setImage(app.getImage());
            item.setDescription("");
            item.setFeatured(false);
            item.setLink(app.getUrl());
            item.setPackageName(app.getPackageName());
            item.setType(CategoryType.APP);
            // The app's sort order is copied so that apps interleave with the categories when
            // loadPanels sorts the merged list.
            item.setSortOrder(app.getSortOrder());
            items.add(item);
        }

        return items;
    }

    /**
     * Shows the progress dialog and hides the content before the request is enqueued; the result
     * arrives later in the callback. Both retry paths call this again, and each call repeats the
     * whole request.
     */
    public void loadPanels() {
        progressDialog.show();
        hideContent();
        apiService.getPanelAllCategories(getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password),String.valueOf(panelId),getPackageName())
                .enqueue(new retrofit2.Callback<PanelCategoriesResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<PanelCategoriesResponse> call, Response<PanelCategoriesResponse> response) {

                        // An error status brings no body, so it takes the failure path.
                        if (response.body() == null) {
                            // The synthetic exception is not an IOException, so onFailure routes
                            // it to showServerError; for example, an HTTP 500 shows the
                            // maintenance dialog rather than the offline layout.
                            onFailure(call, new Exception("HTTP " + response.code()));
                            return;
                        }

                        if (progressDialog!=null && progressDialog.isShowing())
                             progressDialog.dismiss();

                        showContent();

                        // The flag is cleared even when banners are disabled or the type matches
                        // neither id, so no later load tries to add a banner again.
                        if (adsenseAccess!=null && adPending) {
                            if (adsenseAccess.isBannerEnabled()) {
                                if (adsenseAccess.getBannerType() == TypeIds.admobAdType) {
                                    ViewGroup adContainer = AdViewFactory.createAdMobBanner(getApplicationContext());
                                    bannerLayout.addView(adContainer);
                                } else if (adsenseAccess.getBannerType() == TypeIds.startAppAdType) {
                                    ViewGroup adContainer = AdViewFactory.createStartAppBanner(getApplicationContext());
                                    bannerLayout.addView(adContainer);
                                }
                            }
                            adPending = false;
                        }

                        // A null category list becomes an empty one so that related apps can still
                        // be appended to it.
                        categories = response.body().getCategories();
                        if (categories == null)
                            categories = new ArrayList<>();

                        relatedApps = response.body().getApps();
                        if (relatedApps!=null && !relatedApps.isEmpty())
                        categories.addAll(toFeedItems(relatedApps));

                        // When both lists are empty, no adapter is set; the grid stays visible but
                        // empty because showContent has already run.
                        if (!categories.isEmpty()) {

                            // Sorts in ascending sort order, so an app with order 1 comes before a
                            // category with order 2. Collections.sort is stable, so entries with
                            // equal order keep their merged order, with categories ahead of apps.
                            Collections.sort(categories, new Comparator<Category>() {
                                @Override
                                public int compare(Category first, Category second) {
                                    return Integer.valueOf(first.getSortOrder()).compareTo(Integer.valueOf(second.getSortOrder()));
                                }
                            });


                            // Each successful load builds a new adapter that replaces the grid's
                            // previous one.
                            adapter = new CategoryAdapter(categories, MoreDetailActivity.this, MoreDetailActivity.this, startAppAd, false);
                            panelGrid.setAdapter(adapter);
                            panelGrid.setExpanded(true);

                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<PanelCategoriesResponse> call, Throwable t) {
                        // An IOException means the request never got a response, which leads to
                        // the offline layout; every other throwable, including the synthetic HTTP
                        // one, leads to the server dialog.
                        if (t instanceof IOException)
                            showOfflineState();
                        else
                             showServerError();

                    }
                });
    }

    /**
     * Reached from onCreate when no network is detected and from onFailure on an IOException.
     */
    public void showOfflineState() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        showNoInternet();

        CharSequence noInternetMessage = AppUtils.noInternetMessage(getApplicationContext());

        retryText.setText(noInternetMessage);
        // Lets any links in the no-internet message respond to taps.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        // Setting the listener replaces the previous one, so repeated failures never stack retry
        // handlers.
        retryButton.setOnClickListener (
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadPanels();
                    }
                }
        );
    }

    /**
     * Builds a new alert on each failure, so every failed retry shows another dialog.
     */
    public void showServerError(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Our Server is under Maintaince");
        // The dialog cannot be dismissed without a choice: Retry reloads, and Cancel closes the
        // activity.
        builder.setCancelable(false);
        builder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        progressDialog.show();
                        // Hides the grid before the request starts; loadPanels also hides it
                        // through hideContent.
                        panelGrid.setVisibility(View.GONE);
                        loadPanels();
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    void hideContent() {
        noInternetLayout.setVisibility(View.GONE);
        panelGrid.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        panelDescView.setVisibility(View.GONE);
    }

    void showContent() {

        if (noInternetLayout!=null)
            noInternetLayout.setVisibility(View.GONE);
        if (panelGrid!=null)
            panelGrid.setVisibility(View.VISIBLE);
        if (panelNameView!=null)
            panelNameView.setVisibility(View.VISIBLE);

        // The description is shown only when it is non-empty, the same rule onCreate applies.
        if (panelDes!=null && !panelDes.isEmpty())
            panelDescView.setVisibility(View.VISIBLE);
        else
            panelDescView.setVisibility(View.GONE);

    }

    void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
        panelGrid.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        panelDescView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_detail);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);

        AppUtils.setStatusBarBlack(this);

        // The theme is applied only when one is stored; Color.parseColor throws
        // IllegalArgumentException if the stored colour code cannot be parsed.
        ThemeConfig theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if (theme != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));


        panelGrid = (ExpandableHeightGridView) findViewById(R.id.panelGridView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);

        // The grid stays hidden until the first successful response calls showContent.
        panelGrid.setVisibility(View.GONE);

        bannerLayout = (LinearLayout) findViewById(R.id.banner_ad_bottom_linear_layout);

        //NoInternet
        noInternetLayout = (LinearLayout) findViewById(R.id.more_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.more_list_retry_text);
        retryButton = (Button) findViewById(R.id.more_list_retry_button);

        panelNameView = (TextView) findViewById(R.id.more_page_detail_panel_name);
        panelDescView = (TextView) findViewById(R.id.more_page_detail_panel_short_description);

        panelId = getIntent().getIntExtra("panelID", -1);
        panelName = getIntent().getStringExtra("panelName");
        panelDes = getIntent().getStringExtra("panelDes");

        relatedHeading = getIntent().getStringExtra("panelRelatedHeading");
        relatedDesc = getIntent().getStringExtra("panelRelatedDesc");

        // Hides the description view when the intent brings no description, so it takes no space.
        if (panelDes != null && !panelDes.isEmpty()){
            panelDescView.setVisibility(View.VISIBLE);
        } else {
            panelDescView.setVisibility(View.GONE);
        }

        panelNameView.setTypeface(FontUtils.getRegularFont(this));
        panelDescView.setTypeface(FontUtils.getLightFont(this));

        panelNameView.setText(panelName);
        panelDescView.setText(panelDes);

        adsenseAccess = AppUtils.getObject(this, AppConfig.prefsFileName, "adsensaccess", AdSettings.class);

        if (adsenseAccess!=null) {

            // An AdMob interstitial starts loading right away; any other type only creates the
            // StartApp ad, which onResume loads.
            if (adsenseAccess.isInterstitialEnabled()) {

                if (adsenseAccess.getInterstitialType() == TypeIds.admobAdType) {
                    interstitialAd = new InterstitialAdHelper(this);
                    interstitialAd.loadAd();
                } else {
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                }
            }
        }




        apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);

        // Skips the request when the network check fails and goes straight to the offline layout,
        // whose retry button calls loadPanels.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            loadPanels();
        else
            showOfflineState();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Binds the search view to this activity's searchable configuration, so submitted queries
        // go to the search target that configuration names.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up button closes this activity and returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
            // Opens the favourites and then closes this activity; the break falls through to the
            // superclass, whose result is returned.
            case R.id.action_menu_fav_likes:
                AppUtils.openFavorites(getApplicationContext());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the screen view on every resume, not just on the first start.
        analytics.setCurrentScreen(this,"More Page","Activity");

        // Runs only when a StartApp ad exists and is not ready; the content stays hidden until the
        // ad either loads or fails, and both callbacks show it again.
        if (startAppAd!=null && !startAppAd.isReady()) {
            hideContent();
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    showContent();
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    showContent();
                }
            });
        }
    }
}
