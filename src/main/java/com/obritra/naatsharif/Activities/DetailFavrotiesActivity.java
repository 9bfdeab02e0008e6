/*
 * Shows a grid of the categories passed in through the Intent, with the action bar coloured from
 * the saved theme. Ads are set up from AdSettings kept in preferences: an interstitial, either
 * through InterstitialAdHelper or a StartAppAd, and an optional bottom banner. The StartAppAd is
 * created before the CategoryAdapter so the adapter receives it, and onResume reloads it whenever
 * it is not ready. The menu wires a SearchView to the system SearchManager and offers a favourites
 * item that opens the favourites screen and closes this one.
 */
package com.obritra.naatsharif.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.CategoryAdapter;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class DetailFavrotiesActivity extends AppCompatActivity
{
    private GridView gridView;
    /**
     * Taken as is from the "categories" Intent extra and handed straight to the adapter; it is
     * null when the extra is absent.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter adapter;
    private AdSettings adsAccess;
    private LinearLayout bottomLayout ;
    private InterstitialAdHelper interstitialHelper;
    /**
     * Stays null unless the interstitial is enabled and its type is not AdMob; onResume relies on
     * that null to skip loading.
     */
    private StartAppAd startAppAd = null;
    private ThemeConfig theme;
    /**
     * Starts true, so the banner block below runs once per instance; it is cleared even when the
     * banner is disabled.
     */
    private boolean bannerPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_detail_favroties_with_ad);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridView = (GridView) findViewById(R.id.detail_fav_grid_view);
        AppUtils.setStatusBarBlack(this);
        if (theme == null)
        {
            // The theme is read from the "theme" entry of the app's preferences file; its colour
            // code then goes through Color.parseColor, which throws IllegalArgumentException for
            // text it cannot parse.
            theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,"theme", ThemeConfig.class);
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        Intent i = getIntent();
        categories = i.getParcelableArrayListExtra("categories");
        bottomLayout = (LinearLayout) findViewById(R.id.banner_ad_bottom_linear_layout);

        // When no "adsensaccess" entry is stored, no ad of any kind is set up and startAppAd
        // remains null.
        adsAccess = AppUtils.getObject( getApplicationContext(), AppConfig.prefsFileName,"adsensaccess", AdSettings.class);

        if (adsAccess != null)
        {
            if (adsAccess.isInterstitialEnabled())
            {
                // Any interstitial type other than the AdMob id falls through to StartApp, whereas
                // the banner check below adds nothing for an unknown type.
                if (adsAccess.getInterstitialType() == TypeIds.admobAdType )
                {
                    interstitialHelper = new InterstitialAdHelper(this);
                    interstitialHelper.loadAd();
                }
                else
                {
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                }
            }

            if (bannerPending)
            {
                if (adsAccess.isDetailBannerEnabled() )
                {
                    // A banner type matching neither id leaves bottomLayout empty.
                    if (adsAccess.getDetailBannerType() == TypeIds.admobAdType)
                    {
                        bottomLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                    }
                    else if (adsAccess.getDetailBannerType() == TypeIds.startAppAdType)
                    {
                        bottomLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                    }
                }
                bannerPending = false;
            }
        }

        // Built after the ad setup so that it gets the StartAppAd created above, or null when
        // there is none.
        adapter = new CategoryAdapter(categories, this, this, startAppAd, true);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_activity_menu, menu);


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Binds the search field to the searchable configuration registered for this activity's
        // component.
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


            // Opens favourites, finishes this screen, then still falls through to the superclass
            // handler instead of returning true.
            AppUtils.openFavorites(getApplicationContext());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Loads an ad only when a StartAppAd exists and isReady() returns false, so coming back to this
        // screen does not reload one that is already loaded.
        if ( startAppAd != null && !startAppAd.isReady() )
        {
            // Uses AUTOMATIC mode; both callbacks are empty, so a failed load just leaves the ad
            // not ready until the next resume.
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener()
            {
                @Override
                public void onReceiveAd(Ad ad)
                {

                }

                @Override
                public void onFailedToReceiveAd(Ad ad)
                {

                }
            });
        }

    }
}
