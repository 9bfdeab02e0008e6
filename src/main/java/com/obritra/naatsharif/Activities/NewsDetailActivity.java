/*
 * Shows one news item passed in the "news" intent extra: its title, its HTML description in a
 * flowing text view, and its image fetched from the configured server path. When a network is
 * available it then asks the API for related news and a grid of app entries. It fills a horizontal
 * list and an expanding grid, hiding either panel when its list is empty, while a loading dialog
 * covers the screen until the reply or a failure. Tapping a related item opens another instance of
 * this screen through launchWithAd, which uses a static launch counter in AppUtils to space out
 * interstitial ads; tapping a grid entry opens that app's store page. Ad objects are chosen in
 * onCreate from stored AdSettings and reloaded in onResume.
 */
package com.obritra.naatsharif.Activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.NewsPanelAdapter;
import com.obritra.naatsharif.adapters.NewsPromotionGridAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.AppData;
import com.obritra.naatsharif.model.LatestNewsResponse;
import com.obritra.naatsharif.model.News;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.ExpandableHeightGridView;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.utilities.HorizontalSpaceDecoration;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.RecyclerItemClickListener;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

import uk.co.deanwild.flowtextview.FlowTextView;

public class NewsDetailActivity extends AppCompatActivity {
    /**
     * Item shown on this screen, read from the intent in onCreate; its id also selects the related
     * news requested in loadRelatedNews.
     */
    private News news;
    NewsPanelAdapter newsAdapter;
    private ProgressBar promotionalProgressBar;
    private FlowTextView descriptionView;
    private TextView titleView;
    private TextView panelNameView, gridPanelNameView;
    private RecyclerView relatedRecyclerView;
    private ApiService apiService;
    /**
     * relatedNews and gridItems stay null until the related-news reply arrives; the click
     * listeners index into them by position, which holds because neither the list nor the grid has
     * an adapter, and so any items, before then.
     */
    private ArrayList<News> relatedNews;
    private ArrayList<AppData> gridItems;
    private NewsPromotionGridAdapter gridAdapter;
    private ImageView detailImage;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Set in onCreate only when AdSettings pick the AdMob interstitial type, and replaced with a
     * newly loading helper in launchWithAd after an AdMob interstitial was shown or was not ready.
     */
    private InterstitialAdHelper interstitialAd;
    /**
     * One shared decoration instance, so loadRelatedNews can remove it before adding it again.
     */
    private HorizontalSpaceDecoration spacingDecoration;
    private AdSettings adsenseAccess;
    private LinearLayout bannerAdLayout;
    private RelativeLayout completePanel, gridPanel;
    private ExpandableHeightGridView gridView;
    private ProgressDialog loadingDialog;
    private ThemeConfig theme;

    /**
     * Created only when AdSettings pick the StartApp interstitial type; while null, launchWithAd
     * skips the StartApp branch.
     */
    private StartAppAd startAppAd;

    /**
     * Opens the intent, possibly after an interstitial: it tries the AdMob ad held by
     * InterstitialAdHelper first, then a ready StartApp ad, and otherwise opens at once. Outside
     * the two AdMob branches this screen is finished after starting the intent, so the new detail
     * screen takes its place on the back stack; in the AdMob branches it stays open beneath the
     * new one.
     */
    public void launchWithAd(final Intent intent) {
        // Every AppConfig.interstitialFrequency launches an interstitial is shown before opening the intent
        AppUtils.sharedCounter = AppUtils.sharedCounter + 1;
        // The second test adds nothing once the first holds: an ad is attempted only when the
        // counter equals AppConfig.interstitialFrequency exactly. If the limit is 3, the third launch tries
        // an ad and the counter goes back to 0.
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency && AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
            // Reset before any ad is tried, so the count restarts even when no ad can be shown in
            // the end.
            AppUtils.sharedCounter = 0;
            InterstitialAd localAd = InterstitialAdHelper.getInterstitialAd();
            if (localAd != null) {
                if (localAd.isLoaded()) {
                    // The listener is set right after show(); the intent opens only when the user
                    // closes the ad.
                    localAd.show();
                    localAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            // An AdMob InterstitialAd is single-use, so a new helper starts
                            // loading the next ad before the intent opens.
                            interstitialAd = new InterstitialAdHelper(NewsDetailActivity.this);
                            interstitialAd.loadAd();
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAd = new InterstitialAdHelper(NewsDetailActivity.this);
                            interstitialAd.loadAd();
                        }
                    });

                } else {
                    // Not loaded yet: start a new load for a later launch and open the intent
                    // without waiting for it.
                    interstitialAd = new InterstitialAdHelper(NewsDetailActivity.this);
                    interstitialAd.loadAd();
                    startActivity(intent);

                }


            } else if (startAppAd != null && startAppAd.isReady()) {
                // In debug mode no ad is shown and the news opens at once.
                if (!AppConfig.isDebugMode) {
                    // Whether the ad is hidden after showing or fails to display, the intent opens
                    // and this screen finishes; display and click events need no action.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }
                    });
                } else {
                    startActivity(intent);
                    finish();
                }
            } else {
                // No ad object is ready at this point, so the intent opens at once.
                startActivity(intent);
                finish();
            }
        } else {
            // Counter is still below the frequency, so the intent opens without any ad.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requests items related to the current news id, sending the app's credentials and package
     * name. One reply supplies both the related news list and the grid entries. On success it
     * builds both adapters, sets each panel's visibility, may add a banner and ends the loading
     * state. On failure it ends the loading state and hides both panels. Retrofit delivers these
     * callbacks on the Android main thread, so views are updated directly.
     */
    public void loadRelatedNews() {

        apiService.getLatestNews(getApplicationContext().getResources().getString(R.string.username),
                getApplicationContext().getResources().getString(R.string.password), news.getId(), getPackageName()).enqueue(new Callback<LatestNewsResponse>() {
            @Override
            public void onResponse(Call<LatestNewsResponse> call, Response<LatestNewsResponse> response) {
                // A null body, for example from an HTTP error response, takes the failure path.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                relatedNews = response.body().getNewsList();
                gridItems = response.body().getGridList();
                // Card size for the horizontal items, read from dimension resources in pixels and
                // truncated to whole pixels.
                int width = (int) getApplicationContext().getResources().getDimension(R.dimen.new_second_style_width);
                int height = (int) getApplicationContext().getResources().getDimension(R.dimen.new_second_style_height);
                for (News n : relatedNews) {
                    n.setViewType(6);
                }
                newsAdapter = new NewsPanelAdapter(relatedNews, getApplicationContext(), height, width);
                LinearLayoutManager newsPanelLayoutManager = new LinearLayoutManager(getApplicationContext());
                newsPanelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                relatedRecyclerView.setLayoutManager(newsPanelLayoutManager);
                // Removing first keeps the spacing from being applied twice if this callback runs
                // again on the same RecyclerView.
                relatedRecyclerView.removeItemDecoration(spacingDecoration);
                relatedRecyclerView.addItemDecoration(spacingDecoration);
                relatedRecyclerView.setAdapter(newsAdapter);
                // An empty reply hides the whole related panel instead of leaving an empty strip.
                if (relatedNews.size() <= 0) {
                    completePanel.setVisibility(View.GONE);
                } else {
                    completePanel.setVisibility(View.VISIBLE);
                }
                gridAdapter = new NewsPromotionGridAdapter(gridItems, getApplicationContext());
                gridView.setAdapter(gridAdapter);
                gridView.setExpanded(true);

                if (gridItems.size() <= 0) {
                    gridPanel.setVisibility(View.GONE);
                } else {
                    gridPanel.setVisibility(View.VISIBLE);
                }

                // A banner view is added on every successful reply; only the AdMob and StartApp
                // types add a view, and any other type adds nothing.
                if (adsenseAccess.isNewsDetailBannerEnabled()) {
                    if (adsenseAccess.getNewsDetailBannerType() == TypeIds.admobAdType)
                        bannerAdLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                    else if (adsenseAccess.getNewsDetailBannerType() == TypeIds.startAppAdType)
                        bannerAdLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));

                }

                // Runs after the panel visibility is set; hideLoadingState does not touch either
                // panel, so the choice made above stands.
                hideLoadingState();
            }

            @Override
            public void onFailure(Call<LatestNewsResponse> call, Throwable t) {
                // Both transport errors and null bodies arrive here; the news text stays visible
                // and only the related sections are hidden.
                hideLoadingState();
                completePanel.setVisibility(View.GONE);
                gridPanel.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Covers the screen with the modal dialog and hides every content view, including both related
     * panels, until loadRelatedNews ends.
     */
    public void showLoadingState() {
        loadingDialog.show();
        titleView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        bannerAdLayout.setVisibility(View.GONE);
        detailImage.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        relatedRecyclerView.setVisibility(View.GONE);
        completePanel.setVisibility(View.GONE);
        gridPanel.setVisibility(View.GONE);

    }

    /**
     * Dismisses the dialog only if it is showing, then restores the content views. It leaves
     * completePanel and gridPanel alone, because their visibility depends on the reply.
     */
    public void hideLoadingState() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        titleView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        panelNameView.setVisibility(View.VISIBLE);
        bannerAdLayout.setVisibility(View.VISIBLE);
        detailImage.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        relatedRecyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the news from the intent, fills the static parts of the screen, prepares the ad
     * objects, then starts the related-news load. The content view must be set before the
     * findViewById calls, and loadingDialog must exist before showLoadingState runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail);
        // The intent must carry a News under "news"; the title and description lines below read it
        // with no null check.
        news = (News) getIntent().getSerializableExtra("news");

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppUtils.setStatusBarBlack(this);

        // When no theme is stored, the action bar keeps its default colour; a stored colour code
        // must be a string Color.parseColor accepts, such as "#RRGGBB", or that call throws.
        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of the four of ARGB_8888 and so halves bitmap memory.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();

        spacingDecoration = new HorizontalSpaceDecoration((int) getResources().getDimension(R.dimen.news_panel_cat_left_space));


        apiService = ServiceProvider.getClient(this).create(ApiService.class);

        // Stored under the key "adsensaccess"; this screen reads it below without a null check, so
        // the settings must already be saved before it opens.
        adsenseAccess = AppUtils.getObject(this, AppConfig.prefsFileName, "adsensaccess", AdSettings.class);


        descriptionView = (FlowTextView) findViewById(R.id.flow_news_text_view);
        panelNameView = (TextView) findViewById(R.id.news_detail_panel_name);
        relatedRecyclerView = (RecyclerView) findViewById(R.id.news_detail_panel_RV);
        titleView = (TextView) findViewById(R.id.detail_news_title);
        detailImage = (ImageView) findViewById(R.id.news_detail_image);
        gridPanelNameView = (TextView) findViewById(R.id.news_detail_panel_name_grid);
        gridView = (ExpandableHeightGridView) findViewById(R.id.news_detail_panel_Grid_view);
        completePanel = (RelativeLayout) findViewById(R.id.news_detail_complete_panel);
        gridPanel = (RelativeLayout) findViewById(R.id.news_detail_complete_panel_grid);
        promotionalProgressBar = (ProgressBar) findViewById(R.id.news_detail_related_promotional_progress_bar);
        bannerAdLayout = (LinearLayout) findViewById(R.id.news_detail_page_banner_ad);
        loadingDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays until hideLoadingState dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading Data...");

        titleView.setText(news.getTitle());
        titleView.setTypeface(FontUtils.getBoldFont(this));
        // The description arrives as HTML and is turned into styled text for the flowing text
        // view.
        Spanned description = Html.fromHtml(news.getDescription());
        descriptionView.setText(description);
        descriptionView.setTypeface(FontUtils.getRegularFont(this));
        descriptionView.setTextSize(getResources().getDimension(R.dimen.news_detail_text_description_size));

        // Shows a transparent image in the view before the remote load starts.
        detailImage.setImageResource(R.mipmap.transparent);
        // The URL is the base domain string, then AppConfig.newsImagesPath, then the image name,
        // joined with no separator added, so each part must carry its own slashes. All four
        // listener callbacks are empty.
        imageLoader.displayImage(
                getResources().getString(R.string.domain_base_url) + AppConfig.newsImagesPath + news.getImage(),
                detailImage,
                displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                });

        panelNameView.setTypeface(FontUtils.getBoldFont(this));
        gridPanelNameView.setTypeface(FontUtils.getBoldFont(this));

        // Prepares at most one interstitial source: AdMob starts loading now, while StartApp only
        // gets its ad object here and onResume loads it.
        if (adsenseAccess.isInterstitialEnabled()) {
            if (adsenseAccess.getInterstitialType() == TypeIds.admobAdType) {
                interstitialAd = new InterstitialAdHelper(this);
                interstitialAd.loadAd();

            } else if (adsenseAccess.getInterstitialType() == TypeIds.startAppAdType) {
                startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
            }
        }

        // When offline, only the related sections are hidden; the news itself is already on
        // screen.
        if (NetworkUtils.isNetworkAvailable(NewsDetailActivity.this)) {
            showLoadingState();
            loadRelatedNews();
        } else {
            completePanel.setVisibility(View.GONE);
            gridPanel.setVisibility(View.GONE);
        }

        // Each tap on a related item opens a new detail screen for that item through launchWithAd,
        // which may show an interstitial first.
        relatedRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                relatedRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                intent.putExtra("news", relatedNews.get(position));
                launchWithAd(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));


        // A grid tap opens the store page for the package name of the tapped entry.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                AppUtils.openStorePage(gridItems.get(position).getPackageName(), NewsDetailActivity.this);

            }
        });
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
     * Up finishes this screen. The favourites item opens favourites and also finishes, then falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;


        }

        if (id == R.id.action_menu_fav_likes) {
            AppUtils.openFavorites(getApplicationContext());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the StartApp ad only when the object exists and is not ready, so each return to this
     * screen refills it after use. Any exception from the load call is caught and dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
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
        } catch (Exception e) {

        }
    }
}
