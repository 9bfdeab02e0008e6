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

import com.bumptech.glide.g_2;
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
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

/**
 * Grid adapter for categories. APP entries show only a thumbnail and open or install the app;
 * every other type shows a name, a favourite star and an opacity overlay, and opens a listing
 * screen.
 */
public class CategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    private ArrayList<Category> categories;
    private d_2 imageLoader;
    private c_2 displayOptions;
    private String imageUrl;
    private LikesDatabase favoritesDb;
    /**
     * Static, so every instance shares it; each constructor call overwrites it from the
     * domain_base_url resource.
     */
    private static String baseUrl = "";
    private StartAppAd startAppAd;
    /**
     * When true, un-favouriting also drops the row from the backing list, which suits a
     * favourites-only screen.
     */
    private boolean removeOnUnfavorite = false;
    Typeface lightTypeface, regularTypeface;
    /**
     * Shared across getView calls. Click handlers therefore capture a final local copy, not this
     * field, because the field points to whichever row was bound last.
     */
    CategoryListViewHolder viewHolder = null;
    ApiService apiService;
    private InterstitialAdHelper interstitialHelper;

    public CategoryAdapter(ArrayList<Category> categories, Context context, Activity activity, StartAppAd startAppAd, boolean removeOnUnfavorite) {
        this.categories = categories;
        this.context = context;
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
        imageLoader = d_2.a();

        // One options object is reused for every thumbnail and overlay load, so the request
        // timeout comes from AppConfig.requestTimeoutMillis.
        displayOptions = new c_2.a_2().b(true)
                .a(ImageScaleType.EXACTLY)
                .a(Bitmap.Config.RGB_565)
                .a(new com.nostra13.universalimageloader.core.b.b_2((AppConfig.requestTimeoutMillis)))
                .c(true)
                .b();

        // Both typefaces are read from assets once per adapter, not once per row.
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        favoritesDb = new LikesDatabase(context);
        apiService = ServiceProvider.from(context).get(ApiService.class);
        this.startAppAd = startAppAd;
        this.removeOnUnfavorite = removeOnUnfavorite;
        baseUrl = context.getApplicationContext().getResources().getString(R.string.domain_base_url);
    }

    /**
     * Used only by APP rows. It launches the package when it is installed and otherwise hands it
     * to AppUtils.openApp.
     */
    private void openOrDownload(int position) {
        Category category = categories.get(position);
        if (category.getType() == CategoryType.APP) {
            String packageName = category.getPackageName();
            if (AppUtils.isAppInstalled(packageName, activity)) {
                AppUtils.launchApp(packageName, activity);
            } else {
                AppUtils.openApp(packageName, activity);
            }
        } else {
            openCategory(category);
        }
    }

    /**
     * Maps the category type to a listing activity. The alternate-source flag works in opposite
     * directions here: for VIDEO it selects VideoListingActivity, and for AUDIO it selects the
     * SoundCloud screen.
     */
    private void openCategory(final Category category) {
        final Intent intent = new Intent();
        if (category.getType() == CategoryType.IMAGE) {
            intent.setClass(context, ImageListingActivity.class);
        } else if (category.getType() == CategoryType.VIDEO) {
            if (!category.hasAlternateSource()) {
                intent.setClass(context, DailyMotionMainActiviy.class);
            } else {
                intent.setClass(context, VideoListingActivity.class);
            }
        } else if (category.getType() == CategoryType.PDF) {
            intent.setClass(context, PdfListingActivity.class);
        } else if (category.getType() == CategoryType.BROWSER) {
            intent.setClass(context, GeneralBrowserActivity.class);
            intent.putExtra("link", category.getLink());
        } else if (category.getType() == CategoryType.AUDIO) {
            if (category.hasAlternateSource()) {
                intent.setClass(context, SoundCloudAudioListingActivity.class);
            } else {
                intent.setClass(context, AudioListingActivity.class);
            }
        }

        //Converting the category to a JSON string
        Gson gson = new Gson();
        String value = gson.toJson(category);
        intent.putExtra("CatgeroryObject", value);

        // The click counter is shared through AppUtils, so opens from any screen count toward the
        // same interstitial cycle. For example, with retryLimit 3, the third open tries an ad and
        // the counter resets to 0.
        AppUtils.sharedCounter++;
        if (AppUtils.sharedCounter == AppConfig.retryLimit) {
            // This check is always true once the equality above holds. The later else branch
            // therefore never runs.
            if (AppUtils.sharedCounter <= AppConfig.retryLimit) {
                AppUtils.sharedCounter = 0;
                com.google.android.gms.ads.InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // The listener is attached after show(). The activity starts only when the
                        // ad closes, and a fresh ad is then loaded for the next cycle.
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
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
                        context.startActivity(intent);
                    }
                } else if (startAppAd != null && startAppAd.m()) {
                    // In debug mode the StartApp branch starts nothing, so the click has no
                    // visible effect.
                    if (!AppConfig.isDebugMode) {
                        // The StartApp listener starts the activity in two of its four callbacks,
                        // a and d.
                        startAppAd.a(new AdDisplayListener() {
                            @Override
                            public void a(Ad ad) {
                                context.startActivity(intent);
                            }

                            @Override
                            public void b(Ad ad) {
                            }

                            @Override
                            public void c(Ad ad) {
                            }

                            @Override
                            public void d(Ad ad) {
                                context.startActivity(intent);
                            }
                        });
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
    }

    /**
     * The request carries the credentials from resources, the stored "userid" preference and the
     * category id. The server reply is only toasted, so a failure leaves the local favourite in
     * place.
     */
    void addToFavorites(final Category category) {
        DataModelRequest userRequest = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.preferencesName, "userid"), category.getId());
        b.b_2<String> addFavList = apiService.addFavorite(userRequest);

        addFavList.a(new b.d<String>() {
            @Override
            public void a(b.b_2<String> call, b.l<String> response) {
                Log.d("TAG", response.a() + "");
                Toast.makeText(context, response.b() + " " + category.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(b.b_2<String> call, Throwable t) {
                Log.d("TAG", "FAIL" + String.valueOf(t.getCause()));
            }
        });
    }

    /**
     * Same request shape as addToFavorites, but sent to deleteFavorite. A failed call is only
     * logged and does not restore the local entry.
     */
    void removeFromFavorites(final Category category) {
        DataModelRequest userRequest = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.preferencesName, "userid"), category.getId());
        b.b_2<String> addFavList = apiService.deleteFavorite(userRequest);

        addFavList.a(new b.d<String>() {
            @Override
            public void a(b.b_2<String> call, b.l<String> response) {
                Log.d("TAG", response.a() + "");
                Toast.makeText(context, response.b() + " " + category.getName(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(b.b_2<String> call, Throwable t) {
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
        // The position doubles as the id, so ids shift when removeOnUnfavorite deletes a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from XML are not applied.
            convertView = inflater.inflate(R.layout.category_item_gv, null);

            viewHolder = new CategoryListViewHolder(convertView, 505);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryListViewHolder) convertView.getTag();
        }
        if (categories.get(position).getType() == CategoryType.APP) {
            viewHolder.favoritesImage.setVisibility(View.GONE);
            viewHolder.favoritesLayout.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.opacity.setVisibility(View.GONE);


            final CategoryListViewHolder holder = viewHolder;
            // APP rows take their images from appImagesPath, and other rows use
            // categoryImagesPath.
            imageUrl = baseUrl + AppConfig.appImagesPath + categories.get(position).getImage();
            // URLs containing ".gif" go through Glide, presumably so animation is kept; all others
            // go through the universal image loader.
            if (imageUrl.contains(".gif")) {
                g_2.b(context)
                        .a(imageUrl)
                        .h()
                        .a(R.mipmap.ic_default_category)
                        .b()
                        .a(holder.thumb);
            } else {
                imageLoader.a(imageUrl, holder.thumb, displayOptions, new com.nostra13.universalimageloader.core.d.c() {
                    @Override
                    public void a(String imageUri, View view) {
                        // This placeholder is shown while loading. A successful load switches the
                        // scale type to FIT_XY, and a failure leaves the placeholder centred.
                        holder.thumb.setImageResource(R.mipmap.ic_default_category);
                        holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void a(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void a(String imageUri, View view, Bitmap loadedImage) {
                        holder.thumb.setImageBitmap(loadedImage);
                        holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void b(String imageUri, View view) {

                    }
                });
            }
            viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrDownload(position);
                }
            });

        } else {
            if (favoritesDb.isFavorite(String.valueOf(categories.get(position).getId()))) {
                viewHolder.favoritesImage.setImageResource(R.mipmap.ic_start_fav);
            } else {
                viewHolder.favoritesImage.setImageResource(R.mipmap.ic_star);
            }
            viewHolder.name.setText(categories.get(position).getName());
            viewHolder.name.setTextColor(Color.WHITE);
            viewHolder.name.setTypeface(regularTypeface);
            // This check is always false here, because APP rows are handled in the branch above.
            if (categories.get(position).getType() == CategoryType.APP) {
                imageUrl = baseUrl + AppConfig.appImagesPath + categories.get(position).getImage();
            } else {
                imageUrl = baseUrl + AppConfig.categoryImagesPath + categories.get(position).getImage();
            }
            String opacityUrl = baseUrl + AppConfig.themeOpacityPath + categories.get(position).getOpacity();

            final CategoryListViewHolder holder = viewHolder;
            if (imageUrl.contains(".gif")) {
                g_2.b(context)
                        .a(imageUrl)
                        .h()
                        .a(R.mipmap.ic_default_category)
                        .b()
                        .a(viewHolder.thumb);
            } else {
                imageLoader.a(imageUrl, viewHolder.thumb, displayOptions, new com.nostra13.universalimageloader.core.d.c() {
                    @Override
                    public void a(String imageUri, View view) {
                        holder.thumb.setImageResource(R.mipmap.ic_default_category);
                        holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void a(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void a(String imageUri, View view, Bitmap loadedImage) {
                        holder.thumb.setImageBitmap(loadedImage);
                        holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    @Override
                    public void b(String imageUri, View view) {

                    }
                });
            }
            // The overlay image comes from themeOpacityPath plus the category's opacity value. Its
            // callbacks are left empty.
            imageLoader.a(opacityUrl, viewHolder.opacity, displayOptions, new com.nostra13.universalimageloader.core.d.c() {
                @Override
                public void a(String s, View view) {

                }

                @Override
                public void a(String s, View view, FailReason failReason) {

                }

                @Override
                public void a(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void b(String s, View view) {

                }
            });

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

            final CategoryListViewHolder favoriteHolder = viewHolder;
            viewHolder.favoritesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // add to Favorites if not exists, remove if exists
                    boolean isLoggedIn = AppUtils.getBoolean(context, AppConfig.preferencesName, "login");
                    if (!isLoggedIn) {
                        AppUtils.openLogin(context);
                    } else {
                        if (NetworkUtils.isOnline(context)) {
                            if (!favoritesDb.isFavorite(String.valueOf(categories.get(position).getId()))) {
                                // The server add and the star change happen only when the local
                                // insert succeeds.
                                if (favoritesDb.addFavoriteCategory(categories.get(position))) {
                                    favoriteHolder.favoritesImage.setImageResource(R.mipmap.ic_start_fav);
                                    addToFavorites(categories.get(position));
                                }
                            } else {
                                removeFromFavorites(categories.get(position));
                                favoritesDb.removeFavorite(String.valueOf(categories.get(position).getId()));
                                favoriteHolder.favoritesImage.setImageResource(R.mipmap.ic_star);
                                if (removeOnUnfavorite) {
                                    // The list is mutated during the click, so
                                    // notifyDataSetChanged below is required. The captured
                                    // position may then point to a different row until the grid
                                    // rebinds.
                                    categories.remove(categories.get(position));
                                }
                            }
                        } else {
                            Toast.makeText(context, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs on every click path, including the login and offline paths.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;

    }
}
