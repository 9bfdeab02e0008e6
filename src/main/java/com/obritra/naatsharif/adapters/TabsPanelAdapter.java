/*
 * Shows one tab label per panel, using each panel's category name, and turns a tap into
 * navigation. For APP categories handleClick launches the app or opens its store page. Every other
 * category goes to openCategory, which logs a Firebase Analytics event, builds an intent for the
 * category type, and then either starts it directly or first tries an interstitial or StartApp ad.
 * The ad decision uses the static AppUtils.sharedCounter that PdfAdapter's row clicks also
 * advance, so taps in either adapter move toward the same interval. The constructor prepares
 * analytics, fonts, the API client, a StartApp ad from StartAppAdFactory and ad settings read from
 * preferences.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obritra.naatsharif.Activities.AudioListingActivity;
import com.obritra.naatsharif.Activities.DailyMotionMainActiviy;
import com.obritra.naatsharif.Activities.GeneralBrowserActivity;
import com.obritra.naatsharif.Activities.ImageListingActivity;
import com.obritra.naatsharif.Activities.PdfListingActivity;
import com.obritra.naatsharif.Activities.SoundCloudAudioListingActivity;
import com.obritra.naatsharif.Activities.VideoListingActivity;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.PanelItem;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.obritra.naatsharif.viewholders.TabViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

/**
 * Package-private, so only classes in this package can create it.
 */
class TabsPanelAdapter extends RecyclerView.Adapter {


    Typeface lightTypeface, regularTypeface;
    /**
     * Overwritten on every bind with the panel being bound, and only used within that bind.
     */
    private PanelItem currentItem;
    /**
     * The empty list is replaced by the constructor argument.
     */
    private ArrayList<PanelItem> panels = new ArrayList<>();
    private Context context;
    private Activity activity;

    private AdSettings adSettings;
    /**
     * Created by StartAppAdFactory for this adapter and used only when no interstitial is
     * available.
     */
    private StartAppAd startAppAd;
    private InterstitialAdHelper interstitialHelper;
    /**
     * Logs one event for each opened category.
     */
    private FirebaseAnalytics analytics;
    private ApiService apiService;
    /**
     * The panel texts passed in are not stored.
     */
    public TabsPanelAdapter(Activity activity, Context context, ArrayList<PanelItem> panels, String panelName, String panelDescription, String groupTitle, String relatedDescription, String relatedHeading) {

        this.context = context;
        this.activity = activity;
        this.panels = panels;

        analytics = FirebaseAnalytics.getInstance(context);
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");


        apiService = ServiceProvider.getClient(context).create(ApiService.class);

        this.startAppAd = StartAppAdFactory.createStartAppAd(this.context);
        // Reads the AdSettings object stored under the "adsensaccess" key in the app's preferences
        // file.
        this.adSettings = AppUtils.getObject(context, AppConfig.prefsFileName, "adsensaccess", AdSettings.class);

    }


    /**
     * Logs an analytics event named after the trimmed category name, then builds the intent for
     * the category's type. A null name logs an empty name.
     */
    private void openCategory(Category category) {

        try {


            Gson gson = new Gson();
            // The category travels to the listing activities as JSON in the "CatgeroryObject"
            // extra.
            String json = gson.toJson(category);
            Bundle params = new Bundle();
            String categoryName = category.getName() == null ? "" : category.getName().trim();
            params.putString("category_name", categoryName);
            params.putInt("category_id", category.getId());
            // The event name is the category name itself, so each category is logged as its own
            // event, with the name and id repeated as parameters.
            analytics.logEvent(categoryName, params);

            // Starts with no target; a type not matched below leaves the intent without a
            // component.
            Intent intent = new Intent();

            if (category.getType() == CategoryType.WALLPAPER) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);


            } else if (category.getType() == CategoryType.VIDEO) {
                // Video categories open DailyMotionMainActiviy when isYoutubeApi is false and
                // VideoListingActivity when it is true.
                if (!category.isYoutubeApi()) {
                    intent.setClass(context, DailyMotionMainActiviy.class);
                } else {
                    intent.setClass(context, VideoListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);

            } else if (category.getType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.AUDIO) {
                // Audio categories open AudioListingActivity when isYoutubeApi is false and
                // SoundCloudAudioListingActivity when it is true.
                if (!category.isYoutubeApi()) {
                    intent.setClass(context, AudioListingActivity.class);
                } else {

                    intent.setClass(context, SoundCloudAudioListingActivity.class);

                }


                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.WEB_LINK) {

                intent.setClass(context, GeneralBrowserActivity.class);
                // Web links carry only the link, not the category JSON.
                intent.putExtra("link", category.getLink());


            }


            // Every interstitialFrequency-th click tries to show an ad before opening the category
            AppUtils.sharedCounter++;
            // For example, with an interval of 4, two PDF row taps followed by two tab taps make
            // the second tab tap, the fourth click overall, try an ad.
            if (AppUtils.sharedCounter == AppConfig.interstitialFrequency) {
                if (AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {


                    // Reset before trying any ad, so the next interval starts even if none is
                    // shown.
                    AppUtils.sharedCounter = 0;
                    final InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
                    if (interstitialAd != null) {


                        if (interstitialAd.isLoaded()) {


                            interstitialAd.show();

                            // Only onAdClosed opens the category; both callbacks load the next
                            // interstitial through a new helper.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    interstitialHelper = new InterstitialAdHelper(activity);
                                    interstitialHelper.loadAd();


                                    context.startActivity(intent);

                                }

                                @Override
                                public void onAdFailedToLoad(int i) {

                                    interstitialHelper = new InterstitialAdHelper(activity);
                                    interstitialHelper.loadAd();


                                }
                            });
                        } else {
                            context.startActivity(intent);

                        }
                    } else if (startAppAd != null) {


                        // A StartApp ad is shown only when it is ready and debug mode is off; once
                        // shown, hiding it or failing to display it opens the category.
                        if (startAppAd.isReady()) {
                            if (!AppConfig.isDebugMode) {
                                startAppAd.showAd(new AdDisplayListener() {


                                    @Override
                                    public void adHidden(Ad ad) {

                                        context.startActivity(intent);


                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {

                                        context.startActivity(intent);


                                    }


                                });
                            } else {
                                context.startActivity(intent);
                            }


                        } else {
                            context.startActivity(intent);

                        }

                    } else {
                        context.startActivity(intent);

                    }

                } else {


                    context.startActivity(intent);


                }
            } else {

                context.startActivity(intent);

            }


        } catch (Exception ex) {

            // Any exception while building or starting the intent, for example
            // ActivityNotFoundException from startActivity, is reported with its message, the
            // package name and the category id instead of reaching the caller, and no navigation
            // happens.
            String username = context.getResources().getString(R.string.username);
            String password = context.getResources().getString(R.string.password);
            String packageName = context.getPackageName();
            String error = ex.getMessage() + " Exception On Click Listner of Categories  PanelCategoriesListAdapter ";
            String id = String.valueOf(category.getId());
            AppUtils.sendReport(context, username, password, packageName, error, id);


        }

    }

    /**
     * Looks the panel up by the position captured at bind time.
     */
    private void handleClick(int position) {
        PanelItem panelItem = panels.get(position);
        // For APP, the category's package name is launched, or looked up in the store if it
        // isn't installed.
        if (panelItem.getCategory().getType() == CategoryType.APP) {


            String packageName = panelItem.getCategory().getPackageName();
            // An installed app is launched directly; otherwise the store page for the package name
            // is opened.
            if (AppUtils.isPackageInstalled(packageName, activity)) {
                AppUtils.launchApp(packageName, activity);

            } else {
                AppUtils.openStorePage(packageName, activity);
            }

        } else {
            openCategory(panelItem.getCategory());

        }
    }

    /**
     * The last panel is not counted when there are two or more: 5 panels give 4 tabs, 1 panel
     * gives 1 tab, and an empty list gives 0.
     */
    @Override
    public int getItemCount() {
        if (panels.size() > 1) {
            return panels.size() - 1;
        } else {
            return panels.size();
        }
    }

    /**
     * viewType is ignored because every tab uses the same row layout.
     */
    public TabViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tabs_row_item, parent, false);
        return new TabViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindViewHolder((TabViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final TabViewHolder holder, final int position) {
        currentItem = panels.get(position);
        // A panel with a null category leaves the holder's label and click listener as they were.
        if (currentItem.getCategory() != null) {

            // A null or empty name shows as an empty label.
            holder.tabName.setText(((panels.get(position).getCategory().getName()) != null && !panels.get(position).getCategory().getName().isEmpty()) ? panels.get(position).getCategory().getName() : "");
            holder.tabName.setTypeface(FontUtils.getRegularFont(context));
            holder.tabName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    handleClick(position);


                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Every tab has the same view type, so all holders are interchangeable when recycled.
        return 505;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }


}
