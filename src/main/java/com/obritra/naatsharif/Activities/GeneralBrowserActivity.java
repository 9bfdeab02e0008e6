/*
 * Shows a web page in an in-app WebView, runs an interstitial-ad step on counted navigations, and
 * hands video links to a native player. onCreate reads the link and a source code from the intent,
 * loads ad and theme settings, and then calls setupWebView, which loads the page and, when the
 * network is up, prepares ads and logs analytics. WebPageClient watches every page start: a URL
 * with a PlayMovieUrl query parameter is stored in videoUrl with pendingVideoPlay set, and counted
 * navigations go through showAds. showAds either shows an interstitial and leaves playPendingVideo
 * to the ad's close callback, or calls it at once, so the video opens only after the ad step.
 */
package com.obritra.naatsharif.Activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class GeneralBrowserActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * URL from the intent extra "link". It is the first page loaded and also the reference
     * onPageStarted compares against to decide whether a navigation counts toward an interstitial.
     */
    private String link = "";
    private FirebaseAnalytics analytics;
    /**
     * Intent extra "source", or -1 when absent. The value 100 makes every page start count toward
     * an ad, including the first one, and makes leaving the activity open MainActivity instead of
     * returning to the caller.
     */
    private int source = -1;
    private AdSettings adsConfig;
    private InterstitialAdHelper interstitialAd;
    /**
     * Set only when the interstitial type is StartApp. showAds uses it only when
     * InterstitialAdHelper.getInterstitialAd() returns null, and onResume loads it when it is not
     * ready.
     */
    private StartAppAd startAppAd = null;
    private boolean bannerPending = true;
    private LinearLayout bottomAdLayout;
    private ProgressDialog progressDialog;
    private ThemeConfig themeConfig;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    /**
     * Taken from the PlayMovieUrl parameter of an intercepted page. pendingVideoPlay marks it as
     * still to be opened, and playPendingVideo clears the flag, so one capture opens the player at
     * most once.
     */
    String videoUrl;
    boolean pendingVideoPlay = false;

    /**
     * Returns the decoded PlayMovieUrl query value, or null when there is none; for a URL ending
     * in ?PlayMovieUrl=abc it returns abc.
     */
    private String parseMovieUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("PlayMovieUrl");
    }

    /**
     * Runs from onCreate and again from the retry button, so each call reloads the page and
     * requests a fresh interstitial; only the banner is guarded against repeats. When the network
     * check fails, the no-internet panel is shown and no analytics event is logged.
     */
    private void setupWebView() {
        webView.loadUrl(link);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebPageClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (adsConfig != null) {
                if (adsConfig.isInterstitialEnabled()) {
                    // showAds reads the AdMob ad through the static
                    // InterstitialAdHelper.getInterstitialAd(), not through this field.
                    if (adsConfig.getInterstitialType() == TypeIds.admobAdType) {
                        interstitialAd = new InterstitialAdHelper(this);
                        interstitialAd.loadAd();
                    }

                    if(adsConfig.getInterstitialType() == TypeIds.startAppAdType) {
                        startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                    }
                }

                // bannerPending starts true and is cleared after the first pass, so a retry through
                // setupWebView never adds a second banner to bottomAdLayout.
                if (bannerPending) {
                    if (adsConfig.isBrowserBannerEnabled()) {

                        if (adsConfig.getBrowserBannerType() == TypeIds.admobAdType) {
                            bottomAdLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                        }

                        else if (adsConfig.getBrowserBannerType() == TypeIds.startAppAdType) {
                            bottomAdLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                        }
                    }
                    bannerPending = false;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("View_Link", link);
            analytics.logEvent("GeneralBrowser", bundle);
        }else{
            showNoInternet();
        }
    }

    /**
     * Couples page loading to the progress dialog: every page start shows it and every finish
     * hides it.
     */
    private class WebPageClient extends WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Video links are remembered and played in the native player after the ad step
            if(url.contains("PlayMovieUrl")) {
                videoUrl = parseMovieUrl(url);
                pendingVideoPlay = true;
                // Going back returns the WebView to the page that held the video link instead of
                // leaving it on the video URL.
                if(view.canGoBack()) {
                    view.goBack();
                }
            }

            // A page counts when source is 100 or when its URL differs from link, ignoring case;
            // with any other source, loading link itself is not counted. A pending video is played
            // only from showAds and its ad callbacks, so a captured link opens only through this
            // branch.
            if(source == 100 || !url.equalsIgnoreCase(link)) {
                AppUtils.sharedCounter++;
                showAds();
            }
            progressDialog.show();
        }
    }


    /**
     * Passes the captured URL to CustomVideoPlayerActivity under the same PlayMovieUrl key it was
     * parsed from.
     */
    private void openVideoPlayer() {
        Intent videoIntent = new Intent(GeneralBrowserActivity.this, CustomVideoPlayerActivity.class);
        videoIntent.putExtra("PlayMovieUrl", videoUrl);
        startActivity(videoIntent);
    }

    private void playPendingVideo() {
        if(pendingVideoPlay) {
            pendingVideoPlay = false;
            openVideoPlayer();
        }
    }

    /**
     * Web history takes priority, and the activity leaves only when the WebView cannot go back.
     * The dialog is dismissed first so it is not left showing on a finishing activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }else {
            switch (source) {
                case 100:
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    super.onBackPressed();
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_general);

        // setupWebView, called last, uses link, adsConfig, analytics, the progress dialog and
        // every view found below, so all of them must be set before it runs.
        analytics = FirebaseAnalytics.getInstance(this);
        link = getIntent().getStringExtra("link");
        source = getIntent().getIntExtra("source", -1);

        adsConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);

        // Ad unit ids are kept in static AppConfig fields. When the AdMob app id is null or empty,
        // all six ids are reloaded from the ad preferences file; otherwise the current values
        // stay.
        if (AppConfig.admobAppId == null || AppConfig.admobAppId.isEmpty()) {
            AppConfig.admobAppId = AppUtils.getString(this, AppConfig.adPrefsFileName, AppConfig.admobAppIdKey);
            AppConfig.bannerAdId = AppUtils.getString(this, AppConfig.adPrefsFileName, AppConfig.bannerAdIdKey);
            AppConfig.interstitialAdId = AppUtils.getString(this, AppConfig.adPrefsFileName, AppConfig.interstitialAdIdKey);
            AppConfig.nativeAdId = AppUtils.getString(this, AppConfig.adPrefsFileName, AppConfig.nativeAdUnitIdKey);
            AppConfig.startAppId = AppUtils.getString(this, AppConfig.adPrefsFileName, AppConfig.startAppIdKey);
            AppConfig.startAppAccountId = AppUtils.getString(this, AppConfig.adPrefsFileName, AppConfig.startAppAccountIdKey);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AppUtils.setStatusBarBlack(this);
        themeConfig = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        retryButton = (Button) findViewById(R.id.vl_retry_button);
        bottomAdLayout = (LinearLayout) findViewById(R.id.video_bottom_linear_layout);

        webView = (WebView) findViewById(R.id.browser_webView_link);

        setupWebView();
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Up follows the same steps as onBackPressed. It returns true, so the superclass call
            // at the end is skipped.
            case android.R.id.home:
                if (webView.canGoBack()) {
                    webView.goBack();
                }else {
                    switch (source) {
                        case 100:
                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            super.onBackPressed();
                            break;
                    }

                }
                return true;
            case R.id.action_menu_fav_likes:
                AppUtils.openFavorites(getApplicationContext());
                break;

        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();
        analytics.setCurrentScreen(this, "General Browser Activity", "General Browser Result");

        // Only a StartApp interstitial that exists and is not ready gets loaded, in automatic
        // mode. Both callbacks are empty, so readiness is checked again only when showAds runs.
        if(startAppAd != null && !startAppAd.isReady()){
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                @Override
                public void onReceiveAd(Ad arg0) {

                }

                @Override
                public void onFailedToReceiveAd(Ad arg0) {

                }
            });
        }

    }

    /**
     * The retry listener reruns the whole setupWebView, so the page reloads. The banner is not
     * added again because bannerPending was already cleared.
     */
    void showNoInternet() {
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.noInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A tap while still offline does nothing; the panel stays up and the listener
                // remains for the next tap.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    progressDialog.show();
                    noInternetLayout.setVisibility(View.GONE);
                    setupWebView();
                }
            }
        });
    }

    /**
     * An interstitial is attempted only when the shared counter exactly equals interstitialFrequency. When it
     * does, the counter resets to 0, so an ad comes every interstitialFrequency counted navigations. For
     * example, with a limit of 3, the 3rd and 6th navigations reach the ad branch.
     */
    void showAds() {
        if(AppUtils.sharedCounter == AppConfig.interstitialFrequency) {
            if (AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
                AppUtils.sharedCounter = 0;
            }

            // The AdMob ad is tried first; a null result falls back to StartApp, and with neither
            // ad the pending video plays directly.
            InterstitialAd interstitial = InterstitialAdHelper.getInterstitialAd();

            if (interstitial != null) {
                // Once the ad is shown, playing the video waits for the listener: closing the ad
                // or a load failure requests a new interstitial and then opens any pending video.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAd = new InterstitialAdHelper(GeneralBrowserActivity.this);
                            interstitialAd.loadAd();
                            playPendingVideo();
                        }

                        @Override
                        public void onAdClosed() {
                            interstitialAd = new InterstitialAdHelper(GeneralBrowserActivity.this);
                            interstitialAd.loadAd();
                            playPendingVideo();
                        }
                    });
                } else {
                    // An interstitial that has not loaded yet is replaced with a fresh request,
                    // and this navigation goes on without an ad.
                    interstitialAd = new InterstitialAdHelper(GeneralBrowserActivity.this);
                    interstitialAd.loadAd();
                    playPendingVideo();
                }
            } else if(startAppAd != null){
                if(startAppAd.isReady()) {
                    // In debug mode the ready StartApp ad is not shown and the captured video
                    // link plays at once.
                    if(!AppConfig.isDebugMode) {
                        // A shown StartApp ad holds back the video until the ad is hidden or
                        // reports it was not displayed.
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(final Ad ad) {
                                playPendingVideo();
                            }

                            @Override
                            public void adDisplayed(final Ad ad) {

                            }

                            @Override
                            public void adClicked(final Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                playPendingVideo();
                            }
                        });
                    } else {
                        playPendingVideo();
                    }
                } else {
                    playPendingVideo();
                }
            } else  {
                playPendingVideo();
            }
        } else {
            // Below the threshold no ad is tried, but a captured video link still opens at once.
            playPendingVideo();
        }
    }
}
