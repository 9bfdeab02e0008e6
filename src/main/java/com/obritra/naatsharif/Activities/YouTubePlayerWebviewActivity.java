/*
 * Shows the page given by the intent's "url" extra in an in-app WebView with JavaScript and pinch
 * zoom turned on. The WebView client shows a non-cancelable progress dialog whenever a page starts
 * and dismisses it whenever a page finishes. The back key first walks back through the WebView's
 * history and only then leaves the activity. Each link followed inside the page loads in the same
 * WebView.
 */
package com.obritra.naatsharif.Activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AppUtils;

public class YouTubePlayerWebviewActivity extends AppCompatActivity{
    private WebView webView;
    private ProgressDialog loadingDialog;
    /**
     * Read from shared preferences. It is null when no theme is stored, and then the action bar
     * keeps its default background.
     */
    private ThemeConfig theme;
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            // Dismissed before leaving so the dialog does not stay attached to a finishing
            // activity.
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        String url = getIntent().getStringExtra("url");

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        // Because it cannot be cancelled, the user cannot close it while a page loads;
        // onPageFinished or the back handler closes it.
        loadingDialog.setCancelable(false);


        getSupportActionBar().hide();


        AppUtils.setStatusBarBlack(this);
        theme = AppUtils.getObject(getApplicationContext(),  AppConfig.prefsFileName, "theme", ThemeConfig.class);

        if(theme != null) {
            // Color.parseColor throws on a color code it cannot parse.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        webView = (WebView)findViewById(R.id.browser_webView);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageWebViewClient());

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);

    }


    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

}
