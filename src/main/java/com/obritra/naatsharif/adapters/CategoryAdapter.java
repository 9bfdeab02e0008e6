/*
 * Fills a grid of category cells and routes taps on them to listing screens, an installed app or
 * its store page. getView binds each Category to a recycled CategoryListViewHolder. APP rows show
 * only a thumbnail that leads to openOrDownload, while other rows show a name, an overlay image
 * and a favorite star. openCategory picks a target activity by category type, passes the category
 * as JSON, and every few opens may show an interstitial first, using the shared counter in
 * AppUtils. The star toggles the local LikesDatabase entry and mirrors the change to the server
 * through addToFavorites or removeFromFavorites.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.viewholders.CategoryListViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    private ArrayList<Category> categories;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String imageUrl;
    private LikesDatabase favoritesDb;
    /**
     * Static, so every adapter instance shares one value, and each constructor call overwrites it
     * with the domain_base_url string resource.
     */
    private static String baseUrl = "";
    private StartAppAd startAppAd;
    /**
     * When true, unfavoriting a row also removes it from the categories list, so the cell
     * disappears on the next redraw.
     */
    private boolean removeOnUnfavorite = false;
    Typeface lightTypeface, regularTypeface;
    /**
     * Reassigned on every getView call, so listeners must not read this field later; getView
     * copies it into final locals (holder, favoriteHolder) that stay tied to the cell being bound.
     */
    CategoryListViewHolder viewHolder = null;
    ApiService apiService;
    private InterstitialAdHelper interstitialHelper;

    public CategoryAdapter(ArrayList<Category> categories, Context context, Activity activity, StartAppAd startAppAd, boolean removeOnUnfavorite) {
        this.categories = categories;
        this.context = context;
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
        imageLoader = ImageLoader.getInstance();

        // One options object is reused for every thumbnail and overlay load, so the fade-in
        // duration comes from AppConfig.imageFadeInMillis.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true)
                .build();

        // Fonts are read from assets once per adapter rather than per cell; regularTypeface is
        // applied to the category names in getView.
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        // The local store whose entries decide which star icon each cell shows.
        favoritesDb = new LikesDatabase(context);
        // Retrofit service used only by the two favorite sync methods below.
        apiService = ServiceProvider.getClient(context).create(ApiService.class);
        this.startAppAd = startAppAd;
        this.removeOnUnfavorite = removeOnUnfavorite;
        baseUrl = context.getApplicationContext().getResources().getString(R.string.domain_base_url);
    }

    /**
     * Used only by APP rows. It launches the package when it is installed and otherwise hands it
     * to AppUtils.openStorePage.
     */
    private void openOrDownload(int position) {
        // position indexes the live categories list, which may have shrunk if a row was
        // unfavorited with removeOnUnfavorite set.
        Category category = categories.get(position);
        if (category.getType() == CategoryType.APP) {
            String packageName = category.getPackageName();
            // Installed apps are launched directly; otherwise AppUtils.openStorePage receives the
            // same package name.
            if (AppUtils.isPackageInstalled(packageName, activity)) {
                AppUtils.launchApp(packageName, activity);
            } else {
                AppUtils.openStorePage(packageName, activity);
            }
        } else {
            openCategory(category);
        }
    }

    /**
     * Chooses the target activity by type, attaches the category, then either starts the activity
     * at once or routes the start through an ad listener so it runs after the ad.
     */
    private void openCategory(final Category category) {
        final Intent intent = new Intent();
        if (category.getType() == CategoryType.WALLPAPER) {
            intent.setClass(context, ImageListingActivity.class);
        } else if (category.getType() == CategoryType.VIDEO) {
            // VIDEO rows go to DailyMotionMainActiviy when isYoutubeApi is false and to
            // VideoListingActivity when it is true.
            if (!category.isYoutubeApi()) {
                intent.setClass(context, DailyMotionMainActiviy.class);
            } else {
                intent.setClass(context, VideoListingActivity.class);
            }
        } else if (category.getType() == CategoryType.PDF) {
            intent.setClass(context, PdfListingActivity.class);
        } else if (category.getType() == CategoryType.WEB_LINK) {
            intent.setClass(context, GeneralBrowserActivity.class);
            // Only WEB_LINK rows carry the "link" extra; all types get the JSON extra below.
            intent.putExtra("link", category.getLink());
        } else if (category.getType() == CategoryType.AUDIO) {
            // AUDIO rows go to SoundCloudAudioListingActivity when isYoutubeApi is true and to
            // AudioListingActivity otherwise.
            if (category.isYoutubeApi()) {
                intent.setClass(context, SoundCloudAudioListingActivity.class);
            } else {
                intent.setClass(context, AudioListingActivity.class);
            }
        }

        //Converting the category to a JSON string
        Gson gson = new Gson();
        String categoryJson = gson.toJson(category);
        // The key spelling is used as it stands; the receiving activity must read the extra under
        // exactly this key to rebuild the Category with Gson.
        intent.putExtra("CatgeroryObject", categoryJson);

        // The click counter is shared through AppUtils, so opens from any screen count toward the
        // same interstitial cycle. For example, with interstitialFrequency 3, the third open tries an ad and
        // the counter resets to 0.
        AppUtils.sharedCounter++;
        // Only the open that brings the counter to exactly interstitialFrequency tries an ad;
        // every other open goes straight to the else branch and starts the activity.
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency) {
            if (AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
                // The counter resets before any ad is attempted, so a cycle is spent even when no
                // ad turns out to be ready.
                AppUtils.sharedCounter = 0;
                // The AdMob interstitial from InterstitialAdHelper is tried first; StartApp is
                // consulted only when this returns null.
                com.google.android.gms.ads.InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // The listener is attached after show; on close it starts the activity
                        // through the Activity rather than the adapter's Context.
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                // A fresh helper loads the next interstitial so a later cycle can
                                // show one.
                                interstitialHelper = new InterstitialAdHelper(activity);
                                interstitialHelper.loadAd();
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                interstitialHelper = new InterstitialAdHelper(activity);
                                interstitialHelper.loadAd();
                            }
                        });
                    } else {
                        // An interstitial that exists but has not finished loading is skipped and
                        // the screen opens immediately; the counter was already reset, so the next
                        // attempt comes a full cycle later.
                        context.startActivity(intent);
                    }
                } else if (startAppAd != null && startAppAd.isReady()) {
                    // In debug mode no StartApp ad is shown and the activity starts at once, as
                    // it does with no ad.
                    if (!AppConfig.isDebugMode) {
                        // The StartApp listener starts the activity in two of its four callbacks,
                        // adHidden and adNotDisplayed.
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
                    // Neither ad source is available, so the screen opens without an ad.
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Sends the stored user id and the category id, together with credentials from string
     * resources, to the addFavorite endpoint asynchronously; callers update the local database and
     * icon themselves.
     */
    void addToFavorites(final Category category) {
        DataModelRequest userRequest = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), category.getId());
        retrofit2.Call<String> favoriteCall = apiService.addFavorite(userRequest);

        favoriteCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                Log.d("TAG", response.code() + "");
                // Runs for any HTTP status the server returns, and the toast joins the response
                // body with the category name.
                Toast.makeText(context, response.body() + " " + category.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // A network failure is only logged, and the local LikesDatabase change made by the
                // caller is left in place.
                Log.d("TAG", "FAIL" + String.valueOf(t.getCause()));
            }
        });
    }

    /**
     * Same request shape as addToFavorites but sent to deleteFavorite; the caller removes the
     * local entry right after enqueueing, without waiting for the reply.
     */
    void removeFromFavorites(final Category category) {
        DataModelRequest userRequest = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), category.getId());
        retrofit2.Call<String> favoriteCall = apiService.deleteFavorite(userRequest);

        favoriteCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                Log.d("TAG", response.code() + "");
                Toast.makeText(context, response.body() + " " + category.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Log.d("TAG", "FAIL" + String.valueOf(t.getCause()));
            }
        });
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift when a row is removed from the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_item_gv, null);

            // The holder is stored as the view's tag so a recycled convertView can reuse it
            // without looking up its child views again.
            viewHolder = new CategoryListViewHolder(convertView, 505);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryListViewHolder) convertView.getTag();
        }
        // APP rows hide the star, favorites area, name and overlay, leaving the thumbnail as the
        // cell's only visible part.
        if (categories.get(position).getType() == CategoryType.APP) {
            viewHolder.favoritesImage.setVisibility(View.GONE);
            viewHolder.favoritesLayout.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.opacity.setVisibility(View.GONE);


            final CategoryListViewHolder holder = viewHolder;
            // APP thumbnails live under appImagesPath on the same base URL as category images.
            imageUrl = baseUrl + AppConfig.appImagesPath + categories.get(position).getImage();
            // Any URL containing ".gif" anywhere goes to Glide so the animation plays; every other
            // image goes through Universal Image Loader with the shared options.
            if (imageUrl.contains(".gif")) {
                Glide.with(context)
                        .load(imageUrl)
                        .asGif()
                        .placeholder(R.mipmap.ic_default_category)
                        .crossFade()
                        .into(holder.thumb);
            } else {
                imageLoader.displayImage(imageUrl, holder.thumb, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The default icon is centered while loading, then the scale switches to
                        // FIT_XY once the real bitmap arrives; on failure the centered placeholder
                        // stays.
                        holder.thumb.setImageResource(R.mipmap.ic_default_category);
                        holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.thumb.setImageBitmap(loadedImage);
                        holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            // Only the thumbnail is clickable here, since the name is hidden on APP rows.
            viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrDownload(position);
                }
            });

        } else {
            // A recycled cell may come from an APP row, which hid these views.
            viewHolder.favoritesImage.setVisibility(View.VISIBLE);
            viewHolder.favoritesLayout.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.opacity.setVisibility(View.VISIBLE);
            // The star reflects only the local LikesDatabase, keyed by the category id as a
            // string, not the server's list.
            if (favoritesDb.isFavorite(String.valueOf(categories.get(position).getId()))) {
                viewHolder.favoritesImage.setImageResource(R.mipmap.ic_start_fav);
            } else {
                viewHolder.favoritesImage.setImageResource(R.mipmap.ic_star);
            }
            viewHolder.name.setText(categories.get(position).getName());
            viewHolder.name.setTextColor(Color.WHITE);
            viewHolder.name.setTypeface(regularTypeface);
            if (categories.get(position).getType() == CategoryType.APP) {
                imageUrl = baseUrl + AppConfig.appImagesPath + categories.get(position).getImage();
            } else {
                // Non-APP rows load their thumbnail from categoryImagesPath.
                imageUrl = baseUrl + AppConfig.categoryImagesPath + categories.get(position).getImage();
            }
            // The overlay image is a separate file named by getOpacityImage and stored under
            // themeOpacityPath.
            String opacityUrl = baseUrl + AppConfig.themeOpacityPath + categories.get(position).getOpacityImage();

            // Final copy for the image callbacks, which may run after the field has moved on to
            // another cell.
            final CategoryListViewHolder holder = viewHolder;
            if (imageUrl.contains(".gif")) {
                Glide.with(context)
                        .load(imageUrl)
                        .asGif()
                        .placeholder(R.mipmap.ic_default_category)
                        .crossFade()
                        .into(viewHolder.thumb);
            } else {
                imageLoader.displayImage(imageUrl, viewHolder.thumb, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.thumb.setImageResource(R.mipmap.ic_default_category);
                        holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.thumb.setImageBitmap(loadedImage);
                        holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            // The overlay is always loaded with Universal Image Loader, even for a GIF name, and
            // its listener does nothing beyond the default display.
            imageLoader.displayImage(opacityUrl, viewHolder.opacity, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            // Both the name and the thumbnail open the category, looking it up by position when
            // tapped.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(categories.get(position));
                }
            });
            viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(categories.get(position));
                }
            });

            // Captured so the click handler changes the star on this cell even after viewHolder
            // has been reassigned.
            final CategoryListViewHolder favoriteHolder = viewHolder;
            viewHolder.favoritesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // add to Favorites if not exists, remove if exists
                    boolean isLoggedIn = AppUtils.getBoolean(context, AppConfig.prefsFileName, "login");
                    // Without a stored "login" flag the tap only opens the login screen; nothing
                    // is saved locally or sent.
                    if (!isLoggedIn) {
                        AppUtils.openLogin(context);
                    } else {
                        // The network check comes before any local change so the database and
                        // server are updated together; offline taps only show a toast.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            if (!favoritesDb.isFavorite(String.valueOf(categories.get(position).getId()))) {
                                // The server call and icon change happen only if the local insert
                                // reports success.
                                if (favoritesDb.addFavoriteCategory(categories.get(position))) {
                                    favoriteHolder.favoritesImage.setImageResource(R.mipmap.ic_start_fav);
                                    addToFavorites(categories.get(position));
                                }
                            } else {
                                // Removal sends the delete request, then drops the local entry and
                                // resets the icon, without waiting for the server.
                                removeFromFavorites(categories.get(position));
                                favoritesDb.removeFavorite(String.valueOf(categories.get(position).getId()));
                                favoriteHolder.favoritesImage.setImageResource(R.mipmap.ic_star);
                                if (removeOnUnfavorite) {
                                    // Removes the first element equal to this category;
                                    // notifyDataSetChanged below then redraws the grid without it.
                                    categories.remove(categories.get(position));
                                }
                            }
                        } else {
                            Toast.makeText(context, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs on every star tap, including the not-logged-in and offline paths, so
                    // all visible cells rebind.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;

    }
}
