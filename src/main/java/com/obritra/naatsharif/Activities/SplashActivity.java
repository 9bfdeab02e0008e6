/*
 * Shows a full-screen splash for about three seconds, then opens MainActivity. onCreate stores the
 * locale's country code if none is saved, sets AppConfig.appName, and starts a thread that waits,
 * launches MainActivity and finishes.
 */
package com.obritra.naatsharif.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.utilities.AppUtils;

public class SplashActivity extends AppCompatActivity {

    /**
     * The thread to process splash screen events
     */
    private Thread splashThread;

    /**
     * The amount of time (in milliseconds) to delay starting the next activity
     */
    private int splashDelayMs = 3000;

    /**
     * Reads the country code from preferences named after the package; when it is empty, stores
     * the current locale's country, such as "US".
     */
    private void saveCountryIfMissing() {
        String packageName = getPackageName();
        String CountryCode =AppUtils.getString(SplashActivity.this,packageName,
                AppConfig.countryCodeKey).trim();
        if(CountryCode==null || CountryCode.isEmpty()) {
            String currentCountry = getResources().getConfiguration().locale.getCountry();

            AppUtils.putString(SplashActivity.this, packageName, AppConfig.countryCodeKey, currentCountry);

        }
    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        saveCountryIfMissing();


        // AppConfig.appName holds the app's name with underscores, set before
        // MainActivity starts. For example, "Naat Sharif" becomes "Naat_Sharif".
        AppConfig.appName = getApplicationContext().getResources().getString(R.string.app_name).replace(" ", "_");

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // wait needs this Thread's own monitor; nothing notifies it, so it returns
                    // after splashDelayMs, or sooner on interruption.
                    synchronized (this) {
                        // Wait given period of time
                        wait(splashDelayMs);
                    }
                } catch (InterruptedException ex) {
                }

                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class);
                // startActivity and finish are called from the background thread, not the main
                // thread.
                startActivity(intent);
                finish();
            }
        };

        splashThread.start();

    }


}
