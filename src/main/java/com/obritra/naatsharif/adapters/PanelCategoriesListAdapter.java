/*
 * Binds a panel's items into a RecyclerView of category tiles and routes taps on them. An item is
 * either a "more" tile, which opens MoreDetailActivity with the panel's heading texts, or a
 * category tile drawn from server images. Tapping an APP category launches that app or opens its
 * store page. Tapping any other category opens a listing activity chosen by category type,
 * sometimes after an interstitial ad paced by a counter shared across adapters. The star on a
 * category tile toggles a favorite in the local LikesDatabase and sends the change to the server
 * through ApiService.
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
import com.obritra.naatsharif.Activities.MoreDetailActivity;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

/**
 * The holder type is the generic RecyclerView.ViewHolder, so onBindViewHolder casts to
 * CategoryListViewHolder; createHolder returns that type for both view types.
 */
class PanelCategoriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so all instances share it; each constructor call overwrites it from the
     * domain_base_url resource, and image URLs are built by appending a path and a file name to
     * it.
     */
    private static String domainBaseUrl = "";
    /**
     * Replaced in the constructor by the caller's list, so getItemCount follows that list's size.
     */
    private ArrayList<PanelItem> panels = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Context context;
    private Activity activity;
    /**
     * Pixel size forced onto every tile's image layout in bindHolder.
     */
    private int itemHeight, itemWidth;
    /**
     * Local favorites store; it decides the star icon at bind time and records each toggle.
     */
    private LikesDatabase favorites;
    private AdSettings adSettings;
    private StartAppAd startAppAd;
    /**
     * The panel texts are passed unchanged to MoreDetailActivity when a "more" tile is tapped;
     * textColor is a color string for tile names.
     */
    private String panelName, panelDescription, textColor ,relatedHeading,relatedDescription;
    Typeface lightFont, regularFont;
    /**
     * Scratch values overwritten on every bind; the image listeners capture the holder, not these
     * fields.
     */
    private String imageUrl, opacityUrl;
    private ApiService apiService;
    private FirebaseAnalytics analytics;
    private InterstitialAdHelper interstitialHelper;
    private int delayMillis = 2500;
    /**
     * Item being bound, set at the start of bindHolder; the click listeners look items up again by
     * position.
     */
    private PanelItem currentItem;

    public PanelCategoriesListAdapter(Activity activity,
                                      Context context, ArrayList<PanelItem> panels,
                                      int height, int width, String panelName,
                                      String panelDescription, String textColor,String panelRelatedDescription,String panelRelatedHeading) {

        this.context = context;
        this.activity = activity;
        this.panels = panels;
        this.itemWidth = width;
        this.itemHeight = height;

        // Universal Image Loader singleton, which needs a configuration set up before displayImage
        // is called.
        this.imageLoader = ImageLoader.getInstance();
        this.analytics = FirebaseAnalytics.getInstance(context);
        // Images are cached in memory and on disk and decoded to the exact target size. RGB_565
        // uses 2 bytes per pixel instead of the 4 of ARGB_8888. Each image fades in over
        // AppConfig.imageFadeInMillis.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true)
                .build();

        this.favorites = new LikesDatabase(context);
        this.lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        this.regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        // Retrofit service used by addFavorite and removeFavorite.
        apiService = ServiceProvider.getClient(context).create(ApiService.class);
        startAppAd = StartAppAdFactory.createStartAppAd(context);
        // Ad settings are read from the app preferences file under the key adsensaccess.
        adSettings = AppUtils.getObject(context,
                AppConfig.prefsFileName,
                "adsensaccess", AdSettings.class);
        // Read through the application context; this replaces the static base URL for all
        // instances.
        domainBaseUrl = context.getApplicationContext()
                .getResources().getString(R.string.domain_base_url);

        this.panelName = panelName;
        this.panelDescription = panelDescription;
        this.textColor = textColor;
        this.relatedHeading = panelRelatedHeading;
        this.relatedDescription = panelRelatedDescription;
    }

    /**
     * APP categories are other apps, so they never open an in-app listing. The app launches
     * when it is installed, and its store page opens otherwise.
     */
    private void onItemClick(int position) {
        PanelItem item = panels.get(position);
        // getCategory is non-null here, because bindHolder attaches this handler only inside its
        // non-null-category branch.
        if (item.getCategory().getType() == CategoryType.APP) {
            String packageName = item.getCategory().getPackageName();
            if (AppUtils.isPackageInstalled(packageName, activity)) {
                AppUtils.launchApp(packageName, activity);
            } else {
                AppUtils.openStorePage(packageName, activity);
            }

        } else
            openCategory(item.getCategory());

    }
    /**
     * Builds an Intent for the category, logs an analytics event, then starts the activity at once
     * or from an ad callback. The category travels as Gson JSON under the extra key spelled
     * CatgeroryObject, and any reader must use that exact spelling.
     */
    private void openCategory(final Category category) {
        try {
            String json = new Gson().toJson(category);
            Bundle bundle = new Bundle();
            String categoryName = category.getName() == null ? "" : category.getName().trim();
            bundle.putString("category_name", categoryName);
            bundle.putInt("category_id", category.getId());
            // The analytics event name is the trimmed category name, so each category is logged as
            // its own event. A null name logs an empty name, and the category still opens.
            analytics.logEvent(categoryName, bundle);
            // No target class is set until one of the type branches below sets it.
            Intent intent = new Intent();
            // Every listing target gets the same "source" value of 200. WEB_LINK categories carry only
            // the URL.
            if (category.getType() == CategoryType.WALLPAPER) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.VIDEO) {
                // For VIDEO, a false isYoutubeApi selects DailyMotionMainActiviy and a true one
                // selects VideoListingActivity.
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
                // For AUDIO the same flag selects SoundCloudAudioListingActivity when true and
                // AudioListingActivity when false.
                if (category.isYoutubeApi()) {
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                } else {
                    intent.setClass(context, AudioListingActivity.class);
                }
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.WEB_LINK) {
                intent.setClass(context, GeneralBrowserActivity.class);
                intent.putExtra("link", category.getLink());
            }

            // A shared counter across all adapters paces the interstitials. An ad is tried only
            // when the count reaches interstitialFrequency; for example, with a limit of 3 it is the third
            // tap. The count then resets to 0.
            AppUtils.sharedCounter++;
            /* @{ interstial ads configuration */

            if (AppUtils.sharedCounter == AppConfig.interstitialFrequency &&
                    AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {

                // The reset comes before any ad is checked, so the next cycle starts even when no
                // ad ends up showing.
                AppUtils.sharedCounter = 0;

                // If the AdMob interstitial is null, StartApp is tried instead. If it is non-null
                // but not yet loaded, neither ad is shown and the category opens at once below.
                com.google.android.gms.ads.InterstitialAd
                        interstitialAd = InterstitialAdHelper.getInterstitialAd();

                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        // The return below keeps the final startActivity from running, so the
                        // category opens only from onAdClosed.
                        interstitialAd.show();
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                // A new helper preloads the next interstitial before the category
                                // opens.
                                interstitialHelper = new InterstitialAdHelper(activity);
                                interstitialHelper.loadAd();
                                context.startActivity(intent);
                            }
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Starts a fresh load attempt for the next cycle.
                                interstitialHelper = new InterstitialAdHelper(activity);
                                interstitialHelper.loadAd();
                            }
                        });
                        return;
                    }
                } else {
                    if (startAppAd != null) {
                        if (startAppAd.isReady()) {
                            // In debug mode no ad is shown, and the category opens below as
                            // when no ad is ready.
                            if (!AppConfig.isDebugMode) {
                                // Both adHidden and adNotDisplayed open the category, so the tap
                                // leads to the listing whether or not StartApp shows the ad.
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
                                // Skips the direct startActivity below; the listener opens the
                                // category instead.
                                return;
                            }
                        }
                    }
                }
            }

            /* @{ configuration end } */
            context.startActivity(intent);
        } catch (Exception ex) {
            // Any exception while building the intent, logging or starting the activity is
            // reported with the resource credentials, the package name and the category id, and
            // the tap then does nothing further.
            AppUtils.sendReport(context,
                    context.getResources().getString(R.string.username),
                    context.getResources().getString(R.string.password),
                    context.getPackageName(),ex.getMessage()
                    + " Exception On Click Listner of Categories " +
                            " PanelCategoriesListAdapter ",String.valueOf(category.getId()));
        }
    }

    @Override
    public int getItemCount() {
        // Counts every item, including "more" tiles.
        return panels.size();
    }

    /**
     * Inflates category_item for view type 505 (regular items) and the more-item layout for any
     * other type; getItemViewType gives 404 for "more" items.
     */
    public CategoryListViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        CategoryListViewHolder vh = null;
        if (viewType == 505) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.category_item, parent, false);
            vh = new CategoryListViewHolder(view, viewType);
        } else {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.category_more_item_layout, parent, false);
            vh = new CategoryListViewHolder(view, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only holders built by createHolder.
        CategoryListViewHolder caller = (CategoryListViewHolder) holder;
        bindHolder(caller, position);
    }

    public void bindHolder(final CategoryListViewHolder holder, final int position) {
        currentItem = panels.get(position);
        // The existing layout params are changed in place, so each tile takes the constructor's
        // width and height at the next layout pass.
        ViewGroup.LayoutParams layoutParams = holder.imageLayout.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;
        // A "more" tile gets only a click handler on its image layout; its separate layout comes
        // from the view type.
        if (panels.get(position).isMoreItem()) {
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(activity, MoreDetailActivity.class);
                        // Passes the item's panel id plus the adapter's panel texts under these
                        // extra keys.
                        intent.putExtra("panelID", panels.get(position).getPanelId());
                        intent.putExtra("panelName", panelName);
                        intent.putExtra("panelDes", panelDescription);
                        intent.putExtra("panelRelatedHeading", relatedHeading);
                        intent.putExtra("panelRelatedDesc", relatedDescription);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        AppUtils.sendReport(context,
                                context.getResources().getString(R.string.username),
                                context.getResources().getString(R.string.password),
                                context.getPackageName(), ex.getMessage()
                                + " Exception On Click Listner of Go To More " +
                                        "Page  PanelCategoriesListAdapter ",
                                String.valueOf(panels.get(position).getId()));
                    }
                }
            });
        } else {
            // Items with a null category are sized but get no images, text or click handlers.
            if (currentItem.getCategory() != null) {
                if (currentItem.getCategory().getType() == CategoryType.APP) {
                    // APP tiles show only the image. The else branch makes these views visible
                    // again, because holders are recycled between APP tiles and other tiles.
                    holder.favoritesImage.setVisibility(View.GONE);
                    holder.favoritesLayout.setVisibility(View.GONE);
                    holder.name.setVisibility(View.GONE);
                    holder.opacity.setVisibility(View.GONE);

                    // APP images come from the app images path rather than the category path,
                    // under the shared base URL.
                    imageUrl = domainBaseUrl + AppConfig.appImagesPath +
                            panels.get(position).getCategory().getImage();
                    // Any URL that contains ".gif" anywhere goes to Glide as an animated GIF with
                    // the default placeholder; all other URLs go through Universal Image Loader.
                    if (imageUrl.contains(".gif")) {
                        Glide.with(context)
                                .load(imageUrl).asGif()
                                .placeholder(R.mipmap.ic_default_category)
                                .crossFade().into(holder.thumb);
                    } else {
                        imageLoader.displayImage(imageUrl,
                                holder.thumb, displayOptions,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        // While loading, the default icon is shown centered; the
                                        // finished bitmap then fills the view with FIT_XY.
                                        holder.thumb.setImageResource(R.mipmap.ic_default_category);
                                        holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        holder.thumb.setImageBitmap(bitmap);
                                        holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                    }
                    holder.thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(position);
                        }
                    });
                } else {
                    holder.favoritesImage.setVisibility(View.VISIBLE);
                    holder.name.setVisibility(View.VISIBLE);
                    holder.opacity.setVisibility(View.VISIBLE);
                    holder.favoritesLayout.setVisibility(View.VISIBLE);
                    // A null or empty name shows as empty text.
                    holder.name.setText(
                            panels.get(position).getCategory().getName() != null
                                    && !panels.get(position).getCategory()
                                    .getName().isEmpty() ? panels.get(position).getCategory().getName() : "");
                    // A null or empty textColor falls back to white. Otherwise Color.parseColor
                    // reads strings such as "#RRGGBB" and throws IllegalArgumentException on text
                    // it cannot parse.
                    holder.name.setTextColor(
                            textColor != null && !textColor.isEmpty() ?
                                    Color.parseColor(textColor) : Color.WHITE);
                    holder.name.setTypeface(FontUtils.getRegularFont(context));

                    // Both the name and the image open the category through onItemClick.
                    holder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick(position);
                        }
                    });

                    imageUrl = domainBaseUrl + AppConfig.categoryImagesPath +
                            panels.get(position).getCategory().getImage();
                    // The overlay uses the item's own opacity image under the theme opacity path,
                    // while the thumbnail uses the category's image under the category path.
                    opacityUrl = domainBaseUrl + AppConfig.themeOpacityPath +
                            panels.get(position).getOpacityImage();
                    if (imageUrl.contains(".gif")) {
                        Glide.with(context)
                                .load(imageUrl).asGif()
                                .placeholder(R.mipmap.ic_default_category)
                                .crossFade().into(holder.thumb);
                    } else {
                        imageLoader.displayImage(imageUrl,
                                holder.thumb, displayOptions,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        holder.thumb.setImageResource(R.mipmap.ic_default_category);
                                        holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        holder.thumb.setImageBitmap(bitmap);
                                        holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                    }
                    // The overlay loads alongside the thumbnail into holder.opacity, with nothing
                    // shown while it loads, and fills the view with FIT_XY once it is complete.
                    imageLoader.displayImage(opacityUrl, holder.opacity,
                            displayOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    holder.opacity.setImageBitmap(bitmap);
                                    holder.opacity.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                    holder.thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(position);
                        }
                    });
                    // Star state comes from the local database, keyed by the category id as a
                    // string; for example, id 42 is looked up as "42".
                    if (favorites
                            .isFavorite(String.
                                    valueOf(panels.get(position).getCategory().getId()))) {
                        holder.favoritesImage.setImageResource(R.mipmap.ic_start_fav);
                    } else {
                        holder.favoritesImage.setImageResource(R.mipmap.ic_star);
                    }
                    holder.favoritesImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The checks run in order: if not logged in, the login screen
                                // opens; if there is no network, a toast appears; only after both
                                // pass is the favorite toggled.
                                if (!AppUtils.getBoolean(context,
                                        AppConfig.prefsFileName, "login")) {
                                    AppUtils.openLogin((Context) activity);
                                } else if (!NetworkUtils.isNetworkAvailable(context)) {
                                    Toast.makeText(context,
                                            "Please Check Your Internet Connection!",
                                            Toast.LENGTH_SHORT).show();
                                } else if (favorites
                                        .isFavorite(
                                                String
                                                        .valueOf
                                                                (panels.get(position).getCategory().getId()))) {
                                    // On removal, the server request is queued and the local row
                                    // is deleted without waiting for the reply, and the star
                                    // resets at once.
                                    removeFavorite(panels.get(position).getCategory());
                                    favorites.removeFavorite(
                                            String.valueOf(panels.
                                                    get(position).getCategory().getId()));
                                    holder.favoritesImage.setImageResource(R.mipmap.ic_star);
                                } else {
                                    // On adding, the server is told and the star is filled only
                                    // when the local insert reports success.
                                    if (favorites
                                            .addFavoriteCategory(panels.get(position).getCategory())) {
                                        holder.favoritesImage.setImageResource(R.mipmap.ic_start_fav);
                                        addFavorite(panels.get(position).getCategory());
                                    }
                                }
                            } catch (Exception ex) {
                                // Failures inside the toggle are reported with the category id,
                                // and the star keeps whatever state it had reached.
                                AppUtils.sendReport(context,
                                        context.getResources().getString(R.string.username),
                                        context.getResources().getString(R.string.password),
                                        context.getPackageName(), ex.getMessage()
                                        + " Exception On Click Listner of Favorite " +
                                                " PanelCategoriesListAdapter ",
                                        String.valueOf(panels.get(position).getCategory().getId()));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Tells the server that the logged-in user added this category. The request carries the
     * resource username and password, the user id stored in preferences under userid, and the
     * category id.
     */
    void addFavorite(final Category category) {
        final DataModelRequest dataModelRequest = new DataModelRequest(context
                .getApplicationContext().getResources().getString(R.string.username),
                context.getApplicationContext().getResources().getString(R.string.password),
                AppUtils.getInt(context,
                        AppConfig.prefsFileName, "userid"), category.getId());
        // Sent asynchronously by Retrofit, whose Android callbacks run on the main thread, so a
        // Toast can be shown from them. Any response, whatever its status code, shows the body
        // text followed by the category name; a failure is only logged.
        apiService.addFavorite(dataModelRequest).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                Log.d("TAG", "" + response.code());
                Toast.makeText(context, response.body() + " " + category.getName(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Log.d("TAG", "FAIL" + String.valueOf(t.getCause()));
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Every "more" item gets view type 404 and every other item 505, and createHolder chooses
        // the layout from this value.
        int viewType = 505;
        if (panels.get(position).isMoreItem()) {
            viewType = 404;
        } else {
            viewType = 505;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Builds the same request as addFavorite and sends it to the delete endpoint; responses and
     * failures are handled the same way.
     */
    void removeFavorite(final Category category) {
        final DataModelRequest dataModelRequest = new DataModelRequest(context
                .getApplicationContext().getResources().getString(R.string.username),
                context.getApplicationContext().getResources().getString(R.string.password),
                AppUtils.getInt(context,
                        AppConfig.prefsFileName, "userid"), category.getId());
        apiService.deleteFavorite(dataModelRequest).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                Log.d("TAG", "" + response.code());
                Toast.makeText(context, response.body() + " " + category.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Log.d("TAG", "FAIL" + String.valueOf(t.getCause()));
            }
        });
    }





}
