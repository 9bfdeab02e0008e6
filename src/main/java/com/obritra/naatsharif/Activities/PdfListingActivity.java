/*
 * Lists the items of one category, passed as JSON in the "CatgeroryObject" extra and fetched from
 * the API when the screen opens. A reply with exactly one item skips the list and opens
 * DetailPDFActivityTwo for it. Otherwise the items go into a PdfAdapter behind one blank leading
 * entry. A transport failure shows an inline no-internet panel with a retry button, any other
 * failure shows a blocking Retry/Cancel dialog, and both retry paths call loadPdfList again.
 * Banner and native ads from stored AdSettings are added on the first successful reply only, and
 * the "source" extra decides whether leaving the screen goes to MainActivity.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.PdfAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.CategoryDataInfo;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;

public class PdfListingActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Category category;
    private ApiService apiService;
    PdfAdapter pdfAdapter;
    private ArrayList<CategoryDataInfo> pdfList;
    private ProgressDialog loadingDialog;
    private LinearLayout noInternetLayout, bottomLayout, nativeAdLayout;
    private TextView retryText;
    private Button retryButton;
    private AdSettings adsenseAccess;
    private InterstitialAdHelper interstitialAd;
    private FirebaseAnalytics analytics;
    /**
     * Value of the "source" extra, -1 when it is absent; the value 100 makes back and up open
     * MainActivity.
     */
    private int sourceType = -1;
    /**
     * Cleared after the first successful reply, so a retry never adds a second banner or native
     * ad.
     */
    private boolean showAdsOnLoad = true;
    /**
     * Non-null only for the StartApp interstitial type; it is passed to PdfAdapter and reloaded in
     * onResume.
     */
    private StartAppAd startAppAd = null;
    private ThemeConfig theme;


    /**
     * Shows the loading state and requests the category's items with the app credentials. On
     * success it either opens the single item or builds the list. On failure it picks the
     * no-internet panel or the server-error dialog by exception type.
     */
    void loadPdfList(final Category category) {
        showLoadingState();
        DataModelRequest request = new DataModelRequest(getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), category.getId());
        apiService.getCategoryDataList(request).enqueue(new Callback<ArrayList<CategoryDataInfo>>() {
            @Override
            public void onResponse(Call<ArrayList<CategoryDataInfo>> call, Response<ArrayList<CategoryDataInfo>> response) {
                // A null body, for example from an HTTP error response, takes the failure path.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                pdfList = response.body();

                // adsenseAccess is null when no settings were stored, and then no ad is added.
                if (adsenseAccess != null && showAdsOnLoad) {
                    if (adsenseAccess.isPdfListBannerEnabled()) {
                        if (adsenseAccess.getPdfListBannerType() == TypeIds.admobAdType)
                            bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                        else if (adsenseAccess.getPdfListBannerType() == TypeIds.startAppAdType)
                            bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));


                    }

                    if (adsenseAccess.isNativeAdEnabled()) {

                        if (adsenseAccess.getNativeAdType() == TypeIds.admobAdType) {
                            // Only AdMob native ads are handled; any other native type adds
                            // nothing.
                            nativeAdLayout.addView(AdViewFactory.createNativeAdView(getApplicationContext()));
                        }
                    }

                    showAdsOnLoad = false;
                }


                // A single entry opens its detail screen directly
                if (pdfList.size() == 1) {
                    hideLoadingState();
                    // The detail screen receives only the item's source name. This screen then
                    // finishes, so back does not return to a one-item list.
                    Intent intent = new Intent(PdfListingActivity.this,
                            DetailPDFActivityTwo.class);
                    intent.putExtra("sourceName", pdfList.get(0).getSourceName());
                    startActivity(intent);
                    finish();

                } else {
                    // The blank entry at index 0 shifts the fetched items by one: fetched item i
                    // sits at adapter position i + 1, so 3 items give 4 rows. An empty reply also
                    // lands here and gives a list holding only the blank entry.
                    ArrayList<CategoryDataInfo> listData = new ArrayList<>();
                    listData.add(new CategoryDataInfo());
                    listData.addAll(pdfList);
                    // The adapter gets this activity, the StartApp ad (possibly null), and the
                    // category's name and description.
                    pdfAdapter = new PdfAdapter(listData, PdfListingActivity.this, PdfListingActivity.this,
                            startAppAd, category.getName(), category.getDescription());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(pdfAdapter);

                    hideLoadingState();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CategoryDataInfo>> call, Throwable t) {
                // Retrofit reports connection and read failures as IOException, so those get the
                // retry panel; every other failure, including the HTTP exception built above, gets
                // the dialog.
                if (t instanceof IOException) {
                    showNoInternet();

                } else {

                    // showServerError also dismisses the dialog, but without this null check.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // Hides any no-internet panel left from an earlier failure, so only the dialog
                    // shows.
                    noInternetLayout.setVisibility(View.GONE);
                    showServerError();
                }
            }
        });
    }


    /**
     * Shows the dialog and hides the list and both ad areas. An exception from show() is caught,
     * so the views below are still hidden.
     */
    void showLoadingState() {

        try {
            if (loadingDialog != null)
                loadingDialog.show();
        } catch (Exception e) {

        }

        bottomLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
    }

    /**
     * Dismisses the dialog only if it is showing, then makes the list and both ad areas visible
     * again.
     */
    void hideLoadingState() {

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        bottomLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Show "No Internet Connection" view
     */
    public void showNoInternet() {
        // Relies on loadingDialog existing, which onCreate ensures before the first call.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        noInternetLayout.setVisibility(View.VISIBLE);
        // The message may contain links; LinkMovementMethod makes them tappable.
        retryText.setText(AppUtils.noInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        // Each call replaces the earlier listener, so repeated failures still leave a single retry
        // action.
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no network the tap does nothing and the panel stays. With a network,
                // loadPdfList shows the loading state again right after these lines.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    hideLoadingState();
                    noInternetLayout.setVisibility(View.GONE);
                    loadPdfList(category);
                }
            }
        });
    }

    /**
     * Offers a blocking choice: Retry reloads the same category, and Cancel closes this screen.
     */
    public void showServerError() {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        // Setting Dialog Message
        dialog.setMessage("Our Server is under Maintaince");
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        // On pressing Retry button
        dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                showLoadingState();
                loadPdfList(category);
            }
        });

        // on pressing cancel button
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Showing Alert Message
        dialog.create().show();
    }

    /**
     * Source 100 replaces the default back action with a new MainActivity and finishes this
     * screen. Any other value, including -1 for a missing extra, uses the default.
     */
    @Override
    public void onBackPressed() {

        if (sourceType != -1) {
            if (sourceType == 100) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }

    }

    /**
     * The dialog, views, settings and service are all set up before loadPdfList or showNoInternet
     * runs, since both rely on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_listing);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        analytics = FirebaseAnalytics.getInstance(this);

        AppUtils.setStatusBarBlack(this);

        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));


        final Gson gson = new Gson();
        String categoryJson = getIntent().getStringExtra("CatgeroryObject");
        sourceType = getIntent().getIntExtra("source", -1);
        // A missing extra gives a null category, and loadPdfList() then fails on getId().
        category = gson.fromJson(categoryJson, Category.class);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Your Data is loading ..");
        loadingDialog.setCancelable(false);
        recyclerView = (RecyclerView) findViewById(R.id.pdfList);
        bottomLayout = (LinearLayout) findViewById(R.id.pdf_bottom_linear_layout);
        nativeAdLayout = (LinearLayout) findViewById(R.id.native_pdf_ad_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.pdf_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.pdf_list_retry_text);
        retryButton = (Button) findViewById(R.id.pdf_list_retry_button);
        adsenseAccess = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,
                "adsensaccess", AdSettings.class);
        // Empty until the first reply replaces it.
        pdfList = new ArrayList<CategoryDataInfo>();
        apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);


        // AdMob interstitials start loading now; a StartApp ad is only created here and loaded in
        // onResume.
        if (adsenseAccess != null) {
            if (adsenseAccess.isInterstitialEnabled()) {
                if (adsenseAccess.getInterstitialType() == TypeIds.admobAdType) {
                    interstitialAd = new InterstitialAdHelper(this);
                    interstitialAd.loadAd();

                } else if (adsenseAccess.getInterstitialType() == TypeIds.startAppAdType) {
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                }
            }
        }


        // Offline at start, the no-internet panel appears without any request being made.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPdfList(category);

        } else {
            showNoInternet();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    /**
     * Up opens MainActivity first when source is 100 and finishes this screen in every case. It
     * then falls through to the favourites check and the default handling, as the favourites item
     * also does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            if (sourceType != -1) {
                if (sourceType == 100)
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
     * Records the screen name for analytics on every resume, then refills the StartApp ad if it
     * exists and is not ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "Pdf Listing", "Activity");

        if (startAppAd != null) {

            if (!startAppAd.isReady()) {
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
    }
}
