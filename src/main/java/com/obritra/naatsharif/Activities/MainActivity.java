/*
 * Drives the home screen. It shows the last saved server configuration at once, then fetches fresh
 * app data, applies its ad, theme and URL-template settings, and lists panel groups in a
 * RecyclerView under an auto-scrolling banner pager. fetchAppData requests page 0 and passes the
 * parsed AppData to applyAppData. After that, reaching the bottom of the scroll view calls
 * loadMoreData for later pages, which appends groups to the same panelGroups list the adapter
 * shows. Both requests check and set the shared isSyncing flag so they do not overlap, and
 * pageNumber holds the next page to request. Side paths request location permission to report a
 * country code, offer a system manager's protected-apps screen, check for a required upgrade, and
 * handle drawer and menu actions such as login state and sharing.
 */
package com.obritra.naatsharif.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.BannerPagerAdapter;
import com.obritra.naatsharif.adapters.PanelAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.AppData;
import com.obritra.naatsharif.model.AppSuspendResponse;
import com.obritra.naatsharif.model.BannerItem;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.DataModelForAppsCountryCodeRequest;
import com.obritra.naatsharif.model.Panel;
import com.obritra.naatsharif.model.PanelEntry;
import com.obritra.naatsharif.model.PanelGroup;
import com.obritra.naatsharif.model.PanelItem;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.CustomSwipeRefreshLayout;
import com.obritra.naatsharif.utilities.InteractiveScrollView;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.LocationFinder;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the drawer's item listener, so every drawer tap arrives in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private FirebaseAnalytics analytics;
    /**
     * Local likes storage. The drawer's logout action wipes it.
     */
    private LikesDatabase favoritesStore;
    /**
     * The configuration currently applied. onCreate parses it from the saved JSON, each non-null
     * page-0 response in fetchAppData replaces it, and a pull-to-refresh empties its lists before
     * refetching.
     */
    private AppData cachedAppData;
    /**
     * The last parsed load-more page. Only its panel groups are used, and they are appended to
     * panelGroups.
     */
    private AppData fetchedAppData;
    private TextView navAppText, retryText;
    /**
     * Built in onCreate before location is requested, so the location callback, both data requests
     * and the upgrade check can all rely on it being set.
     */
    ApiService apiService;
    private Toolbar toolbar;
    private ImageView navImage;
    private Button retryButton;
    private LinearLayout navHeaderContainer, noInternetLayout, bottomBannerLayout, loadMoreLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    CirclePageIndicator pageIndicator;
    /**
     * Filled from the upgrade-check response; a positive status in it opens the upgrade dialog.
     */
    private AppSuspendResponse updateInfo;
    /**
     * Banner entries for the pager. applyAppData replaces a null value with an empty list before
     * the banner check.
     */
    private ArrayList<BannerItem> banners = null;
    /**
     * panelGroups backs the PanelAdapter. applyAppData swaps in the response's own list and builds
     * a new adapter on it, while loadMoreData appends to it in place, so later pages appear
     * without a new adapter.
     */
    private ArrayList<PanelGroup> panelGroups = null, extraPanelGroups = null;
    /**
     * Cleared after the first applyAppData. The bottom banner view is therefore added once per
     * activity instance, even though cached data and every refresh run applyAppData again.
     */
    private boolean adBannerPending = true;
    /**
     * Created only when StartApp interstitials are configured. onResume reloads it whenever it is
     * not ready.
     */
    private StartAppAd startAppAd = null;
    /**
     * Both values are in milliseconds: the wait before the banner pager starts auto-scrolling, and
     * the time between page changes.
     */
    private int bannerDelay = 3000, bannerInterval = 3000;
    /**
     * Cleared whenever the panel data is emptied. Because it is static, every instance of this
     * activity shares it.
     */
    private static boolean hasPanelData;
    /**
     * Created and preloaded only when AdMob interstitials are enabled in the applied ad settings.
     */
    private InterstitialAdHelper adHelper = null;
    /**
     * The ad settings read back from preferences in applyAppData. They decide the banner type, the
     * interstitial type and the interstitial frequency.
     */
    private AdSettings adConfig;
    private int requestCount = 0;
    private ArrayList<Panel> panels;
    private PanelAdapter panelAdapter;
    RecyclerView panelListView;
    RelativeLayout bannerLayout;
    AutoScrollViewPager bannerPager;
    LinearLayoutManager panelLayoutManager;
    LinearLayout loadingLayout;
    /**
     * isLoadingMore stops repeated bottom-reached triggers while a page is loading. hasMorePages
     * turns false once a page returns no groups. isFetching is true only while the page-0 request
     * is in flight, which keeps the load-more indicator hidden during it.
     */
    private boolean isLoadingMore = false, hasMorePages = true, isFetching = false;
    private int initialPage = 1;
    private boolean hasCachedData = false;
    /**
     * The next page number to send. fetchAppData resets it to 0, and each parsed response moves it
     * on by one, so the first load-more call asks for page 1.
     */
    public int pageNumber = 0;

    NavigationView navigationView;
    /**
     * Static and public so other classes can reach the refresh spinner; PanelAdapter also receives
     * it through its constructor.
     */
    public  static CustomSwipeRefreshLayout  swipeRefresh;
    private InteractiveScrollView mainScrollView;
    /**
     * Delivers fixes to locationListener once location permission has been granted.
     */
    LocationFinder locationHelper = new LocationFinder();

    /**
     * Stretches the banner pager's page-change animation by this factor.
     */
    private double scrollDurationFactor = 5;

    Typeface lightFont;
    Typeface regularFont;

    //----------------------Location Service --------------------//

    public LocationFinder.LocationCallback locationListener = new LocationFinder.LocationCallback() {
        @Override
        public void onLocationResult(Location location) {
            // Runs when a location fix arrives. It turns the coordinates into a country code,
            // saves it, and registers it with the server together with the stored registration
            // key.
            double lng = location.getLongitude();
            double lat = location.getLatitude();
            String code = null;
            try {
                // The result is stored under countryCodeKey in the package-named preferences, and
                // fetchAppData and loadMoreData send it with every data request.
                code = AppUtils.getCountryCode(MainActivity.this, lat, lng);
                String packageName = MainActivity.this.getPackageName();


                AppUtils.putString(MainActivity.this, packageName, AppConfig.countryCodeKey, code);
                ApiService notificationService = new Retrofit.Builder().baseUrl(MainActivity.this.getApplicationContext().getResources()
                        .getString(R.string.domain_base_url) + "NotificationService/")
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                        .build()
                        .create(ApiService.class);


                // The account credentials come from string resources. The registration key is read
                // back from the same package-named preferences the country code was just written
                // to.
                retrofit2.Call<String> call2 = MainActivity.this.apiService.registerWithCountryCode(MainActivity.this.getApplicationContext().getResources().getString(R.string.username),
                        MainActivity.this.getApplicationContext().getResources().getString(R.string.password), MainActivity.this.getPackageName(),
                        AppUtils.getString(MainActivity.this, packageName, AppConfig.registrationKey), code);
                // The registration result is not used, so success and failure are both ignored.
                call2.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> request, Response<String> response) {


                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                // Any failure here, including the country-code lookup, is only printed. The app
                // continues without a stored country code.
                e.printStackTrace();
            }
        }
    };
    //------------------------- Location -------------------
    private String permissionTag = "PermissionTag";
    /**
     * Set by fetchAppData and loadMoreData, and cleared in their callbacks or on a thrown
     * exception. While it is set, a second request of either kind is refused.
     */
    private boolean isSyncing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission check runs before the layout is set. When the user is asked, it returns
        // false, and location is then requested from onRequestPermissionsResult instead of below.
        final boolean locationGranted = requestLocationPermission();
        // Shown at most until the user opts out, or never again if this device lacks the matching
        // settings screen.
        showProtectedAppsPrompt();
        setContentView(R.layout.activity_main);

        //---------------------------- ToolBar Settings ------------------------------------//
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //---------------------------- Instances Declrations ------------------------------------//
        favoritesStore = new LikesDatabase(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // Starts as an empty AppData so the refresh listener can call its getters before any data
        // has been parsed.
        cachedAppData = new AppData();
        panels = new ArrayList<>();

        //---------------------------- Drawer Initialization ------------------------------------//
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle connects the toolbar's hamburger button to the drawer, and syncState draws
        // the icon in its closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header is a separate view, so its children must be looked up through it
        // rather than through the activity.
        View header = navigationView.getHeaderView(0);
        updateInfo = new AppSuspendResponse();

        navHeaderContainer = (LinearLayout) header.findViewById(R.id.nav_header_container);
        navAppText = (TextView) header.findViewById(R.id.nav_app_text);
        navImage = (ImageView) header.findViewById(R.id.nav_imageView);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.bannerPager);
        panelListView = (RecyclerView) findViewById(R.id.panelListView);
        loadMoreLayout = (LinearLayout) findViewById(R.id.LoadMoreLayout);
        mainScrollView = (InteractiveScrollView) findViewById(R.id.main_scroll_view);

        noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_layout);
        retryText = (TextView) findViewById(R.id.retry_text);
        retryButton = (Button) findViewById(R.id.retry_button);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator dots take the selected and unselected colors from resources; the selected
        // color is also used for the outline.
        pageIndicator.setPageColor(getResources().getColor(R.color.dotUnSelectedColor));
        pageIndicator.setFillColor(getResources().getColor(R.color.dotSelectedColor));
        pageIndicator.setStrokeColor(getResources().getColor(R.color.dotSelectedColor));
        noInternetLayout.setVisibility(View.GONE);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingProgress);
        //-------------------- Font Initialization --------------------//
        lightFont = Typeface.createFromAsset(getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "Fonts/Lato-Regular.ttf");
        panelGroups = new ArrayList<>();
        extraPanelGroups = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();

        //---------------------------- Font Settings ------------------------------------//
        navAppText.setTypeface(regularFont);
        bottomBannerLayout = (LinearLayout) findViewById(R.id.main_bottom_banner_ad);
        //---------------------------- Custom Methods Calls...  ------------------------------------//
        AppUtils.setStatusBarBlack(this);
        // One Retrofit service for this screen, built on the client ServiceProvider returns for
        // the application context.
        apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);
        // Only when both permissions were already granted; otherwise the permission callback
        // starts the request.
        if (locationGranted) locationHelper.requestLocation(getApplicationContext(), locationListener);

        //---------------------------- Initialize Layouts. ------------------------------------//
        swipeRefresh = (CustomSwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // Pull-to-refresh does a full reload from page 0 when the network is up and no request is
        // running.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Emptying the cached lists and the adapter before fetching keeps the old
                    // groups from reappearing next to the new ones.
                    if (!isSyncing) {
                        if (cachedAppData.getPanelGroups() != null) {
                            cachedAppData.getPanelGroups().clear();
                        }
                        if (cachedAppData.getPanels() != null) {
                            cachedAppData.getPanels().clear();
                            hasPanelData = false;
                        }
                        panelGroups.clear();
                        if (panelAdapter != null) panelAdapter.notifyDataSetChanged();
                        // Clearing hasCachedData makes fetchAppData show the full loading state
                        // instead of keeping the old content visible.
                        hasCachedData = false;
                        // Removing this listener makes fetchAppData's success path call
                        // setupScrollListeners again, and the load-more indicator is hidden to
                        // match.
                        mainScrollView.setOnBottomReachedListener(null);
                        if (loadMoreLayout.getVisibility() == View.VISIBLE) {
                            loadMoreLayout.setVisibility(View.GONE);
                        }
                        fetchAppData();
                    } else {
                        // The spinner is stopped by hand because no new request will end it.
                        swipeRefresh.setRefreshing(false);
                        AppUtils.showToast(MainActivity.this, "Please wait, syncing is already in progress!!");
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    // Offline with cached content, the content stays on screen; the no-internet
                    // panel only replaces an empty screen.
                    if (!hasCachedData) {
                        showNoInternetState();
                    }
                }

            }
        });
        // Turns off pull-to-refresh while a finger is on the banner, so horizontal swipes do not
        // start a refresh. Lifting the finger turns it back on.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                swipeRefresh.setEnabled(false);
                switch (motionEvent.getAction()) {
                    case (MotionEvent.ACTION_UP):
                        swipeRefresh.setEnabled(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still handles the
                // swipe itself.
                return false;
            }
        });

        // Cached response text written by fetchAppData. Rendering it first fills the screen
        // before, or without, any network call.
        String savedJson = AppUtils.getString(this, getPackageName(), "JSONData");
        // Null, empty and single-space values are skipped. fetchAppData stores an empty string for
        // a "{}" response, so that case is skipped as well.
        if (savedJson != null && !savedJson.isEmpty() && !savedJson.equalsIgnoreCase(" ")) {
            hasCachedData = true;
            Gson gson = new Gson();
            try {
                // Any exception while parsing or applying the cached data ends up in the toast
                // below; the network fetch that follows still runs.
                cachedAppData = gson.fromJson(savedJson, AppData.class);
                applyAppData(cachedAppData);
            } catch (Exception e) {
                AppUtils.showToast(this, "We are updating our services, please try later");
            }
        }

        // The fetch runs whether or not cached data was shown. Without a network, only an empty
        // screen turns into the no-internet panel.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefresh.setRefreshing(true);
            fetchAppData();
        } else {
            if (!hasCachedData) {
                showNoInternetState();
            }
        }
    }

    /**
     * This builds display items from the panel's entries, each holding its entry's own category (type,
     * link, package and playlist fields included) with an empty tag. Each entry must have a non-null category.
     */
    private ArrayList<PanelItem> buildPanelItems(Panel panel) {
        ArrayList<PanelItem> panelItems = new ArrayList<>();
        // Entries are copied in list order; the caller sorts the resulting items by order
        // afterwards.
        for (int pe = 0; pe < panel.getEntries().size(); pe++) {
            PanelEntry entry = panel.getEntries().get(pe);
            PanelItem item = new PanelItem();
            item.setId(entry.getId());
            item.setTitle(entry.getTitle());
            item.setImageUrl(entry.getImageUrl());
            item.setOrder(entry.getOrder());
            item.setType(entry.getType());
            // category is the entry's own object, so the setters below write onto it. Each copies
            // a value from that same object back, except the tag, which becomes empty.
            // setFavorite(false) is followed by the object's own flag, so that flag ends where it
            // started.
            Category category = entry.getCategory();
            category.setId(entry.getCategory().getId());
            category.setDescription(entry.getCategory().getDescription());
            category.setSortOrder(entry.getCategory().getSortOrder());
            category.setTag("");
            category.setFavorite(false);
            category.setFavorite(entry.getCategory().isFavorite());
            category.setName(entry.getCategory().getName());
            category.setImage(entry.getCategory().getImage());
            item.setCategory(category);
            panelItems.add(item);
        }
        return panelItems;
    }

    /**
     * Applies one parsed AppData to shared settings and the screen, in this order: upgrade check,
     * ad ids, SDK init, URL templates, stored settings, theme, ads, then the panel list and
     * banner. It is called with cached data from onCreate and with fresh data from fetchAppData,
     * so it can run more than once per instance.
     */
    private void applyAppData(final AppData json) {
        // The upgrade check runs only when the data asks for it and a network is available; its
        // result arrives later, through the dialog.
        if (json.isUpgradeCheckEnabled() && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            checkForUpgrade();
        }
        // A missing group list becomes an empty list, which sends control to the "Data will be
        // available soon!" branch at the end.
        panelGroups = json.getPanelGroups() != null ? json.getPanelGroups() : new ArrayList<PanelGroup>();
        banners = json.getBanners();
        // Each ad id overrides its AppConfig static and is saved in the ad preferences only when
        // it is non-empty. An absent or empty value keeps the id left by earlier runs.
        if (json.getAdmobAppId() != null && !json.getAdmobAppId().isEmpty()) {
            AppConfig.admobAppId = json.getAdmobAppId();
            AppUtils.putString(MainActivity.this, AppConfig.adPrefsFileName, AppConfig.admobAppIdKey, json.getAdmobAppId());
        }
        if (json.getBannerAdId() != null && !json.getBannerAdId().isEmpty()) {
            AppConfig.bannerAdId = json.getBannerAdId();
            AppUtils.putString(MainActivity.this, AppConfig.adPrefsFileName, AppConfig.bannerAdIdKey, json.getBannerAdId());
        }
        if (json.getInterstitialAdId() != null && !json.getInterstitialAdId().isEmpty()) {
            AppConfig.interstitialAdId = json.getInterstitialAdId();
            AppUtils.putString(MainActivity.this, AppConfig.adPrefsFileName, AppConfig.interstitialAdIdKey, json.getInterstitialAdId());
        }
        if (json.getNativeAdId() != null && !json.getNativeAdId().isEmpty()) {
            AppConfig.nativeAdId = json.getNativeAdId();
            AppUtils.putString(MainActivity.this, AppConfig.adPrefsFileName, AppConfig.nativeAdUnitIdKey, json.getNativeAdId());
        }
        // A StartApp app id containing "dummy" or "Dummy" is ignored, and the ids are only taken
        // when an account id comes with them.
        if (json.getStartAppId() != null && !json.getStartAppId().isEmpty() && !json.getStartAppId().contains("dummy") && !json.getStartAppId().contains("Dummy")) {
            if ((json.getStartAppAccountId() != null) && !json.getStartAppAccountId().isEmpty()) {
                AppConfig.startAppId = json.getStartAppId();
                AppConfig.startAppAccountId = json.getStartAppAccountId();
                AppUtils.putString(MainActivity.this, AppConfig.adPrefsFileName, AppConfig.startAppIdKey, json.getStartAppId());
                AppUtils.putString(MainActivity.this, AppConfig.adPrefsFileName, AppConfig.startAppAccountIdKey, json.getStartAppAccountId());
            }

        }

        // getAdSettings() must be non-null here. StartApp is initialized with whatever ids
        // AppConfig holds after the step above, possibly ones saved on an earlier run.
        if (json.getAdSettings().getAdType() == TypeIds.startAppAdType) {
            try {
                // Debug mode disables the splash and automatic interstitials and records the flag
                // in AppConfig. The normal path disables the splash but enables automatic
                // interstitials.
                if (json.isDebugMode()) {
                    com.startapp.android.publish.adsCommon.StartAppSDK.init(this, AppConfig.startAppAccountId, AppConfig.startAppId, true);
                    StartAppAd.disableSplash();
                    StartAppAd.disableAutoInterstitial();
                    AppConfig.isDebugMode = json.isDebugMode();
                } else {
                    com.startapp.android.publish.adsCommon.StartAppSDK.init(this, AppConfig.startAppAccountId, AppConfig.startAppId, false);
                    StartAppAd.disableSplash();
                    StartAppAd.enableAutoInterstitial();
                }
            } catch (Exception e) {
                // Init failures are reported to the server with the app credentials and code "1"
                // instead of being thrown.
                AppUtils.sendReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getPackageName(), e.getMessage() + " Exception On Intialization of Ads MainActivity ", String.valueOf(1));
            }
        }


        //Init Mobile Ads
        try {
            // Uses the AdMob app id as updated above, or the earlier value when the response left
            // it empty.
            MobileAds.initialize(this, AppConfig.admobAppId);
        } catch (Exception e) {
            AppUtils.sendReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getPackageName(), e.getMessage() + " Exception On Intialization of Ads MainActivity ", String.valueOf(1));

        }

        // Provider APIs Templates.
        if (json.getWebViewUrlTemplate() != null && !json.getWebViewUrlTemplate().isEmpty())
            ApiConstants.webViewUrlTemplate = json.getWebViewUrlTemplate();
        if (json.getYoutubePlaylistUrlTemplate() != null && !json.getYoutubePlaylistUrlTemplate().isEmpty())
            ApiConstants.youtubePlaylistUrlTemplate = json.getYoutubePlaylistUrlTemplate();
        if (json.getYoutubeSearchUrlTemplate() != null && !json.getYoutubeSearchUrlTemplate().isEmpty())
            ApiConstants.youtubeSearchUrlTemplate = json.getYoutubeSearchUrlTemplate();
        if (json.getDailymotionPlaylistUrlTemplate() != null && !json.getDailymotionPlaylistUrlTemplate().isEmpty())
            ApiConstants.dailymotionPlaylistUrlTemplate = json.getDailymotionPlaylistUrlTemplate();
        if (json.getDailymotionSearchUrlTemplate() != null && !json.getDailymotionSearchUrlTemplate().isEmpty())
            ApiConstants.dailymotionSearchUrlTemplate = json.getDailymotionSearchUrlTemplate();
        if (json.getSoundcloudPlaylistUrlTemplate() != null && !json.getSoundcloudPlaylistUrlTemplate().isEmpty())
            ApiConstants.soundcloudPlaylistUrlTemplate = json.getSoundcloudPlaylistUrlTemplate();
        if (json.getSoundcloudSearchUrlTemplate() != null && !json.getSoundcloudSearchUrlTemplate().isEmpty())
            ApiConstants.soundcloudSearchUrlTemplate = json.getSoundcloudSearchUrlTemplate();
        // Unlike the templates above, this flag is copied as it comes, with no empty-value
        // fallback.
        ApiConstants.nativePlayerEnabled = json.isEnabled();
        // The disclaimer, ad settings and theme are stored under fixed keys in the app
        // preferences, where other screens and the read-back below find them.
        AppUtils.putString(getApplicationContext(), AppConfig.prefsFileName, "disclaimer", json.getDisclaimer());
        AppUtils.putObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", json.getAdSettings());
        AppUtils.putObject(getApplicationContext(), AppConfig.prefsFileName, "theme", json.getTheme());
        //---------------------------- Theme Settings ------------------------------------//
        navHeaderContainer.setBackgroundColor(Color.parseColor(json.getTheme().getColorCode()));
        toolbar.setBackgroundColor(Color.parseColor(json.getTheme().getColorCode()));

        // The title and header text always come from the app_name resource, not from the response.
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        navAppText.setText(getApplicationContext().getResources().getString(R.string.app_name));
        // Reads back the ad settings stored two lines up, so adConfig matches this response.
        adConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);

        // Adds one banner to the bottom container, of the type the settings name; any other type
        // adds nothing.
        if (adBannerPending) {
            if (adConfig.isAdsEnabled()) {
                if (adConfig.getAdType() == TypeIds.admobAdType) {
                    bottomBannerLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                } else if (adConfig.getAdType() == TypeIds.startAppAdType) {
                    bottomBannerLayout.addView(AdViewFactory.createStartAppBanner(MainActivity.this));
                }
            }
            adBannerPending = false;
        }
        // Only one interstitial source is prepared: AdMob preloads through InterstitialAdHelper,
        // while StartApp gets an ad object that onResume loads.
        if (adConfig.isInterstitialEnabled()) {
            if (adConfig.getInterstitialType() == TypeIds.admobAdType) {
                adHelper = new InterstitialAdHelper(MainActivity.this);
                adHelper.loadAd();
            } else if (adConfig.getInterstitialType() == TypeIds.startAppAdType) {
                startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
            }
        }

        // The frequency is stored globally for whatever code decides when an interstitial is
        // shown.
        AppConfig.interstitialFrequency = adConfig.getInterstitialFrequency();

        if (json.getGoogleApiKey() != null && !json.getGoogleApiKey().isEmpty())
            ApiConstants.googleApiKey = json.getGoogleApiKey();

        if (banners == null) banners = new ArrayList<>();
        // With at least one group, the list and the banner are built. With none, the error branch
        // hides everything.
        if (panelGroups != null && panelGroups.size() > 0) {

            // Turns each group's raw entries into display items, sorts them by order, and trims
            // them to the group's limit.
            for (final PanelGroup pg : panelGroups) {
                if (pg.getPanel() != null && pg.getPanel().getEntries() != null && pg.getPanel().getEntries().size() > 0) {
                    // Items are appended to whatever the panel already holds, which comes from the
                    // parsed JSON.
                    pg.getPanel().getItems().addAll(buildPanelItems(pg.getPanel()));
                    // sort the panel items by their order
                    Collections.sort(pg.getPanel().getItems(), new Comparator() {

                        // Sorts in ascending order by the order field, using Integer.compareTo
                        // rather than subtraction, so large values cannot overflow; for example,
                        // orders 3, 1, 2 come out as 1, 2, 3.
                        public int compareItems(PanelItem pi1, PanelItem pi2) {
                            return Integer.valueOf(pi1.getOrder()).compareTo(Integer.valueOf(pi2.getOrder()));
                        }

                        @Override
                        public int compare(Object o1, Object o2) {
                            // The comparator is raw, so any list element that is not a PanelItem
                            // throws ClassCastException here.
                            return compareItems((PanelItem) o1, (PanelItem) o2);
                        }

                    });
                    // Removes items from the end until the limit is reached. For 8 items and a
                    // limit of 5, indexes 7, 6 and 5 are removed, leaving 5.
                    if (pg.getPanel().getItems().size() > pg.getLimit()) {
                        for (int i = pg.getPanel().getItems().size(); i > pg.getLimit(); i--) {
                            pg.getPanel().getItems().remove(i - 1);
                        }
                    }
                }
            }

            // A second pass appends one extra PanelItem, built from the group's title and id with
            // the true flag, after trimming, so the limit never cuts it off. Panels of type 7 get
            // none.
            for (PanelGroup pg : panelGroups) {
                if (pg.getPanel() != null && pg.getPanel().getType() != 7) {
                    pg.getPanel().getItems().add(new PanelItem(true, pg.getTitle(), pg.getId()));
                }
            }
            // The manager and adapter are rebuilt on every apply, so a refresh replaces the whole
            // list.
            panelLayoutManager = new LinearLayoutManager(this);
            panelLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Starting with both flags false, successive applies give (one true, two false), then
            // (false, true), then (true, false) again, so the two flags alternate on every later
            // apply.
            if (AppUtils.getBoolean(this, AppConfig.prefsFileName, "newspanelone")) {
                AppUtils.putBoolean(this, AppConfig.prefsFileName, "newspaneltwo", true);
                AppUtils.putBoolean(this, AppConfig.prefsFileName, "newspanelone", false);
            } else if (!AppUtils.getBoolean(this, AppConfig.prefsFileName, "newspaneltwo")) {
                AppUtils.putBoolean(this, AppConfig.prefsFileName, "newspanelone", true);
            } else {
                AppUtils.putBoolean(this, AppConfig.prefsFileName, "newspanelone", true);
                AppUtils.putBoolean(this, AppConfig.prefsFileName, "newspaneltwo", false);
            }
            // The adapter gets both the activity and the refresh layout as well as the live
            // panelGroups list that loadMoreData appends to.
            panelAdapter = new PanelAdapter(this, this, panelGroups, swipeRefresh);
            panelListView.setLayoutManager(panelLayoutManager);
            panelListView.setAdapter(panelAdapter);
            // With nested scrolling off, the list scrolls as part of the outer
            // InteractiveScrollView, whose bottom-reached event drives paging.
            panelListView.setNestedScrollingEnabled(false);

            // The banner strip is shown and started only when there is at least one banner;
            // otherwise it is removed from the layout.
            if (banners != null && banners.size() > 0) {
                if (bannerLayout.getVisibility() == View.GONE) {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
                BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(this, this, banners);
                bannerPager.setAdapter(bannerAdapter);
                // Auto-scroll starts after bannerDelay, and each later page change waits
                // bannerInterval.
                bannerPager.startAutoScroll(bannerDelay);
                bannerPager.setInterval(bannerInterval);
                bannerPager.setScrollDurationFactor(scrollDurationFactor);
                // Attaching the indicator after the adapter is set lets it count the banner pages.
                pageIndicator.setViewPager(bannerPager);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
            showContentState();
        } else {
            // showContentState followed by hideContent hides the loading view and all content, and
            // the dialog then offers Retry or Cancel.
            hasPanelData = false;
            showContentState();
            hideContent();
            showErrorDialog("Data will be available soon!");
        }
        // Ends the spinner started by onCreate or by a pull-to-refresh, whichever branch was
        // taken.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * True when at least one activity can handle the intent under MATCH_DEFAULT_ONLY, which is the
     * check done before an explicit launch.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !resolveInfo.isEmpty();
    }

    /**
     * Offers a system manager's protected-apps screen once per install, unless the user ticks the
     * opt-out box or the device lacks that screen.
     */
    private void showProtectedAppsPrompt() {
        SharedPreferences preferences = getSharedPreferences("ProtectedApps",
                MODE_PRIVATE);
        boolean skipMessage = preferences.getBoolean("skipProtectedAppsMessage",
                false);
        if (!skipMessage) {
            final SharedPreferences.Editor editor = preferences.edit();
            Intent intent = new Intent();
            // An explicit component name, so it resolves only on devices that ship that system
            // manager activity.
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            if (canResolveIntent(intent)) {
                android.support.v7.widget.AppCompatCheckBox dontShowAgain = new android.support.v7.widget.AppCompatCheckBox(this);
                dontShowAgain.setText(R.string.dont_show_message);
                dontShowAgain
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Every change of the checkbox is saved at once, so closing the
                                // dialog either way keeps the user's last choice.
                                editor.putBoolean("skipProtectedAppsMessage",
                                        isChecked);
                                editor.apply();
                            }
                        });
                // Cancel only closes the dialog. Without the checkbox ticked, the prompt appears
                // again on the next launch.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.huawei_protected_apps)
                        .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to get latest updates.%n",
                                getString(R.string.app_name)))
                        .setView(dontShowAgain)
                        .setPositiveButton("Protected Apps",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        openProtectedAppsSettings();
                                    }
                                }).setNegativeButton(android.R.string.cancel, null).show();
            } else {
                // Devices without that screen are marked so the lookup is skipped from then on.
                editor.putBoolean("skipProtectedAppsMessage", true);
                editor.apply();
            }
        }
    }

    /**
     * Opens the screen through a shell "am start" command, not startActivity.
     */
    private void openProtectedAppsSettings() {
        try {
            String cmd;
            // On API 17 and up the command adds "--user" with this user's serial, which is an
            // empty string when the lookup fails.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerialNumber();
            } else {
                cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            }
            // exec starts the command without waiting for it, and an IOException is ignored, so a
            // failed launch has no visible effect.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    /**
     * Looks up the calling user's serial number through reflection on Process.myUserHandle and
     * UserManager.getSerialNumberForUser. Any failure gives an empty string.
     */
    private String getUserSerialNumber() {
        Object userManager = getSystemService(USER_SERVICE);
        if (null == userManager) return "";
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle",
                    (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class,
                    (Object[]) null);
            // The method is looked up by the runtime class of the handle returned above.
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass()

            );
            Long userSerialObj = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerialObj != null) {
                return String.valueOf(userSerialObj);
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
        return "";
    }

    /**
     * Returns true only when both fine and coarse location are already granted. Otherwise it
     * requests the missing ones and returns false.
     */
    private boolean requestLocationPermission() {
        int permissionState = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionState2 = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // If the permission is not been granted then request permission.
        if (permissionState != PackageManager.PERMISSION_GRANTED
                || permissionState2 != PackageManager.PERMISSION_GRANTED) {
            List<String> permissions = new ArrayList<>();
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionState2 != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!permissions.isEmpty()) {
                // Request code 1 matches the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the page after the last one received and appends its groups to the visible list. It
     * shares isSyncing with fetchAppData, so it does nothing while a full fetch is running.
     */
    private void loadMoreData() {
        // isLoadingMore is reset here, so the next bottom-reached event can try again.
        if (isSyncing) {
            isLoadingMore = false;
            return;
        }
        isSyncing = true;
        DataModelForAppsCountryCodeRequest loadmoredata = new DataModelForAppsCountryCodeRequest();
        loadmoredata.setUsername(getApplicationContext().getResources().getString(R.string.username));
        loadmoredata.setPassword(getApplicationContext().getResources().getString(R.string.password));
        loadmoredata.setPackageName(getPackageName());
        // pageNumber is sent as text, so after a successful full fetch the first call asks for
        // page "1".
        loadmoredata.setPageNumber("" + pageNumber);
        loadmoredata.setRegistrationKey(AppUtils.getString(this, getPackageName(), AppConfig.registrationKey));
        loadmoredata.setCountryCode(AppUtils.getString(this, getPackageName(), AppConfig.countryCodeKey));
        retrofit2.Call<JsonObject> call2 = apiService.getAppDataByPackageId(loadmoredata);
        try {
            call2.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> request, Response<JsonObject> response) {


                    // A null body skips parsing and does not advance pageNumber, but still clears
                    // both flags below.
                    if (response.body() != null) {
                        String jsonString = response.body().toString();
                        // A "{}" body becomes an empty string, for which Gson's fromJson returns
                        // null, so an empty object counts as no data.
                        if (jsonString.equalsIgnoreCase("{}")) {
                            jsonString = "";
                        }
                        Gson gson = new Gson();
                        fetchedAppData = gson.fromJson(jsonString, AppData.class);
                        if (fetchedAppData != null) {
                            if (fetchedAppData.getPanelGroups() != null && fetchedAppData.getPanelGroups().size() > 0) {

                                // pageNumber is still 0 only when the full fetch produced no
                                // parsed data, in which case this page replaces the list instead
                                // of extending it.
                                if (pageNumber == 0) {
                                    panelGroups.clear();
                                }
                                ArrayList<PanelGroup> moredata = fetchedAppData.getPanelGroups();
                                for (final PanelGroup pg : moredata) {
                                    if (pg.getPanel() != null && pg.getPanel().getEntries() != null && pg.getPanel().getEntries().size() > 0) {
                                        pg.getPanel().getItems().addAll(buildPanelItems(pg.getPanel()));
                                        // sort the panel items by their order
                                        Collections.sort(pg.getPanel().getItems(), new Comparator() {

                                            public int compareItems(PanelItem pi1, PanelItem pi2) {
                                                return Integer.valueOf(pi1.getOrder()).compareTo(Integer.valueOf(pi2.getOrder()));
                                            }

                                            @Override
                                            public int compare(Object o1, Object o2) {
                                                return compareItems((PanelItem) o1, (PanelItem) o2);
                                            }

                                        });
                                        if (pg.getPanel().getItems().size() > pg.getLimit()) {
                                            for (int i = pg.getPanel().getItems().size(); i > pg.getLimit(); i--) {
                                                pg.getPanel().getItems().remove(i - 1);
                                            }
                                        }
                                    }
                                }
                                for (PanelGroup pg : moredata) {
                                    if (pg.getPanel() != null && pg.getPanel().getType() != 7) {
                                        pg.getPanel().getItems().add(new PanelItem(true, pg.getTitle(), pg.getId()));
                                    }
                                }

                                // length is read after the optional clear, so the insert range
                                // starts at the first new group. With 4 groups and 3 new ones,
                                // positions 4 to 6 are announced.
                                int length = panelGroups.size();
                                panelGroups.addAll(moredata);
                                if (panelAdapter == null) {
                                    // No full apply has built the list yet (the home is hidden behind its dialog).
                                } else if (length < panelGroups.size()) {
                                    panelAdapter.notifyItemRangeInserted(length, moredata.size());
                                } else {
                                    panelAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A page with no groups ends paging: the bottom-reached listener
                                // stops calling, and the indicator goes away.
                                hasMorePages = false;
                                loadMoreLayout.setVisibility(View.GONE);
                            }
                        }

                        // Moves to the next page whenever a body arrived, even an empty one.
                        pageNumber++;
                    }

                    isSyncing = false;
                    isLoadingMore = false;
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> request, Throwable throwable) {
                    // A network or parse failure hides the indicator but leaves hasMorePages true,
                    // so the next bottom-reached event retries the same page.
                    loadMoreLayout.setVisibility(View.GONE);
                    isSyncing = false;
                    isLoadingMore = false;

                }
            });
        } catch (Exception e) {
            // An exception from enqueue clears both flags, so paging is not blocked for good.
            isLoadingMore = false;
            isSyncing = false;
        }
    }

    /**
     * Requests page 0 and applies it, replacing the whole screen's data. It is the path used by
     * onCreate, pull-to-refresh, the error dialog's Retry and the no-internet retry button.
     */
    private void fetchAppData() {
        // A second call while any request is running only stops the spinner and shows a toast.
        if (isSyncing) {
            swipeRefresh.setRefreshing(false);
            AppUtils.showToast(MainActivity.this, "Please wait, syncing is already in progress!!");
            return;
        }
        isSyncing = true;
        // With cached content on screen, the refresh happens behind it instead of showing the
        // loading view.
        if (!hasCachedData) {
            showLoadingState();
        }
        pageNumber = 0;
        DataModelForAppsCountryCodeRequest message = new DataModelForAppsCountryCodeRequest();
        message.setUsername(getApplicationContext().getResources().getString(R.string.username));
        message.setPassword(getApplicationContext().getResources().getString(R.string.password));
        message.setPackageName(getPackageName());
        message.setPageNumber("" + pageNumber);
        message.setRegistrationKey(AppUtils.getString(this, getPackageName(), AppConfig.registrationKey));
        message.setCountryCode(AppUtils.getString(this, getPackageName(), AppConfig.countryCodeKey));
        // Cleared in both callbacks. While set, scrolling does not show the load-more indicator.
        this.isFetching = true;
        retrofit2.Call<JsonObject> call = apiService.getAppDataByPackageId(message);
        try {
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> request, Response<JsonObject> response) {
                    if (isFetching) {
                        isFetching = false;
                    }
                    // A null body (an HTTP error) is handled as a failure, and the sync flags are
                    // still reset below.
                    if (response.body() != null) {
                        String jsonString = response.body().toString();
                        if (jsonString.equalsIgnoreCase("{}")) {
                            jsonString = "";
                        }
                        // The raw text is saved before parsing, so the next launch starts from
                        // this response; a "{}" body is saved as an empty string, which onCreate
                        // skips.
                        AppUtils.putString(MainActivity.this, getPackageName(), "JSONData", jsonString);
                        Gson gson = new Gson();
                        cachedAppData = gson.fromJson(jsonString, AppData.class);
                        if (cachedAppData != null) {
                            // Only a screen that already showed data is cleared and told about the
                            // refresh. A first load goes straight to applyAppData.
                            if (hasCachedData) {
                                panelGroups.clear();
                                AppUtils.showToast(MainActivity.this, "Data has been refreshed.....");
                            }
                            applyAppData(cachedAppData);
                            // Page 0 has been applied, so loadMoreData starts at 1.
                            pageNumber++;
                        } else {
                            // An empty or unparseable response hides everything and opens the
                            // Retry or Cancel dialog.
                            showContentState();
                            hideContent();
                            showErrorDialog("Data will be available soon!");
                            swipeRefresh.setRefreshing(false);
                        }
                        // The paging listeners are added once, after the first response, and again
                        // after each pull-to-refresh removes them.
                        if (mainScrollView.getOnBottomReachedListener() == null) {
                            setupScrollListeners();
                        }
                    } else {
                        // The synthetic Exception is not an IOException, so an HTTP error leads to
                        // the maintenance dialog in onFailure.
                        onFailure(request, new Exception("HTTP " + response.code()));
                    }
                    // hasMorePages is reset so paging can resume after an earlier page ended it.
                    isSyncing = false;
                    hasMorePages = true;
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable throwable) {
                    if (isFetching) {
                        isFetching = false;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // IOException marks a connection problem: the screen shows the no-internet
                    // panel only when no cached content is displayed. Any other error hides the
                    // content and shows the maintenance dialog.
                    if (throwable instanceof IOException) {
                        if (!hasCachedData) {
                            showNoInternetState();
                        }
                    } else {
                        showContentState();
                        hideContent();
                        showErrorDialog("Our Server is under Maintaince");
                    }
                    isSyncing = false;
                    hasMorePages = true;
                }
            });
        } catch (Exception e) {
            // An exception from enqueue is reported to the server with the app credentials and
            // code "1", and the flags are reset so later requests can run.
            AppUtils.sendReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getPackageName(), e.getMessage() + " Exception On Main Page Services......", String.valueOf(1));
            isSyncing = false;
            hasMorePages = true;
        }

    }

    /**
     * Two listeners on the outer scroll view: scrolling shows the load-more indicator, and
     * reaching the bottom starts the next page.
     */
    private void setupScrollListeners() {
        mainScrollView.setScrollListener(new InteractiveScrollView.ScrollListener() {
            @Override
            public void onScroll() {
                // The indicator stays hidden while page 0 is loading or once paging has ended.
                if (!isFetching && hasMorePages) {

                    loadMoreLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mainScrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // isLoadingMore is set before the call and reset by loadMoreData on every path, so
                // one bottom-reached event starts at most one page.
                if (!isLoadingMore && hasMorePages) {
                    isLoadingMore = true;
                  loadMoreLayout.setVisibility(View.VISIBLE);
                    loadMoreData();
                }
            }
        });
    }

    /**
     * Hides the toolbar, banner, list, indicator, bottom ad and no-internet panel, leaving only
     * the progress view.
     */
    private void showLoadingState() {
        toolbar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        bannerPager.setVisibility(View.GONE);
        panelListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        bottomBannerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the main views and hides the progress view. It does not touch the no-internet panel.
     */
    private void showContentState() {
        toolbar.setVisibility(View.VISIBLE);
        pageIndicator.setVisibility(View.VISIBLE);
        bannerPager.setVisibility(View.VISIBLE);
        panelListView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        bottomBannerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A dialog that cannot be dismissed by tapping outside, which offers the upgrade target or
     * "Later".
     */
    public void showUpgradeDialog(final AppSuspendResponse response) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(response.getTitle());
        alertDialog.setMessage(response.getMessage());
        alertDialog.setCancelable(false);

        final String packageOrWebUrl = response.getUpgradeUrl();
        alertDialog.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (packageOrWebUrl != null && !packageOrWebUrl.isEmpty()) {
                    // A target containing "http" opens as a web link. Anything else is treated as
                    // a package name and opens its store page, and an empty or null target does
                    // nothing.
                    if (packageOrWebUrl.contains("http")) {
                        AppUtils.openLink(packageOrWebUrl, MainActivity.this);           // Web Url
                    } else {
                        AppUtils.openStorePage(packageOrWebUrl, MainActivity.this); // App package
                    }
                }
            }
        });
        alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.create().show();
    }

    /**
     * A dialog that cannot be dismissed by tapping outside. Retry refetches when a network is
     * available; Cancel closes the activity.
     */
    public void showErrorDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    fetchAppData();
                } else {
                    // Offline with cached content, Retry does nothing visible and the dialog
                    // simply closes.
                    if (!hasCachedData) {
                        showNoInternetState();
                    }
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        alertDialog.create().show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // Links the toolbar search view to the searchable configuration declared for this
        // activity, so submitted queries go where that configuration names.
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) item.getActionView();

        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            // Shares the app name followed by the store listing address for this package.
            AppUtils.shareApp(getApplicationContext().getResources().getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName(), MainActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(permissionTag, "Permission callback called-------");
        switch (requestCode) {
            case 1: {

                // Both permissions start as granted, and the actual results overwrite them, so a
                // permission missing from the result arrays does not block the request.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // An empty result array, which happens when the request is interrupted, skips
                    // the check and leaves location unrequested.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Location is requested only when both fine and coarse are granted; the
                        // fix then flows to locationListener.
                        locationHelper.requestLocation(getApplicationContext(), locationListener);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen for analytics each time it comes to the foreground.
        analytics.setCurrentScreen(this, "Main Page", "Activity");
        // The drawer's login item is relabeled from the stored login flag, so returning from the
        // login screen updates it.
        if (AppUtils.getBoolean(getApplicationContext(), AppConfig.prefsFileName, "login")) {
            navigationView.getMenu().findItem(R.id.nav_log).setTitle("Logout");
            navigationView.getMenu().findItem(R.id.nav_log).setIcon(R.mipmap.ic_nav_logout);
        } else {
            navigationView.getMenu().findItem(R.id.nav_log).setTitle("Login");
            navigationView.getMenu().findItem(R.id.nav_log).setIcon(R.mipmap.ic_nav_login);

        }
        // Reloads the StartApp interstitial whenever it is not ready; the load result is ignored.
        if (startAppAd != null && !startAppAd.isReady()) {
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    // Nothing
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    // Nothing
                }
            });
        }

        // The premium flag is used up here: it is cleared and triggers one panel reset when there
        // is a list to refresh.
        if (AppConfig.isPremiumUser) {
            AppConfig.isPremiumUser = false;
            if (panelAdapter != null && panelGroups.size() > 0) {
                new PanelResetTask().execute();
            }
        }
    }

    /**
     * Each id is checked separately. Only the rate and login checks form an if-else, and the
     * drawer closes after any item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        int id = item.getItemId();

        // Exit closes the activity only after the rating flag is set; until then the rate dialog
        // appears.
        if (id == R.id.nav_exit) {
            if (AppUtils.getBoolean(getApplicationContext(), AppConfig.prefsFileName, "rating")) {
                finish();
            } else {
                AppUtils.showRateDialog(this);
            }
        }
        if (id == R.id.nav_fav) {
            AppUtils.openFavorites(MainActivity.this);
        }

        if (id == R.id.nav_discalimer) {
            startActivity(new Intent(MainActivity.this, DisclaimerActivity.class));
        }

        if (id == R.id.nav_feedback) {
            startActivity(new Intent(MainActivity.this, FeedBackFormActivity.class));
        }
        if (id == R.id.nav_share) {
            AppUtils.shareApp(getApplicationContext().getResources().getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName(), MainActivity.this);
        }
        // Logout clears likes, resets the panels and turns off the login flag; login opens
        // LoginActivity, and onResume relabels the item on return.
        if (id == R.id.nav_rate) {
            AppUtils.openAppInStore(this);
        } else if (id == R.id.nav_log) {
            if (AppUtils.getBoolean(getApplicationContext(), AppConfig.prefsFileName, "login")) {
                item.setTitle("Login");
                item.setIcon(R.mipmap.ic_nav_login);
                Toast.makeText(MainActivity.this, "You are Logout Successfully", Toast.LENGTH_SHORT).show();
                // Likes are wiped on logout, and the panel reset redraws the list without them.
                favoritesStore.clearAll();
                if (panelAdapter != null && panelGroups.size() > 0) {
                    new PanelResetTask().execute();
                }
                AppUtils.putBoolean(getApplicationContext(), AppConfig.prefsFileName, "login", false);
            } else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        }
        // Closes the drawer after any item, including exit, where finish may already be under way.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reuses showLoadingState to hide everything, then swaps the progress view for the no-internet
     * panel and its retry button.
     */
    public void showNoInternetState() {
        showLoadingState();
        loadingLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.noInternetMessage(this.getApplicationContext()));
        // LinkMovementMethod makes links in the message clickable.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button does nothing while the device is still offline.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showLoadingState();
                    fetchAppData();
                }
            }
        });
    }

    /**
     * Asks the server whether this package must be upgraded. Failures are ignored, so the screen
     * carries on unchanged.
     */
    public void checkForUpgrade() {
        retrofit2.Call<AppSuspendResponse> call = apiService.checkAppSuspended(getApplicationContext().getResources().getString(R.string.username),
                getApplicationContext().getResources().getString(R.string.password), getPackageName());

        call.enqueue(new Callback<AppSuspendResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AppSuspendResponse> request, Response<AppSuspendResponse> response) {
                updateInfo = response.body();
                // Only a non-null body with a status above 0 shows the dialog.
                if (updateInfo != null && updateInfo.getStatus() > 0) {
                    showUpgradeDialog(updateInfo);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AppSuspendResponse> call, Throwable throwable) {


            }
        });
    }

    /**
     * Hides the content views but leaves the loading and no-internet views as they are. Callers
     * pair it with showContentState to hide both.
     */
    public void hideContent() {
        toolbar.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        bannerPager.setVisibility(View.GONE);
        panelListView.setVisibility(View.GONE);
        bottomBannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Back closes an open drawer first. Otherwise it leaves only after the rating flag is
            // set, and until then shows the rate dialog.
            if (AppUtils.getBoolean(getApplicationContext(), AppConfig.prefsFileName, "rating")) {
                super.onBackPressed();
            } else {
                AppUtils.showRateDialog(this);
            }
        }
    }

    /**
     * Marks the panels of groups that are not loaded as not added, off the main thread, then
     * redraws the list on the main thread. It is used after logout and after premium status
     * changes.
     */
    private class PanelResetTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            for (final PanelGroup pg : panelGroups) {
                // Groups with no panel and groups already loaded are left unchanged.
                if (!pg.isLoaded() && pg.getPanel() != null) {
                    pg.getPanel().setAdded(false);
                }
            }
            return "DONE";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the adapter is told about the change
            // there.
            panelAdapter.notifyDataSetChanged();
        }
    }
}
