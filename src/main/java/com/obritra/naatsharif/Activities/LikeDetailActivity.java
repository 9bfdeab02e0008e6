/*
 * Shows liked items received as a parcelable list in the "likelist" extra, picking the view and
 * adapter by the "type" extra. Video, audio and PDF items use a ListView, and wallpapers use a
 * GridView. onCreate reads theme and ad settings, prepares one interstitial kind and adds a bottom
 * banner, then hides both views and shows the one that matches the type. Taps on video, PDF and
 * wallpaper items build an intent for the matching screen and pass it to launchWithAd. Audio rows
 * get no click listener here; their adapter receives the activity and the StartApp ad.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.AudioListAdapter;
import com.obritra.naatsharif.adapters.LikeWallpaperAdapter;
import com.obritra.naatsharif.adapters.PdfListAdapter;
import com.obritra.naatsharif.adapters.VideoListAdapter;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

public class LikeDetailActivity extends AppCompatActivity {

    /**
     * Public and static, so the list is reachable without an instance. Each onCreate reassigns it
     * from the intent, so it holds the list of the most recently created instance.
     */
    public static ArrayList<LikeItem> likeList;
    /**
     * Stays -1 when the intent has no "type" extra; both views then remain hidden.
     */
    private int type = -1;
    private ListView listView;
    private GridView gridView;
    private ThemeConfig theme;
    private AdSettings adsAccess;
    private LinearLayout bannerLayout;
    private InterstitialAdHelper interstitialAd;
    private StartAppAd startAppAd = null;

    private boolean firstLoad = true;
    /**
     * Non-null only for the wallpaper type; onResume refreshes it.
     */
    LikeWallpaperAdapter gridAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_videos_detail);
        likeList = new ArrayList<>();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.setStatusBarBlack(LikeDetailActivity.this);

        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme", ThemeConfig.class);
        if (theme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        type = getIntent().getIntExtra("type", -1);
        // Replaces the empty list created above with the list passed in the intent.
        likeList = getIntent().getParcelableArrayListExtra("likelist");
        listView = findViewById(R.id.like_category_LV);
        gridView = findViewById(R.id.like_category_GV);
        bannerLayout = findViewById(R.id.banner_ad_bottom_linear_layout);
        adsAccess = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
        if (adsAccess != null) {
            if (adsAccess.isInterstitialEnabled()) {
                if (adsAccess.getInterstitialType() == TypeIds.admobAdType) {
                    interstitialAd = new InterstitialAdHelper(this);
                    interstitialAd.loadAd();
                } else if (adsAccess.getInterstitialType() == TypeIds.startAppAdType) {
                    startAppAd = StartAppAdFactory.createStartAppAd(getApplicationContext());
                }
            }
            // firstLoad is always true at this point in onCreate, so the banner is added whenever
            // it is enabled. The choice uses the general banner flag and type, not the
            // listing-banner settings.
            if (firstLoad) {
                if (adsAccess.isBannerEnabled()) {
                    if (adsAccess.getBannerType() == TypeIds.admobAdType) {
                        bannerLayout.addView(AdViewFactory.createAdMobBanner(getApplicationContext()));
                    } else if (adsAccess.getBannerType() == TypeIds.startAppAdType) {
                        bannerLayout.addView(AdViewFactory.createStartAppBanner(getApplicationContext()));
                    }
                }
                firstLoad = false;
            }
        }
        // Both views start hidden so that only the one chosen by type becomes visible.
        hideLists();
        if (type != -1) {
            if (type == CategoryType.VIDEO) {
                listView.setVisibility(View.VISIBLE);
                VideoListAdapter videoListAdapter = new VideoListAdapter(likeList, LikeDetailActivity.this);
                listView.setAdapter(videoListAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = null;
                        String key = "";
                        String value = "";
                        // With the native player, the id is passed as "videoId" to a YouTube or
                        // DailyMotion player, chosen by isYoutubeData(). Otherwise "{VideoID}" in
                        // the web-view URL template is replaced by the item's source name, and the
                        // result is passed as "url".
                        if (ApiConstants.nativePlayerEnabled) {

                            if (likeList.get(i).isYoutubeData()) {
                                intent = new Intent(LikeDetailActivity.this, YouTubeFullPagePlayerActivity.class);
                            } else {
                                intent = new Intent(LikeDetailActivity.this, DailyMotionPlayerPage.class);
                            }
                            key = "videoId";
                            value = likeList.get(i).getSourceName();

                        } else {
                            intent = new Intent(LikeDetailActivity.this, YouTubePlayerWebviewActivity.class);
                            key = "url";
                            value = ApiConstants.webViewUrlTemplate.replace("{VideoID}", likeList.get(i).getSourceName());


                        }


                        intent.putExtra(key, value);
                        launchWithAd(intent);
                    }
                });
            } else if (type == CategoryType.AUDIO) {
                listView.setVisibility(View.VISIBLE);
                // No item click listener is set for audio. The adapter receives this activity and
                // startAppAd, which stays null unless StartApp interstitials are configured.
                AudioListAdapter adapter = new AudioListAdapter(likeList, LikeDetailActivity.this,
                       LikeDetailActivity.this, startAppAd);
                listView.setAdapter(adapter);
            } else if (type == CategoryType.PDF) {
                listView.setVisibility(View.VISIBLE);
                PdfListAdapter pdfListAdapter = new PdfListAdapter(likeList, LikeDetailActivity.this);
                listView.setAdapter(pdfListAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(LikeDetailActivity.this, DetailPDFActivityTwo.class);
                        intent.putExtra("sourceName", likeList.get(i).getSourceName());
                        launchWithAd(intent);
                    }
                });
            } else if (type == CategoryType.WALLPAPER) {
                gridView.setVisibility(View.VISIBLE);
                gridAdapter = new LikeWallpaperAdapter(likeList, LikeDetailActivity.this);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Passes source 111, the whole liked list, a fromLikeList flag and the
                        // tapped position, rather than a single item.
                        Intent intent = new Intent(LikeDetailActivity.this, DetailWallpaperScreenActivity.class);
                        intent.putExtra("source", 111);
                        intent.putParcelableArrayListExtra("likelist",likeList);
                        intent.putExtra("fromLikeList", true);
                        intent.putExtra("position",i);
                        launchWithAd(intent);
                    }
                });

            }
        }
    }

    /**
     * Opens intent, showing an interstitial on every interstitialFrequency-th launch counted across screens.
     * When an ad is shown, navigation waits for the ad's callbacks.
     */
    public void launchWithAd(final Intent intent) {
        // Example with interstitialFrequency 4: after three launches on any screen the counter is
        // 3. This call raises it to 4, resets it to 0 and tries an ad, and the next three launches
        // open directly.
        AppUtils.sharedCounter++;
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency) {
            if (AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
                AppUtils.sharedCounter = 0;
                final InterstitialAd mInterstitialAd = InterstitialAdHelper.getInterstitialAd();
                // AdMob is tried first, and StartApp only when the helper holds no AdMob ad. An
                // AdMob ad that is not loaded yet starts a fresh helper, and the intent opens
                // below without an ad.
                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                        // The listener is set after show(). When the ad closes, a new helper
                        // begins loading before the intent opens, so the next threshold has an ad
                        // ready.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                interstitialAd = new InterstitialAdHelper(LikeDetailActivity.this);
                                interstitialAd.loadAd();
                                startActivity(intent);
                            }


                            @Override
                            public void onAdFailedToLoad(int i) {
                                interstitialAd = new InterstitialAdHelper(LikeDetailActivity.this);
                                interstitialAd.loadAd();
                            }
                        });

                        return;

                    } else {
                        interstitialAd = new InterstitialAdHelper(LikeDetailActivity.this);
                        interstitialAd.loadAd();
                    }
                }else if(startAppAd!=null)
                {
                    if(startAppAd.isReady())
                    {
                        // Outside debug mode, showAd hands navigation to adHidden or
                        // adNotDisplayed, and the return below stops a second launch.
                        if(!AppConfig.isDebugMode) {
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    startActivity(intent);
                                }

                                @Override
                                public void adDisplayed(Ad ad) {

                                }

                                @Override
                                public void adClicked(Ad ad) {
                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    startActivity(intent);
                                }
                            });
                        }
                        return;
                    }

                }
            }
        }
        // Reached below the threshold and whenever no ad was shown.
        startActivity(intent);
    }

    /**
     * Hides both views; onCreate then shows the one that matches the type.
     */
    void hideLists() {
        listView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);

    }

    /**
     * Runs the default back handling, then starts the favorites and likes screen and finishes this
     * one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(LikeDetailActivity.this,FavAndLikesActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the wallpaper grid from the adapter's data each time the screen returns to the
        // foreground.
        if(gridAdapter!=null)
        {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Connects the search view to the searchable configuration registered for this activity.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up only finishes and returns true, so super does not handle the item.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Opens favorites through AppUtils and finishes. Unlike up, this falls through to super.
        if (id == R.id.action_menu_fav_likes) {
            AppUtils.openFavorites(getApplicationContext());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
