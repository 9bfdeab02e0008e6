/*
 * Acts as a routing screen when a notification is tapped. It reads a category serialized as JSON
 * in the "CatgeroryObject" extra, fetches that category again by id from the backend, then opens
 * the listing or browser activity that matches its type and finishes. Without a network, on a
 * failed call, or on an empty result, it opens MainActivity instead. Before routing, it reloads
 * the ad unit ids from preferences into AppConfig's static fields when the AdMob app id is unset.
 */
package com.obritra.naatsharif.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import retrofit2.Response;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FromNotificationActivity extends AppCompatActivity {
    private ApiService apiService;
    private ArrayList<Category> categoryItems;
    /**
     * Keeps -1 when the launching intent has no "source" extra.
     */
    private int sourceCode = -1;
    private Category category;
    private ThemeConfig themeSettings;


    // Function To Open Category on the basis of its Type
    private void openCategory(Category category) {
        try {
            Gson gson = new Gson();
            // The JSON forwarded is of the category just fetched from the backend, not of the one
            // in the incoming intent.
            String myJson = gson.toJson(category);
            Bundle bundle;
            bundle = new Bundle();
            bundle.putString("category_name", category.getName().trim());
            bundle.putInt("category_id", category.getId());
            // The target class depends on the category type. Every branch tags the intent with
            // source 100. All types except WEB_LINK forward the category JSON; WEB_LINK passes
            // only the link.
            Intent intent = new Intent();
            if (category.getType() == CategoryType.WALLPAPER) {
                intent.setClass(this, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 100);
            } else if (category.getType() == CategoryType.VIDEO) {
                // Video and audio branch on isYoutubeApi in opposite senses: false opens
                // DailyMotionMainActiviy for video, true opens SoundCloudAudioListingActivity for
                // audio.
                if (!category.isYoutubeApi()) {
                    intent.setClass(this, DailyMotionMainActiviy.class);
                } else {
                    intent.setClass(this, VideoListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 100);
            } else if (category.getType() == CategoryType.PDF) {
                intent.setClass(this, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 100);
            } else if (category.getType() == CategoryType.AUDIO) {
                if (category.isYoutubeApi()) {
                    intent.setClass(this, SoundCloudAudioListingActivity.class);
                } else {
                    intent.setClass(this, AudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", myJson);
                intent.putExtra("source", 100);
            } else if (category.getType() == CategoryType.WEB_LINK) {
                intent.setClass(this, GeneralBrowserActivity.class);
                intent.putExtra("source", 100);
                intent.putExtra("link", category.getLink());
            }
            // Finishing removes this routing screen, so pressing back from the opened screen does
            // not return to it.
            startActivity(intent);
            finish();

        } catch (Exception ex) {

            // Any exception while building or starting the intent, for example a null name
            // reaching trim, is reported with the category id, and this screen then stays open.
            AppUtils.sendReport(
                    FromNotificationActivity.this,
                    getApplicationContext().getResources().getString(R.string.username),
                    getApplicationContext().getResources().getString(R.string.password),
                    getApplicationContext().getPackageName(),
                    ex.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter " ,
                    String.valueOf(category.getId())
            );
        }
    }

    // Load Category Item
    void loadCategoryItems(Category category) {
        // The request asks for the category by id alone; Retrofit on Android delivers the
        // callbacks on the main thread, so they can start activities directly.
        retrofit2.Call<ArrayList<Category>> call =
                apiService.getCategoryById(
                        getApplicationContext().getResources().getString(R.string.username),
                        getApplicationContext().getResources().getString(R.string.password),
                        category.getId()
                );
        call.enqueue(new retrofit2.Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<Category>> call, Response<ArrayList<Category> >response) {
                categoryItems = response.body();
                // Only the first element is used. A null body, which Retrofit gives for an error
                // status, or an empty list falls back to MainActivity.
                if (categoryItems != null && categoryItems.size() > 0) {
                    openCategory(categoryItems.get(0));
                } else
                {
                    Intent intent = new Intent(FromNotificationActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onFailure(retrofit2.Call<ArrayList<Category>> call, Throwable t) {
                 // A transport failure also falls back to MainActivity and closes this screen.
                 Intent intent = new Intent(FromNotificationActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_notification);
        Gson gson = new Gson();
        String catObj = getIntent().getStringExtra("CatgeroryObject");
        sourceCode = getIntent().getIntExtra("source", -1);
        // Gson rebuilds the category from the extra; only its id is used for the request below.
        category = gson.fromJson(catObj, Category.class);
        this.apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);
        categoryItems = new ArrayList<>();
        // When the AdMob app id is null or empty, each ad id is read back from the ad preferences
        // file by its own key and stored in AppConfig's static fields.
        if(
                AppConfig.admobAppId ==null || AppConfig.admobAppId.isEmpty()
                ) {
            AppConfig.admobAppId = AppUtils.getString(FromNotificationActivity.this, AppConfig.adPrefsFileName, AppConfig.admobAppIdKey);
            AppConfig.bannerAdId = AppUtils.getString(FromNotificationActivity.this, AppConfig.adPrefsFileName, AppConfig.bannerAdIdKey);
            AppConfig.interstitialAdId = AppUtils.getString(FromNotificationActivity.this, AppConfig.adPrefsFileName, AppConfig.interstitialAdIdKey);
            AppConfig.nativeAdId = AppUtils.getString(FromNotificationActivity.this, AppConfig.adPrefsFileName, AppConfig.nativeAdUnitIdKey);
            AppConfig.startAppId = AppUtils.getString(FromNotificationActivity.this, AppConfig.adPrefsFileName, AppConfig.startAppIdKey);
            AppConfig.startAppAccountId = AppUtils.getString(FromNotificationActivity.this, AppConfig.adPrefsFileName, AppConfig.startAppAccountIdKey);
        }
        themeSettings = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName, "theme" , ThemeConfig.class);
        if(themeSettings!=null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        AppUtils.setStatusBarBlack(this);
        // With no network, no request is made and the user goes straight to MainActivity.
        if(
                NetworkUtils.isNetworkAvailable(getApplicationContext())
                ){
            loadCategoryItems(category);
        } else{
            Intent intent = new Intent(FromNotificationActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
