/*
 * Shows a PDF through the Google Docs viewer in a WebView. The PDF address is built from the
 * domain_base_url resource, AppConfig.pdfPath and the "sourceName" Intent extra. A progress dialog
 * covers the hidden WebView until PdfWebViewClient.onPageFinished shows the view and dismisses the
 * dialog. The network is checked once at creation: when it is online, the banner chosen by
 * AdSettings is added and the page loads. When it is offline, a retry layout is shown instead, and
 * its button repeats the same banner and load steps once a connection is available.
 */
package com.obritra.naatsharif.Activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.obritra.naatsharif.utilities.NetworkUtils;

public class DetailPDFActivityTwo extends AppCompatActivity
{
    /**
     * Package-private so that the inner PdfWebViewClient can show it once loading ends; the dialog
     * below is shared the same way.
     */
    WebView webView;
    ProgressDialog progressDialog;
    private LinearLayout bottomLayout ;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button  retryButton;
    private AdSettings adsAccess;
    private ThemeConfig theme;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_pdftwo);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.pdfWebView);
        bottomLayout = (LinearLayout) findViewById(R.id.pdf_detail_bottom_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.pdf_detail_no_internet_layout);
        retryText  = (TextView) findViewById(R.id.pdf_detail_retry_text);
        retryButton = (Button) findViewById(R.id.pdf_detail_retry_button);


        AppUtils.setStatusBarBlack(this);
        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,"theme", ThemeConfig.class);
        // With no saved theme the action bar keeps its default background.
        if (theme != null)
        {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        Intent i = getIntent();
        String url = getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.pdfPath + i.getStringExtra("sourceName");

        // The PDF is rendered through the Google Docs viewer
        final String pdfFinalViewerPath = "https://docs.google.com/viewer?url=" + url;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("PDF is Loading..");
        progressDialog.show();
        // Kept hidden while the dialog is up, so the viewer page only becomes visible in
        // onPageFinished.
        webView.setVisibility(View.GONE);
        adsAccess = AppUtils.getObject( getApplicationContext(), AppConfig.prefsFileName,"adsensaccess", AdSettings.class);

        // This check runs only at creation; any later change in connectivity is handled by the
        // retry button alone.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
        {
            //   region # Banner Add
            if ( adsAccess != null )
            {
                if (adsAccess != null && adsAccess.isPdfBannerEnabled())
                {
                    if (adsAccess.getPdfBannerType() == TypeIds.admobAdType)
                    {
                        bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                    }
                    else if (adsAccess.getPdfBannerType() == TypeIds.startAppAdType)
                    {
                        bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                    }
                }
            }
            //   endregion


            webView.loadUrl(pdfFinalViewerPath);
            // JavaScript is turned on and PdfWebViewClient is installed, so pages load inside this
            // view and completion is reported back.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new PdfWebViewClient());

            // Wide viewport plus overview mode fits the viewer page to the screen width; pinch
            // zoom stays available while the on-screen zoom buttons are hidden.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        else
        {
            // The dialog shown above is dismissed here because no page load will ever call
            // onPageFinished to close it.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            noInternetLayout.setVisibility(View.VISIBLE);
            retryText.setText( AppUtils.noInternetMessage(getApplicationContext()));
            // Needed so that links in the no-internet message respond to taps.
            retryText.setMovementMethod(LinkMovementMethod.getInstance());
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    // While the device is still offline the tap leaves the retry layout as it is;
                    // once online it shows the dialog until the page finishes.
                    if (!progressDialog.isShowing() && NetworkUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        progressDialog.show();
                    }
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        noInternetLayout.setVisibility(View.GONE);
                    }

                    // Repeats the online branch of onCreate; every tap made while online adds
                    // another banner view to bottomLayout and starts a fresh load.
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                    {
                        //   region # Banner Add
                        if ( adsAccess != null )
                        {
                            if (adsAccess != null && adsAccess.isPdfBannerEnabled())
                            {
                                // Retry picks the banner by PDF banner type, 1 or 2, as the first
                                // load would.
                                if (adsAccess.getPdfBannerType() == TypeIds.admobAdType)
                                {
                                    bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                                }
                                else if (adsAccess.getPdfBannerType() == TypeIds.startAppAdType)
                                {
                                    bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                                }
                            }
                        }
                        //   endregion


                        webView.loadUrl(pdfFinalViewerPath);
                        // The same settings and a new client are applied on every retry, so a
                        // reload behaves exactly like the first load.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new PdfWebViewClient());

                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setSupportZoom(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.getSettings().setDisplayZoomControls(false);
                        webView.getSettings().setLoadWithOverviewMode(true);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_activity_menu, menu);


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Same search wiring as the other detail screens, tied to this activity's component name.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        else if (id == R.id.action_menu_fav_likes)
        {
            // Opens favourites and finishes this screen, but falls through to the superclass
            // result rather than returning true.
            AppUtils.openFavorites(getApplicationContext());
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps navigation inside the WebView and ends the loading state when a page finishes.
     */
    private class PdfWebViewClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // Runs after every finished page, including links followed inside the view; dismiss is
            // called each time, even when the dialog is already closed.
            webView.setVisibility(View.VISIBLE);
            progressDialog.dismiss();


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads every link in this same WebView and returns true, so no external browser is
            // opened.
            view.loadUrl(url);
            return true;
        }
    }
}
