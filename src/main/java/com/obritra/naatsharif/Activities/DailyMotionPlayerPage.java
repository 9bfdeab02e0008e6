/*
 * Plays a single Dailymotion video full screen: the id from the "videoId" extra is loaded into a
 * DMWebVideoView with autoplay on. A progress dialog shows while its web pages load. Pause, resume
 * and back presses are passed to the view on Honeycomb and later.
 */
package com.obritra.naatsharif.Activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.utilities.DMWebVideoView;

public class DailyMotionPlayerPage extends AppCompatActivity {


    DMWebVideoView videoView;
    private ProgressDialog loadingDialog;
    String videoId=null;

    @Override
    public void onBackPressed() {
        // Both branches pass the back press to the video view; the first also dismisses the
        // loading dialog, so it does not stay over the closing screen.
        if(loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                videoView.handleBackPress(DailyMotionPlayerPage.this);
            }
        }
        else
        {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                videoView.handleBackPress(DailyMotionPlayerPage.this);
            }
        }

       super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, because it
        // must be set before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_motion_player_page);

        getSupportActionBar().hide();
        loadingDialog = new ProgressDialog(DailyMotionPlayerPage.this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        videoView = (DMWebVideoView) findViewById(R.id.daily_motion_video_player);
        videoId =getIntent().getStringExtra("videoId");
        videoView.setVideoId(videoId);
        videoView.setAutoPlay(true);
        videoView.load();
        videoView.setWebViewClient(new PlayerWebViewClient());

    }

    /**
     * The web view client
     */
    private class PlayerWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // hide() keeps the dialog instance, so onPageStarted can show it again.
            loadingDialog.hide();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            super.onPageStarted(view, url, facIcon);
            loadingDialog.show();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view,String url) {
            // Returning true cancels every link navigation, so the view stays on the player page.
            return true;
        }

    }




    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoView.onPause();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoView.onResume();
        }
        super.onResume();

    }
}
