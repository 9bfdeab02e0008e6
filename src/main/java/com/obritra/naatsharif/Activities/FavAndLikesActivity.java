/*
 * Shows the user's likes and favourites in two tabs over a swipeable pager, under an action bar
 * coloured from stored theme settings and carrying a search box. onCreate builds the two custom
 * tab views and reads the stored theme and ad settings. onResume then attaches a new
 * LikesFavoritesPagerAdapter and links tabs and pager in both directions, so the pages are rebuilt
 * each time the screen comes back to the foreground. A StartApp ad object is created only when ads
 * are enabled with the StartApp type, and onResume preloads it while it is not ready.
 */
package com.obritra.naatsharif.Activities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.LikesFavoritesPagerAdapter;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class FavAndLikesActivity extends AppCompatActivity {

    LikesFavoritesPagerAdapter pagerAdapter;

    Typeface lightTypeface;
    Typeface regularTypeface;
    TabLayout tabLayout;
    ViewPager  viewPager;
    private ProgressDialog progressDialog;
    private ThemeConfig themeSettings;

    /**
     * Stays null unless the stored ad settings select StartApp; onResume checks for null before
     * loading.
     */
    private StartAppAd startAppAd;

    private AdSettings adsenseSettings;


    public FavAndLikesActivity() {
        startAppAd = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_and_likes);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        AppUtils.setStatusBarBlack(this);
        // The theme is a stored object under the key "theme". When none is stored, the action bar
        // keeps its default colour; otherwise the colour code must be a string Color.parseColor
        // accepts, such as "#RRGGBB", or it throws.
        themeSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if(themeSettings !=null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getColorCode())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        lightTypeface = Typeface.createFromAsset(getResources().getAssets(),"Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(getResources().getAssets(),"Fonts/Lato-Regular.ttf");
        // Inflated with no parent because the view is handed to a tab through setCustomView rather
        // than added to a layout here.
        View layout1 = LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        TextView heading = (TextView) layout1.findViewById(R.id.tab_heading);
        heading.setTypeface(regularTypeface);
        heading.setText("Your Likes");
        ImageView imageView = (ImageView) layout1.findViewById(R.id.tab_image);
        imageView.setImageResource(R.mipmap.ic_tab_like);
        progressDialog = new ProgressDialog((FavAndLikesActivity.this));
        progressDialog.setTitle("Data is Loading..");
        progressDialog.setCancelable(false);
        View layout2 = LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
        TextView heading1 = (TextView) layout2.findViewById(R.id.tab_heading);
        ImageView imageView1 = (ImageView) layout2.findViewById(R.id.tab_image);
        imageView1.setImageResource(R.mipmap.ic_tab_fav);
        heading1.setTypeface(regularTypeface);
        heading1.setText("Your Favroties");
        tabLayout  = (TabLayout) findViewById(R.id.tab_layout);
        // Tab order fixes page order: likes at position 0 and favourites at 1. onResume passes the
        // tab count, here 2, to the adapter as its page count.
        tabLayout.addTab(tabLayout.newTab().setCustomView(layout1));
        tabLayout.addTab(tabLayout.newTab().setCustomView(layout2));
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Ad settings are read from the stored key "adsensaccess". When they are missing or ads
        // are disabled, startAppAd stays null and no ad is loaded.
        adsenseSettings = AppUtils.getObject(FavAndLikesActivity.this, AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
        if(adsenseSettings!= null && adsenseSettings.isAdsEnabled()){
            // For the AdMob type nothing is prepared in this activity; only the StartApp type
            // creates an ad object.
            if (adsenseSettings.getAdType() == TypeIds.admobAdType){
                return;
            } else if (adsenseSettings.getAdType() == TypeIds.startAppAdType){
                startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fav_and_like_menu, menu);

        // The searchable configuration is looked up for this activity's own component, so the
        // search box uses whatever search setup is declared for it.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The up arrow simply finishes, returning to the previous screen in the back stack.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // A new adapter is built on every resume, so the fragments show data reloaded after
            // returning from another screen.
            pagerAdapter = new LikesFavoritesPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            // onResume runs on each return to the foreground; clearing drops listeners added by
            // earlier resumes.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            viewPager.setAdapter (pagerAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // This handles the tab-to-pager direction; the TabLayoutOnPageChangeListener handles
            // pager-to-tab, so swiping and tapping stay in step.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());

                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Loads only when an ad object exists and is not already loaded. AUTOMATIC lets the
            // SDK pick the format, and the empty callbacks mean the load result is ignored.
            if (startAppAd != null && !startAppAd.isReady()) {

                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {

                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {

                    }
                });

            }
        } catch (Exception e){

        }
    }


}
