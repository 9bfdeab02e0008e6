/*
 * Binds a RecyclerView list of PanelItem entries, each shown with the vertical_category_item
 * layout through CategoryListViewHolder, and routes taps to apps or category screens. bindItem
 * takes one of two paths: APP categories show only a thumbnail, while other categories also show a
 * name, an overlay image and a favorite star. A tap on the thumbnail or name goes through
 * handleItemClick, which launches an app or opens its store page for APP items and otherwise calls
 * openCategory. openCategory logs analytics and picks a listing activity; on every
 * interstitialFrequency-th opening, counted in AppUtils.sharedCounter, it shows an interstitial
 * first. The star toggles a favorite both in the local LikesDatabase and on the server through
 * addFavorite or removeFavorite.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.model.PanelItem;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.obritra.naatsharif.viewholders.CategoryListViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

class CategoryListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself; bind and click handlers index into it by position at the moment
     * they run.
     */
    private ArrayList<PanelItem> items = new ArrayList<>();
    private Context context;
    private int itemWidth;
    /**
     * Applied in bindItem as the pixel height of each holder's imageLayout.
     */
    private int itemHeight;
    Typeface regularFont;
    Typeface lightFont;
    private String panelName;
    private String panelDescription;
    private Activity activity;
    private FirebaseAnalytics analytics;
    /**
     * Fallback ad, consulted only when InterstitialAdHelper has no interstitial object at all.
     */
    private StartAppAd startAppAd = null;
    private AdSettings adSettings;
    private int adDelayMillis = 2500;
    /**
     * Replaced with a new helper that loads the next ad each time an interstitial closes or fails
     * to load.
     */
    private InterstitialAdHelper interstitialHelper;
    private ApiService apiService;
    /**
     * Local favorites store; the star icon in bindItem reflects its state, not the server's.
     */
    private LikesDatabase favoritesStore;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Reassigned on every bind, so it only reflects the last bound row; click handlers look items
     * up by position instead.
     */
    private PanelItem currentItem;
    private String imageUrl;
    private String opacityUrl;
    /**
     * Static, so all instances share it; each constructor call overwrites it with the
     * domain_base_url string resource.
     */
    private static String baseUrl = "";
    /**
     * Colour string for category names; null or empty falls back to white.
     */
    private String textColor;
    private String relatedDescription;
    private String relatedHeading;


    /**
     * Stores the caller's list without copying it and prepares the helpers used by binding and
     * clicks once per adapter. These are the image options, analytics, the favorites database, the
     * API client, the StartApp ad and the ad settings read from preferences.
     */
    public CategoryListAdapter(Activity activity, Context context, ArrayList<PanelItem> items, int itemHeight, int itemWidth, String panelName, String panelDescription, String textColor, String relatedDescription, String relatedHeading) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        imageLoader = ImageLoader.getInstance();
        analytics = FirebaseAnalytics.getInstance(context);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true).build();
        favoritesStore = new LikesDatabase(context);
        lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        apiService = ServiceProvider.getClient(context).create(ApiService.class);
        startAppAd = StartAppAdFactory.createStartAppAd(context);
        adSettings = AppUtils.getObject(context, AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
        baseUrl = context.getApplicationContext().getResources().getString(R.string.domain_base_url);

        this.panelName = panelName;
        this.panelDescription = panelDescription;
        this.textColor = textColor;
        this.relatedDescription = relatedDescription;
        this.relatedHeading = relatedHeading;
    }

    /**
     * Looks the item up at click time. For APP categories the package name decides: an installed
     * package is launched, otherwise its store page is opened. Every other type goes to
     * openCategory.
     */
    private void handleItemClick(int position){

        PanelItem selectedItem = items.get(position);
        if(selectedItem.getCategory().getType() == CategoryType.APP){

            String packageName = selectedItem.getCategory().getPackageName();
            if(AppUtils.isPackageInstalled(packageName, activity)){
                AppUtils.launchApp(packageName,activity);
            }
            else {
                AppUtils.openStorePage(packageName, activity);
            }
        }
        else {
            openCategory(selectedItem.getCategory());
        }

    }

    /**
     * Logs an analytics event named after the trimmed category name, then builds the target intent
     * from the category type. WALLPAPER, VIDEO, PDF and AUDIO pass the category as JSON plus source
     * 200. WEB_LINK passes only the link. No other type sets a target class.
     */
    private void openCategory(final Category category) {

        // Any exception thrown while building or starting the intent is caught and reported
        // through AppUtils.sendReport with the category id instead of propagating.
        try{
            String json = new Gson().toJson(category);
            Bundle params = new Bundle();
            String categoryName = category.getName() == null ? "" : category.getName().trim();
            params.putString("category_name", categoryName);
            params.putInt("category_id", category.getId());
            analytics.logEvent(categoryName, params);

            final Intent intent = new Intent();

            if (category.getType() == CategoryType.WALLPAPER) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);

            } else if (category.getType() == CategoryType.VIDEO) {

                // For VIDEO, isYoutubeApi true selects VideoListingActivity and false selects
                // DailyMotionMainActiviy; AUDIO below uses the same flag to choose between its two
                // listing activities.
                intent.setClass(context, category.isYoutubeApi() ? VideoListingActivity.class : DailyMotionMainActiviy.class);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.AUDIO){
                intent.setClass(context, category.isYoutubeApi() ? SoundCloudAudioListingActivity.class : AudioListingActivity.class);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.WEB_LINK){
                intent.setClass(context, GeneralBrowserActivity.class);
                intent.putExtra("link", category.getLink());
            }

            // Every interstitialFrequency-th opened category shows an interstitial before the activity starts
            AppUtils.sharedCounter++;
            // The shared counter is reset to 0 each time it reaches interstitialFrequency, so an ad is
            // attempted once per interstitialFrequency openings. For example, with interstitialFrequency 3 the attempts
            // fall on the 3rd, 6th, 9th opening and so on.
            if (AppUtils.sharedCounter == AppConfig.interstitialFrequency && AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
                // The counter resets before any readiness check. If the due ad is not ready, it is
                // not retried on the next opening; the next attempt comes interstitialFrequency
                // openings later.
                AppUtils.sharedCounter = 0;
                // The AdMob interstitial takes priority, and StartApp is tried only when this
                // returns null.
                InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
                if (interstitialAd != null) {
                    // When the interstitial exists but has not loaded, no ad is shown and control
                    // falls through to start the activity immediately.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // The activity starts only from onAdClosed, so the target screen appears
                        // once the user dismisses the ad.
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                // A fresh helper loads the next interstitial, so a later due
                                // opening can have one ready.
                                interstitialHelper = new InterstitialAdHelper(activity);
                                interstitialHelper.loadAd();
                                context.startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // A load failure only schedules another load; it does not start
                                // the activity.
                                interstitialHelper = new InterstitialAdHelper(activity);
                                interstitialHelper.loadAd();
                            }

                        });
                        // Returning here leaves starting the activity to the ad callbacks and
                        // skips the direct start at the end.
                        return;
                    }
                } else if (startAppAd != null) {
                    if (startAppAd.isReady()) {
                        // In debug mode a ready StartApp ad is skipped and the activity starts at
                        // once.
                        if (AppConfig.isDebugMode) {
                            context.startActivity(intent);
                            return;
                        }
                        // adHidden and adNotDisplayed both start the activity, while the others do nothing.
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
                        return;
                    }
                }
            }
            // Reached when no ad is due, or when one was due but none was ready; the target opens
            // right away.
            context.startActivity(intent);
        }
        catch (Exception ex){
            AppUtils.sendReport(context, context.getResources().getString(R.string.username), context.getResources().getString(R.string.password), context.getPackageName(),ex.getMessage()+" Exception On Click Listner of Categories  PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createCategoryViewHolder(parent, viewType);
    }

    /**
     * Every row inflates vertical_category_item, and the view type is passed to the holder
     * unchanged.
     */
    public CategoryListViewHolder createCategoryViewHolder(ViewGroup parent, int itemType) {

        View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.vertical_category_item, parent, false);


        return new CategoryListViewHolder(view, itemType);
    }

    @Override
    public int getItemViewType(int position) {

        // Every position reports the same view type, so RecyclerView keeps one kind of holder and
        // recycles any of them for any row.
        return 505;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        bindItem((CategoryListViewHolder) holder, position);
    }

    /**
     * Runs on every bind, recycled holders included, so each path sets all four visibility flags
     * itself. When an item has no category nothing below runs, and a recycled holder keeps what
     * its previous bind set.
     */
    public void bindItem(final CategoryListViewHolder holder, final int position) {

        currentItem = items.get(position);
        // Only the height is set, on the existing LayoutParams; the width stays as the layout
        // defines it.
        holder.imageLayout.getLayoutParams().height = itemHeight;

        if (currentItem.getCategory() != null) {
            if (currentItem.getCategory().getType() == CategoryType.APP) {

                holder.favoritesImage.setVisibility(View.GONE);
                holder.favoritesLayout.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                holder.opacity.setVisibility(View.GONE);
                // APP thumbnails come from AppConfig.appImagesPath, while other categories use
                // categoryImagesPath.
                imageUrl = baseUrl + AppConfig.appImagesPath + items.get(position).getCategory().getImage();

                // Any URL containing ".gif" goes to Glide for animation; other URLs use the cached
                // Universal Image Loader options.
                if (imageUrl.contains(".gif")) {
                    Glide
                            .with(context)
                            .load(imageUrl)
                            .asGif()
                            .placeholder(R.mipmap.ic_default_category)
                            .crossFade()
                            .into(holder.thumb);
                } else {
                    // While the image loads, the default category icon is shown centred. A
                    // completed load replaces it and switches to FIT_XY, while failure or cancel
                    // leaves the default icon in place.
                    imageLoader.displayImage(imageUrl, holder.thumb, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.thumb.setImageResource(R.mipmap.ic_default_category);
                            holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            holder.thumb.setImageBitmap(loadedImage);
                            holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }

                // Only the thumbnail is clickable for APP items, because the name is hidden on
                // this path.
                holder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        handleItemClick(position);
                    }
                });
            }
            else {

                holder.favoritesImage.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.opacity.setVisibility(View.VISIBLE);
                holder.favoritesLayout.setVisibility(View.VISIBLE);

                // A null or empty name clears the text, so a recycled row never shows a previous
                // row's name.
                if (items.get(position).getCategory().getName() != null && !items.get(position).getCategory().getName().isEmpty()) {
                    holder.name.setText(items.get(position).getCategory().getName());
                } else {
                    holder.name.setText("");
                }
                // Color.parseColor needs a form it accepts, such as "#FFFFFF" or "#80FFFFFF"; an
                // unparsable string throws IllegalArgumentException.
                holder.name.setTextColor(textColor != null && !textColor.isEmpty() ? Color.parseColor(textColor) : Color.WHITE);
                holder.name.setTypeface(FontUtils.getRegularFont(context));

                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        handleItemClick(position);
                    }
                });

                imageUrl = baseUrl + AppConfig.categoryImagesPath + items.get(position).getCategory().getImage();
                // The overlay image comes from the PanelItem, not the category, and is always
                // loaded through Universal Image Loader whatever its extension.
                opacityUrl = baseUrl + AppConfig.themeOpacityPath + items.get(position).getOpacityImage();

                if (imageUrl.contains(".gif")) {
                    Glide
                            .with(context)
                            .load(imageUrl)
                            .asGif()
                            .placeholder(R.mipmap.ic_default_category)
                            .crossFade()
                            .into(holder.thumb);
                } else {
                    imageLoader.displayImage(imageUrl, holder.thumb, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.thumb.setImageResource(R.mipmap.ic_default_category);
                            holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            holder.thumb.setImageBitmap(loadedImage);
                            holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }

                // No placeholder is set for the overlay; the view changes only when the load
                // completes.
                imageLoader.displayImage(opacityUrl, holder.opacity, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        holder.opacity.setImageBitmap(loadedImage);
                        holder.opacity.setScaleType(ImageView.ScaleType.FIT_XY);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                holder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        handleItemClick(position);
                    }
                });

                // The initial star state comes from the local database, looked up by category id
                // as a string, so id 42 is checked as "42".
                if (favoritesStore.isFavorite(String.valueOf(items.get(position)
                        .getCategory().getId()))) {
                    holder.favoritesImage.setImageResource(R.mipmap.ic_start_fav);
                } else {
                    holder.favoritesImage.setImageResource(R.mipmap.ic_star);
                }

                holder.favoritesImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A user who is not logged in is sent to login, and an offline user
                            // gets a toast. Only after both checks pass is the favorite toggled,
                            // so in either blocked case nothing changes locally or on the server.
                            if (!AppUtils.getBoolean(context, AppConfig.prefsFileName, "login")) {
                                AppUtils.openLogin(activity);

                                return;
                            }

                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                Toast.makeText(context, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (favoritesStore.isFavorite(String.valueOf(items.get(position)
                                        .getCategory().getId()))) {


                                    // Removal sends the server request first and then deletes
                                    // locally without waiting for the reply; the server's answer
                                    // only appears in a toast.
                                    removeFavorite(items.get(position).getCategory());

                                    favoritesStore.removeFavorite(String.valueOf(items.get(position)
                                            .getCategory().getId()));
                                    holder.favoritesImage.setImageResource(R.mipmap.ic_star);
                                } else {
                                    // Adding is local first. The filled star and the server call
                                    // happen only when addFavoriteCategory returns true, so a
                                    // failed local insert leaves both unchanged.
                                    if (favoritesStore.addFavoriteCategory(items.get(position).getCategory())) {
                                        holder.favoritesImage.setImageResource(R.mipmap.ic_start_fav);
                                        addFavorite(items.get(position).getCategory());
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Failures inside the toggle are reported with the category id instead
                            // of propagating to the click dispatcher.
                            AppUtils.sendReport(context, context.getResources().getString(R.string.username), context.getResources().getString(R.string.password), context.getPackageName(),ex.getMessage()+" Exception On Click Listner of Favorite  PanelCategoriesListAdapter ", String.valueOf(items.get(position).getCategory().getId()));
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends an asynchronous add request built from the username and password string resources, the
     * "userid" preference and the category id. Retrofit calls onResponse for any HTTP reply, error
     * codes included, so the toast shows whatever body came back next to the category name.
     * Network failures only log their cause.
     */
    void addFavorite(final Category category) {
        final DataModelRequest request = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), category.getId());
        retrofit2.Call<String> favoriteCall = apiService.addFavorite(request);
        favoriteCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                Log.d("TAG", "" + response.code());
                Toast.makeText(context, response.body() + " " + category.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Log.d("TAG", "FAIL" + t.getCause());
            }
        });
    }

    /**
     * Mirrors addFavorite using the deleteFavorite endpoint and the same request fields; the
     * caller updates the local database, not this method.
     */
    void removeFavorite(final Category category) {
        final DataModelRequest request = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), category.getId());
        retrofit2.Call<String> favoriteCall = apiService.deleteFavorite(request);
        favoriteCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                Log.d("TAG", "" + response.code());

                Toast.makeText(context, response.body() + " " + category.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Log.d("TAG", "FAIL" + t.getCause());
            }
        });
    }
}
