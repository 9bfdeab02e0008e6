/*
 * Builds the home screen's list of panel groups in a RecyclerView. Each group's panel type picks
 * both the row layout and the bind branch. getItemViewType returns that type, or 0 when the group
 * has no panel; onCreateViewHolder inflates the matching layout; bindPanel fills the holder with
 * one of these: a nested category strip or grid, an audio list, a video thumbnail, a wallpaper
 * tile set, one of two news styles, or a tabs strip. Taps open screens through launchWithAd or
 * openWallpaperDetail, which share AppUtils.sharedCounter so that ads appear on a fixed share of
 * launches. One ImageLoader, with options built once in the constructor, loads every image.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obritra.naatsharif.Activities.AudioListingActivity;
import com.obritra.naatsharif.Activities.DailyMotionMainActiviy;
import com.obritra.naatsharif.Activities.DetailWallpaperScreenActivity;
import com.obritra.naatsharif.Activities.GeneralBrowserActivity;
import com.obritra.naatsharif.Activities.ImageListingActivity;
import com.obritra.naatsharif.Activities.MoreDetailActivity;
import com.obritra.naatsharif.Activities.NewsDetailActivity;
import com.obritra.naatsharif.Activities.PdfListingActivity;
import com.obritra.naatsharif.Activities.SoundCloudAudioListingActivity;
import com.obritra.naatsharif.Activities.VideoListingActivity;
import com.obritra.naatsharif.Activities.YouTubeFullPagePlayerActivity;
import com.obritra.naatsharif.Activities.YouTubePlayerWebviewActivity;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.CategoryItem;
import com.obritra.naatsharif.model.ContentBlock;
import com.obritra.naatsharif.model.News;
import com.obritra.naatsharif.model.PanelGroup;
import com.obritra.naatsharif.model.PanelItem;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.RecyclerItemClickListener;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.obritra.naatsharif.utilities.Utils;
import com.obritra.naatsharif.viewholders.PanelViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

/**
 * It implements View.OnTouchListener only so that it can be set on the nested lists; onTouch
 * returns false, so the adapter consumes no touch.
 */
public class PanelAdapter extends RecyclerView.Adapter implements View.OnTouchListener {



    /**
     * The four tile sizes are static, so every instance shares them. bindPanel overwrites them
     * from dimension resources just before it passes them to a nested adapter, so these starting
     * numbers only hold until the first bind of a type 1 or type 7 panel.
     */
    static int topCatWidth = 125;

    static int topCatHeight = 125;

    /**
     * Overwritten from R.dimen.other_cat_width and other_cat_height when a type 1 panel is bound
     * at any position other than 0.
     */
    static int otherCatWidth = 115;

    static int otherCatHeight = 115;

    /**
     * Static and set by each constructor from R.string.domain_base_url, so the value read by the
     * most recently built adapter is the one every instance uses. Image URLs are made by prefixing
     * it to a configured path and a file name.
     */
    private static String domainBaseUrl = "";
    /**
     * Replaced by the ad callbacks; each new helper is created only to preload the interstitial
     * for a later launch.
     */
    private InterstitialAdHelper interstitialHelper;
    /**
     * The constructor stores the caller's list reference, so bindPanel reads whatever that list
     * holds at bind time.
     */
    private ArrayList<PanelGroup> panels = new ArrayList<>();
    int lastPosition = -1;
    private Context context;
    private Activity activity;
    private android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Read once in the constructor from preferences under the key adsensaccess. Types 3, 2 and 6
     * check it before they add a native ad view.
     */
    private AdSettings adSettings;
    FirebaseAnalytics analytics;
    /**
     * The fallback ad used when InterstitialAdHelper has no interstitial to offer.
     */
    private StartAppAd startAppAd;

    /**
     * One instance for each spacing, shared by all nested lists. Because the same object is passed
     * to removeItemDecoration and then to addItemDecoration, a list that is bound again does not
     * stack a second copy of the same right offset.
     */
    private SpaceItemDecoration topPanelSpacing;
    private SpaceItemDecoration otherPanelSpacing;
    private SpaceItemDecoration newsPanelSpacing;


    /**
     * Does all one-time setup: image options, ad settings, analytics, the StartApp ad, the three
     * spacing decorations and the base URL. The context given here is also the one that starts the
     * screens opened from launchWithAd, and from openWallpaperDetail when it goes through
     * this.context.
     */
    public PanelAdapter(Context context, Activity activity, ArrayList<PanelGroup> panels, android.support.v4.widget.SwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.activity = activity;
        this.panels = panels;
        this.swipeRefreshLayout = refreshLayout;

        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded EXACTLY to the target size. RGB_565
        // stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a 400x400 tile takes about
        // 320 KB instead of 640 KB. The fade-in time comes from AppConfig.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true)
                .build();

        // The result is kept for the adapter's lifetime, so ad settings saved after construction
        // are not seen until a new adapter is built.
        adSettings = AppUtils.getObject(context, AppConfig.prefsFileName, "adsensaccess", AdSettings.class);

        analytics = FirebaseAnalytics.getInstance(context);

        startAppAd = StartAppAdFactory.createStartAppAd(context);

        // getDimension returns pixels as a float for the current density, and the int cast
        // truncates: 12.75 px becomes 12.
        topPanelSpacing = new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.top_panel_cat_left_space));
        otherPanelSpacing = new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.other_panel_cat_left_space));
        newsPanelSpacing = new SpaceItemDecoration((int) context.getResources().getDimension(R.dimen.news_panel_cat_left_space));

        // The base URL is taken from the application context's resources, so it does not depend on
        // the activity passed in.
        domainBaseUrl = context.getApplicationContext().getResources().getString(R.string.domain_base_url);

    }


    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView rather than an exception.
        if (panels == null) {
            return 0;
        }
        return panels.size();
    }

    /**
     * The view type is the panel type from getItemViewType. 0 is the loading row. Any value not
     * listed here gets an empty row.
     */
    public PanelViewHolder createPanelViewHolder(ViewGroup parent, int viewType) {
        // Every branch below assigns itemView, so the null check at the end always passes and a
        // holder is always returned.
        PanelViewHolder holder = null;
        View itemView = null;
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.panel_row, parent, false);
        } else if (viewType == 5) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wallpaper_panel_row_layout, parent, false);
        } else if (viewType == 4) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.audio_panel_row_layout, parent, false);
        } else if (viewType == 3) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_panel_row_layout, parent, false);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_panel_row_layout, parent, false);
        } else if (viewType == 6) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_two_panel_row_layout, parent, false);
        } else if (viewType == 7) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vertical_panel_row, parent, false);
        } else if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
        } else if (viewType == 8) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tabs_row, parent, false);

        } else {
            // Any type without a layout gets a plain empty View. bindPanel has no branch for such
            // types either, so the row stays blank instead of failing.
            itemView = new View(parent.getContext());
        }

        // The holder receives the view type as well as the view, so one holder class can serve
        // every layout above.
        if (itemView != null) {
            holder = new PanelViewHolder(itemView, viewType);
        }

        return holder;

    }

    /**
     * Opens the screen for a category. The target screen depends on the category type and, for
     * video and audio, on isYoutubeApi. The screen is started through launchWithAd, so it counts
     * toward the interstitial counter.
     */
    private void openCategory(Category category) {
        try {
            // The whole category is serialized with Gson and handed to the listing screens as a
            // string extra under the key CatgeroryObject.
            String categoryObjString = new Gson().toJson(category);

            Bundle bundle = new Bundle();
            // A null name becomes an empty string so that trim() does not throw. The trimmed name
            // then serves as both the analytics event name and the category_name parameter.
            String categoryName = category.getName() == null ? "" : category.getName().trim();
            bundle.putString("category_name", categoryName);
            bundle.putInt("category_id", category.getId());

            // The event is logged before the intent is built, so the tap is counted even if the
            // launch below fails.
            analytics.logEvent(categoryName, bundle);

            Intent intent = new Intent();

            // Only these five types set a target class. The four listing screens receive the same
            // two extras, the category JSON and source 200, while the web link screen receives
            // only the link string.
            if (category.getType() == CategoryType.WALLPAPER) {
                intent.setClass(context, ImageListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryObjString);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.VIDEO) {

                // For video, a false isYoutubeApi selects DailyMotionMainActiviy and a true one
                // selects VideoListingActivity.
                if (!category.isYoutubeApi())
                    intent.setClass(context, DailyMotionMainActiviy.class);
                else
                    intent.setClass(context, VideoListingActivity.class);

                intent.putExtra("CatgeroryObject", categoryObjString);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.PDF) {
                intent.setClass(context, PdfListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryObjString);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.AUDIO) {
                // For audio the flag maps the other way round: true selects
                // SoundCloudAudioListingActivity and false selects AudioListingActivity.
                if (category.isYoutubeApi())
                    intent.setClass(context, SoundCloudAudioListingActivity.class);
                else
                    intent.setClass(context, AudioListingActivity.class);
                intent.putExtra("CatgeroryObject", categoryObjString);
                intent.putExtra("source", 200);
            } else if (category.getType() == CategoryType.WEB_LINK) {
                // The link is passed as it is; no base URL is added here.
                intent.setClass(context, GeneralBrowserActivity.class);
                intent.putExtra("link", category.getLink());
            }

            // Going through launchWithAd increments the shared ad counter, so category opens and
            // detail opens count toward the same interstitial turn.
            launchWithAd(intent);

        } catch (Exception ex) {

            // Anything thrown while building or starting the intent here is caught and reported
            // with the category id. A start deferred to an ad callback runs later, outside this
            // try block.
            AppUtils.sendReport(context, context.getResources().getString(R.string.username), context.getResources().getString(R.string.password), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of Categories " + " PanelCategoriesListAdapter ", String.valueOf(category.getId()));
        }

    }

    /**
     * Opens the full-screen wallpaper view with the tapped image name, the full image list, the
     * folder as the source name and the category id. It then applies the same counter rule as
     * launchWithAd. The context parameter shadows the field: a bare context below is the caller's,
     * while this.context and PanelAdapter.this.context are the adapter's. bindPanel passes the
     * adapter's own context, so both are the same there.
     */
    public void openWallpaperDetail(Context context, String picurl, ArrayList<String> allPicsList, String sourceName, int wallpaperCategoryId) {
        final Intent intent = new Intent(context, DetailWallpaperScreenActivity.class);
        intent.putExtra("imagename", picurl);
        intent.putStringArrayListExtra("allimages", allPicsList);
        intent.putExtra("sourcename", sourceName);
        intent.putExtra("wallpaperCategoryId", wallpaperCategoryId);

        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The counter is a static in AppUtils and launchWithAd increments it too. Starting from a
        // reset to 0 with a frequency of 3, launches 1 and 2 open directly, and launch 3 resets
        // the counter to 0 and tries an ad first.
        AppUtils.sharedCounter++;


        // Every interstitialFrequency-th launch tries to show an ad first
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency && AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {

            AppUtils.sharedCounter = 0;
            // The interstitial comes from a static accessor, so the ad loaded by any earlier
            // helper can be shown here.
            InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
            if (interstitialAd != null) {

                // If the ad is ready, it is shown and the detail screen opens only in onAdClosed,
                // after the user dismisses it. A new helper then starts loading the next
                // interstitial.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {

                            interstitialHelper = new InterstitialAdHelper(activity);
                            interstitialHelper.loadAd();

                            PanelAdapter.this.context.startActivity(intent);

                        }

                        // This callback only queues a new load; it does not start the intent.
                        @Override
                        public void onAdFailedToLoad(int i) {

                            interstitialHelper = new InterstitialAdHelper(activity);
                            interstitialHelper.loadAd();

                        }
                    });
                } else {
                    // An interstitial that exists but has not loaded yet does not delay the
                    // screen. The counter has already been reset, so this turn's chance of showing
                    // an ad is used up.
                    this.context.startActivity(intent);
                }
            } else {
                // With no interstitial object, StartApp is tried. Unlike launchWithAd, this method
                // starts the screen first and then shows the StartApp ad on top of it, with no
                // display listener.
                if (startAppAd != null) {
                    if (startAppAd.isReady()) {
                        context.startActivity(intent);
                        // In debug mode the screen still opens but the StartApp ad is skipped.
                        if (!AppConfig.isDebugMode) {
                            startAppAd.showAd();
                        }
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    context.startActivity(intent);
                }
            }
        } else {
            context.startActivity(intent);
        }


    }

    /**
     * Starts the intent, but on every interstitialFrequency-th call it tries to show an interstitial and
     * defers the start until the ad ends. It falls back to StartApp when there is no interstitial,
     * and starts directly when neither ad is available.
     */
    public void launchWithAd(final Intent intent) {

        // This counter is shared with openWallpaperDetail. With a frequency of 4, three news taps
        // followed by one wallpaper tap make the fourth launch, so the wallpaper tap is the one
        // that tries the ad.
        AppUtils.sharedCounter++;

        // Every interstitialFrequency-th launch tries to show an ad first
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency && AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {

            // The counter resets before any ad check, so the next attempt comes
            // interstitialFrequency launches later, whether or not an ad is actually shown now.
            AppUtils.sharedCounter = 0;
            InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
            if (interstitialAd != null) {

                // A loaded interstitial is shown at once; the intent waits for onAdClosed, which
                // also starts preloading the next ad through a fresh InterstitialAdHelper.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {

                            interstitialHelper = new InterstitialAdHelper(activity);
                            interstitialHelper.loadAd();

                            PanelAdapter.this.context.startActivity(intent);

                        }

                        // As in openWallpaperDetail, a failed load only triggers a reload here and
                        // does not start the intent.
                        @Override
                        public void onAdFailedToLoad(int i) {
                            interstitialHelper = new InterstitialAdHelper(activity);
                            interstitialHelper.loadAd();
                        }
                    });

                } else {
                    // If the interstitial is not loaded yet, the screen opens right away and this
                    // turn produces no ad.
                    context.startActivity(intent);
                }
            } else {
                // The StartApp fallback is used only when InterstitialAdHelper returns no
                // interstitial object at all; an unloaded one takes the branch above instead.
                if (startAppAd != null) {
                    if (startAppAd.isReady()) {
                        // In debug mode a ready StartApp ad is not shown, and the screen opens
                        // directly in the else branch.
                        if (!AppConfig.isDebugMode) {
                            // Unlike openWallpaperDetail, the screen is started from within the ad
                            // display callbacks adHidden and adNotDisplayed, not before the ad.
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    // Called after the user closes the StartApp ad; the adapter's
                                    // own context starts the screen.
                                    PanelAdapter.this.context.startActivity(intent);
                                }

                                @Override
                                public void adDisplayed(Ad ad) {

                                }

                                @Override
                                public void adClicked(Ad ad) {

                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    // Covers a StartApp ad that was ready but could not be shown,
                                    // so the tap still opens its screen.
                                    PanelAdapter.this.context.startActivity(intent);
                                }
                            });
                        } else {
                            context.startActivity(intent);
                        }
                    } else {
                        // A StartApp ad that is not ready does not delay the launch.
                        context.startActivity(intent);
                    }
                } else {
                    context.startActivity(intent);
                }
            }

        } else {
            context.startActivity(intent);
        }

    }

    /**
     * Every holder comes from createPanelViewHolder, so the cast to PanelViewHolder holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPanel((PanelViewHolder) holder, position);
    }


    /**
     * Fills one row according to its panel type. Holders are recycled between rows of the same
     * type, so each branch sets its adapter, layout manager and listeners again on every bind. The
     * listeners capture the final position of this bind and read panels at that index when they
     * fire.
     */
    public void bindPanel(final PanelViewHolder holder, final int position) {


        // Rows whose group has no panel are the type 0 loading rows and need no binding.
        if (holder == null || panels.get(position).getPanel() == null) {
            return;
        }

        // Shows the description only when it is non-empty. Branches below can override this: the
        // top panel of type 1 always hides it.
        if (holder.shortDescription != null) {
            if (panels.get(position).getPanel().getDescription() != null && !panels.get(position).getPanel().getDescription().isEmpty()) {
                holder.shortDescription.setVisibility(View.VISIBLE);
            } else {
                holder.shortDescription.setVisibility(View.GONE);
            }

        }


        // Type 1 is a horizontal strip of category tiles with a More button.
        if (panels.get(position).getPanel().getType() == 1) {

            // A new layout manager is needed on every bind, because a LayoutManager can be
            // attached to only one RecyclerView, and setLayoutManager replaces the one the
            // recycled holder had.
            final LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);

            ArrayList<PanelItem> panelItems = panels.get(position).getPanel().getItems();
            recyclerViewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.panelName.setText(panels.get(position).getPanel().getName());

            // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known color name and throws
            // IllegalArgumentException for anything else. A null value skips the call, so the view
            // keeps its current color, which on a recycled holder is the one set for the row it
            // showed before.
            if (panels.get(position).getTitleColor() != null) {
                holder.panelName.setTextColor(Color.parseColor(panels.get(position).getTitleColor()));
            }

            if (panels.get(position).getMoreTextColor() != null) {
                holder.moreItemsText.setTextColor(Color.parseColor(panels.get(position).getMoreTextColor()));
            }

            // Builds the More button's background: a rounded rectangle filled with the card color,
            // or white when there is none.
            GradientDrawable gradientDrawable = new GradientDrawable();

            if (panels.get(position).getCardColor() != null) {
                gradientDrawable.setColor(Color.parseColor(panels.get(position).getCardColor())); // Changes this drawbale to use a single color instead of a gradient
            } else {
                gradientDrawable.setColor(Color.WHITE);
            }

            // The radius is in pixels, so the corners look smaller on denser screens.
            gradientDrawable.setCornerRadius(10);

            // The 2 px stroke uses the stroke color, falls back to the More text color, and is
            // left out when both are null.
            if (panels.get(position).getStrokeColor() != null) {
                gradientDrawable.setStroke(2, Color.parseColor(panels.get(position).getStrokeColor()));
            } else if (panels.get(position).getMoreTextColor() != null) {
                gradientDrawable.setStroke(2, Color.parseColor(panels.get(position).getMoreTextColor()));
            }

            // View.setBackground exists only from API 16 (JELLY_BEAN); on older devices the button
            // keeps the background from its layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.moreItemsText.setBackground(gradientDrawable);
            }

            holder.panelName.setTypeface(FontUtils.getRegularFont(context));
            holder.moreItemsText.setTypeface(FontUtils.getLightFont(context));

            PanelCategoriesListAdapter panelCategoriesListAdapter;

            // Position 0 is the top panel. It gets a background image, the top tile size and its
            // own margins, while other positions use a plain background color.
            if (position == 0) {

                // At position 0 the group's background field holds an image file name joined to
                // the base URL and images path. At other positions the same field is parsed as a
                // color.
                String topImageUrl = domainBaseUrl + AppConfig.mainAppImagesPath + panels.get(position).getBackground();

                // loadImage is used instead of displayImage because the target is the panel's
                // background, not an ImageView, so the bitmap arrives only through this callback.
                imageLoader.loadImage(topImageUrl, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Only the height is forced, to 200 px, while the width stays the same, so
                        // a 1080x600 image becomes 1080x200 and is squeezed vertically.
                        Bitmap scaledImage = Bitmap.createScaledBitmap(loadedImage, loadedImage.getWidth(), 200, true);
                        holder.completePanel.setBackgroundDrawable(new BitmapDrawable(scaledImage));

                    }
                });

                // These writes go to the shared static fields and are read straight away by the
                // constructor call on the next line.
                topCatHeight = (int) context.getResources().getDimension(R.dimen.top_cat_height);
                topCatWidth = (int) context.getResources().getDimension(R.dimen.top_cat_width);
                // The nested adapter receives the panel items, the tile height and width, and the
                // panel's texts and text color.
                panelCategoriesListAdapter = new PanelCategoriesListAdapter(activity, context, panelItems, topCatHeight, topCatWidth, panels.get(position).getPanel().getName(), panels.get(position).getPanel().getDescription(), panels.get(position).getTextColor(), panels.get(position).getPanel().getRelatedDescription(), panels.get(position).getPanel().getRelatedHeading());

                // The cast requires the RecyclerView's layout params to be MarginLayoutParams,
                // which depends on its parent in the inflated layout.
                ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
                int space = (int) context.getResources().getDimension(R.dimen.top_panel_bottom_space);
                int topSpace = (int) context.getResources().getDimension(R.dimen.top_panel_top_space);
                int leftSpace = (int) context.getResources().getDimension(R.dimen.top_panel_left_space);
                // Sets the left, top and bottom margins from dimensions and leaves the right
                // margin at 0, so the strip runs to the right edge.
                parms.setMargins(leftSpace, topSpace, 0, space);
                holder.recyclerView.setLayoutParams(parms);
                // The top panel always hides its description, whatever the check near the start of
                // this method decided.
                holder.shortDescription.setVisibility(View.GONE);

            } else {
                // Non-top panels show the description in the light font and, when present, the
                // group's text color.
                holder.shortDescription.setText(panels.get(position).getPanel().getDescription());
                holder.shortDescription.setTypeface(FontUtils.getLightFont(context));

                if (panels.get(position).getTextColor() != null) {
                    holder.shortDescription.setTextColor(Color.parseColor(panels.get(position).getTextColor()));
                }

                // Here the background field is read as a color string, unlike at position 0.
                if (panels.get(position).getBackground() != null) {
                    holder.completePanel.setBackgroundColor(Color.parseColor(panels.get(position).getBackground()));
                }

                // Other positions use the smaller other_cat tile dimensions, written to the shared
                // static fields just before use.
                otherCatHeight = (int) context.getResources().getDimension(R.dimen.other_cat_height);
                otherCatWidth = (int) context.getResources().getDimension(R.dimen.other_cat_width);
                panelCategoriesListAdapter = new PanelCategoriesListAdapter(activity, context, panelItems, otherCatHeight, otherCatWidth, panels.get(position).getPanel().getName(), panels.get(position).getPanel().getDescription(), panels.get(position).getTextColor(), panels.get(position).getPanel().getRelatedDescription(), panels.get(position).getPanel().getRelatedHeading());
                ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
                int space = (int) context.getResources().getDimension(R.dimen.other_panel_bottom_space);
                int topSpace = (int) context.getResources().getDimension(R.dimen.other_panel_top_space);
                // The left margin also comes from top_panel_left_space, so top and other panels
                // share the same left inset.
                int leftSpace = (int) context.getResources().getDimension(R.dimen.top_panel_left_space);
                parms.setMargins(leftSpace, topSpace, 0, space);
                holder.recyclerView.setLayoutParams(parms);

            }


            // This set happens after the margins and before the decoration is swapped.
            holder.recyclerView.setLayoutManager(recyclerViewLayoutManager);

            // The remove calls clear whichever spacing the recycled holder had from its previous
            // row, so exactly one decoration is attached after the add. The isAdded flag lives on
            // the panel model, not the holder, so later binds of the same panel skip this step and
            // keep the decoration the holder already carries.
            if (position == 0) {
                if (!panels.get(position).getPanel().isAdded()) {
                    panels.get(position).getPanel().setAdded(true);
                    holder.recyclerView.removeItemDecoration(otherPanelSpacing);
                    holder.recyclerView.removeItemDecoration(topPanelSpacing);
                    holder.recyclerView.addItemDecoration(topPanelSpacing);

                }
            } else {
                if (!panels.get(position).getPanel().isAdded()) {
                    panels.get(position).getPanel().setAdded(true);

                    holder.recyclerView.removeItemDecoration(otherPanelSpacing);
                    holder.recyclerView.removeItemDecoration(topPanelSpacing);
                    holder.recyclerView.addItemDecoration(otherPanelSpacing);

                }
            }

            // Turning off nested scrolling keeps the inner list out of nested scrolling with the
            // outer list.
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.recyclerView.setAdapter(panelCategoriesListAdapter);

            // More opens MoreDetailActivity directly, outside launchWithAd, so these taps do not
            // advance the ad counter.
            holder.moreItemsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(activity, MoreDetailActivity.class);
                        // The panelID extra is the group's id, while the error report below sends
                        // the inner panel's id.
                        i.putExtra("panelID", panels.get(position).getId());
                        i.putExtra("panelName", panels.get(position).getPanel().getName());
                        i.putExtra("panelDes", panels.get(position).getPanel().getDescription());
                        i.putExtra("panelRelatedHeading", panels.get(position).getPanel().getRelatedHeading());
                        i.putExtra("panelRelatedDesc", panels.get(position).getPanel().getRelatedDescription());
                        context.startActivity(i);


                    } catch (Exception ex) {

                        // Failures while opening More are reported rather than thrown, so a bad
                        // row does not crash the tap.
                        AppUtils.sendReport(context, context.getResources().getString(R.string.username), context.getResources().getString(R.string.password), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of more text of panel PanelRecycleviewAdapter PanelID ", String.valueOf(panels.get(position).getPanel().getId()));
                    }
                }
            });


        } else if (panels.get(position).getPanel().getType() == 7) {
            // Type 7 is a two-column vertical grid. GridLayoutManager extends LinearLayoutManager,
            // which is why it fits this variable's type.
            final LinearLayoutManager recyclerViewLayoutManager = new GridLayoutManager(context, 2);


            ArrayList<PanelItem> panelItems = panels.get(position).getPanel().getItems();
            recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.panelName.setText(panels.get(position).getPanel().getName());

            if (panels.get(position).getTitleColor() != null) {
                holder.panelName.setTextColor(Color.parseColor(panels.get(position).getTitleColor()));
            }

            holder.panelName.setTypeface(FontUtils.getRegularFont(context));

            holder.shortDescription.setText(panels.get(position).getPanel().getDescription());
            holder.shortDescription.setTypeface(FontUtils.getLightFont(context));

            if (panels.get(position).getTextColor() != null) {
                holder.shortDescription.setTextColor(Color.parseColor(panels.get(position).getTextColor()));
            }

            if (panels.get(position).getBackground() != null) {
                holder.completePanel.setBackgroundColor(Color.parseColor(panels.get(position).getBackground()));
            }

            // The vertical tile dimensions are written into the same static topCat fields, so
            // those fields hold whichever size the latest type 1 top-panel or type 7 bind wrote.
            topCatHeight = (int) context.getResources().getDimension(R.dimen.vertical_cat_height);
            topCatWidth = (int) context.getResources().getDimension(R.dimen.vertical_cat_width);
            CategoryListAdapter categoryListAdapter = new CategoryListAdapter(activity, context, panelItems, topCatHeight, topCatWidth, panels.get(position).getPanel().getName(), panels.get(position).getPanel().getDescription(), panels.get(position).getTextColor(), panels.get(position).getPanel().getRelatedDescription(), panels.get(position).getPanel().getRelatedHeading());


            // parms is the view's own params object, so setMargins changes it in place. This
            // branch uses a left margin of 0, unlike types 1 and 8.
            ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
            int space = (int) context.getResources().getDimension(R.dimen.top_panel_bottom_space);
            int topSpace = (int) context.getResources().getDimension(R.dimen.top_panel_top_space);
            int leftSpace = (int) context.getResources().getDimension(R.dimen.top_panel_left_space);
            parms.setMargins(0, topSpace, 0, space);

            // Repeats the description visibility check from the start of bindPanel, so type 7 rows
            // follow the same rule.
            if (panels.get(position).getPanel().getDescription() != null && !panels.get(position).getPanel().getDescription().isEmpty()) {
                holder.shortDescription.setVisibility(View.VISIBLE);
            } else {
                holder.shortDescription.setVisibility(View.GONE);
            }


            holder.recyclerView.setLayoutManager(recyclerViewLayoutManager);
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.recyclerView.setAdapter(categoryListAdapter);

            // showMore on the group decides whether the More button appears; when it is false the
            // button is hidden and no listener is set in this bind.
            if (panels.get(position).isShowMore()) {
                holder.moreItemsText.setTypeface(FontUtils.getLightFont(context));

                holder.moreItemsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(activity, MoreDetailActivity.class);
                            i.putExtra("panelID", panels.get(position).getId());
                            i.putExtra("panelName", panels.get(position).getPanel().getName());
                            i.putExtra("panelDes", panels.get(position).getPanel().getDescription());
                            i.putExtra("panelRelatedHeading", panels.get(position).getPanel().getRelatedHeading());
                            i.putExtra("panelRelatedDesc", panels.get(position).getPanel().getRelatedDescription());
                            context.startActivity(i);


                        } catch (Exception ex) {

                            AppUtils.sendReport(context, context.getResources().getString(R.string.username), context.getResources().getString(R.string.password), context.getPackageName(), ex.getMessage() + " Exception On Click Listner of more text of panel PanelRecycleviewAdapter PanelID ", String.valueOf(panels.get(position).getPanel().getId()));
                        }
                    }
                });
                holder.moreItemsText.setVisibility(View.VISIBLE);
            } else {
                // Type 7 adds no spacing decoration; the grid relies on the item layouts for its
                // gaps.
                holder.moreItemsText.setVisibility(View.GONE);
            }


        } else if (panels.get(position).getPanel().getType() == 4) {


            // Type 4 shows a vertical list of audio items with a View All button.
            holder.panelName.setTypeface(FontUtils.getRegularFont(context));
            holder.shortDescription.setTypeface(FontUtils.getLightFont(context));
            holder.panelName.setText(panels.get(position).getPanel().getName());
            holder.shortDescription.setText(panels.get(position).getPanel().getDescription());

            // The list items come from the category's content blocks, converted by
            // Utils.convertList.
            ArrayList<AudioItem> audioItemList = Utils.convertList(panels.get(position).getPanel().getCategory().getContentBlocks());

            holder.viewAllButton.setTypeface(FontUtils.getBoldFont(context));
            // The View All button always gets white text on a fixed grey background, whatever
            // colors the group defines.
            holder.viewAllButton.setTextColor(Color.parseColor("#ffffff"));
            holder.viewAllButton.setBackgroundColor(Color.parseColor("#8d8d8d"));

            final AudioDetailRecyclerAdapter audioDetailIteamListAdapter = new AudioDetailRecyclerAdapter(audioItemList, context);

            // A LinearLayoutManager defaults to vertical, so the audio items stack downward.
            final LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);

            holder.recyclerView.setLayoutManager(recyclerViewLayoutManager);
            // A default item animator is set on every bind of this branch.
            holder.recyclerView.setItemAnimator(new DefaultItemAnimator());

            holder.recyclerView.setAdapter(audioDetailIteamListAdapter);
            // The touch listener of this holder's previous bind is replaced, so one tap opens once.
            holder.recyclerView.removeOnItemTouchListener(holder.itemClickListener);
            // The new listener is also kept in holder.itemClickListener so the next bind of this
            // holder can remove it.
            holder.recyclerView.addOnItemTouchListener(holder.itemClickListener = new RecyclerItemClickListener(context, holder.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {

                    // A tap on any audio row opens the whole category; position1 is not used, so
                    // every row leads to the same screen.
                    openCategory(panels.get(position).getPanel().getCategory());

                }

                @Override
                public void onItemLongClick(View view, int position1) {

                }
            }));

            // The adapter's onTouch returns false, so this listener leaves scrolling and item taps
            // to their normal handling.
            holder.recyclerView.setOnTouchListener(this);

            // View All opens the same category screen as a tap on a row, through launchWithAd.
            holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(panels.get(position).getPanel().getCategory());
                }
            });

        } else if (panels.get(position).getPanel().getType() == 3) {

            // Type 3 shows one video thumbnail with a title and description, and may add a native
            // ad.
            holder.panelName.setTypeface(FontUtils.getRegularFont(context));
            holder.shortDescription.setTypeface(FontUtils.getLightFont(context));
            holder.panelName.setText(panels.get(position).getPanel().getName());

            if (panels.get(position).getTitleColor() != null) {
                holder.panelName.setTextColor(Color.parseColor(panels.get(position).getTitleColor()));
            }

            if (panels.get(position).getBackground() != null) {
                holder.completePanel.setBackgroundColor(Color.parseColor(panels.get(position).getBackground()));
            }


            holder.shortDescription.setText(panels.get(position).getPanel().getDescription());

            if (panels.get(position).getTextColor() != null) {
                holder.shortDescription.setTextColor(Color.parseColor(panels.get(position).getTextColor()));
            }

            // The ad view is added only while the container is empty, so rebinding a recycled
            // holder does not stack a second ad. It also requires ads to be enabled and adPosition
            // to equal 1.
            if (holder.videoNativeAdLayout.getChildCount() == 0) {
                if (adSettings.isAdsEnabled()) {
                    if (adSettings.getAdPosition() == 1) {
                        holder.videoNativeAdLayout.addView(AdViewFactory.createNativeAdView(context));
                        holder.videoNativeAdLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The thumbnail URL is the base URL, then the thumbnail path, then the file name from
            // the category's video.
            String path = domainBaseUrl + AppConfig.videoThumbnailsPath + panels.get(position).getPanel().getCategory().getVideo().getThumbnailUrl();

            // displayImage already puts the bitmap in the view; onLoadingComplete sets it again
            // and switches to FIT_XY, so the thumbnail is stretched to fill the view whatever its
            // aspect ratio.
            imageLoader.displayImage(path, holder.videoImage, imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            holder.videoImage.setImageBitmap(loadedImage);
                            holder.videoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    });

            // The tap listener is set on every bind, so a recycled holder opens the video of its
            // current row.
            holder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    // ApiConstants.nativePlayerEnabled chooses the native player, which receives the video id.
                    // Otherwise the web player receives a URL made by substituting the id into the
                    // "{VideoID}" template.
                    if (ApiConstants.nativePlayerEnabled) {

                        intent = new Intent(activity, YouTubeFullPagePlayerActivity.class);
                        intent.putExtra("videoId", panels.get(position).getPanel().getCategory().getVideo().getVideoId());
                    } else {
                        intent = new Intent(activity, YouTubePlayerWebviewActivity.class);
                        String url = ApiConstants.webViewUrlTemplate.replace("{VideoID}", panels.get(position).getPanel().getCategory().getVideo().getVideoId());

                        intent.putExtra("url", url);
                    }

                    // Video opens go through launchWithAd and count toward the interstitial turn.
                    launchWithAd(intent);


                }
            });

        } else if (panels.get(position).getPanel().getType() == 5) {


            // Type 5 shows up to four wallpaper tiles and a banner under a heading.
            holder.headingText.setText(panels.get(position).getPanel().getName());

            if (panels.get(position).getTitleColor() != null) {
                holder.headingText.setTextColor(Color.parseColor(panels.get(position).getTitleColor()));
            }

            holder.headingText.setTypeface(FontUtils.getRegularFont(context));

            holder.shortDescription.setText(panels.get(position).getPanel().getDescription());
            holder.shortDescription.setTypeface(FontUtils.getLightFont(context));

            // Only this branch wraps the color parsing in a try block: a bad color string leaves
            // the default colors in place instead of failing the bind.
            try {
                if (panels.get(position).getBackground() != null) {
                    holder.completePanel.setBackgroundColor(Color.parseColor(panels.get(position).getBackground()));
                }

                if (panels.get(position).getTextColor() != null) {
                    holder.shortDescription.setTextColor(Color.parseColor(panels.get(position).getTextColor()));
                }
            } catch (Exception ex) {
            }

            // Only the first content block is used; its folder names the directory in the
            // wallpaper URLs.
            final ArrayList<ContentBlock> contentBlocks = panels.get(position).getPanel().getCategory().getContentBlocks();

            if (contentBlocks != null && !contentBlocks.isEmpty()) {

                // The images come from the first item of that block only.
                final ArrayList<CategoryItem> finalCategoryItems = contentBlocks.get(0).getItems();
                final String folder = contentBlocks.get(0).getFolder();

                // If the block has no items, the tile visibility, images and listeners stay as the
                // holder's previous bind left them.
                if (finalCategoryItems != null && !finalCategoryItems.isEmpty()) {

                    // Image i goes to slot i: 0 to 3 are tiles and 4 is the banner. Images past
                    // the fifth are not shown. Slots without an image are hidden as in the layout,
                    // so a recycled holder shows no tile of a previous bind.
                    holder.firstImage.setVisibility(View.INVISIBLE);
                    holder.secondImage.setVisibility(View.INVISIBLE);
                    holder.thirdImage.setVisibility(View.INVISIBLE);
                    holder.fourthImage.setVisibility(View.INVISIBLE);
                    holder.bannerImage.setVisibility(View.GONE);
                    // The loop runs over every image of the first item, but the switch only has
                    // cases 0 to 4, so later indices build a URL and do nothing else.
                    for (int i = 0; i < finalCategoryItems.get(0).getImages().size(); i++) {

                        // The URL is base URL, wallpapers path, folder, a slash and the image
                        // name. The base comes straight from the resource string, which is the
                        // same one the constructor stored in domainBaseUrl.
                        String path = context.getResources().getString(R.string.domain_base_url) + AppConfig.wallpapersPath + folder + "/" + finalCategoryItems.get(0).getImages().get(i);

                        // Each case makes its slot visible before the load starts, so the slot
                        // takes its place in the layout even while the image is loading.
                        switch (i) {

                            case 0: {

                                holder.firstImage.setVisibility(View.VISIBLE);
                                // As with the video thumbnail, the completion callback sets the
                                // bitmap again and applies a scale type, here CENTER_CROP, which
                                // fills the tile and trims the overflow.
                                imageLoader.displayImage(path, holder.firstImage, imageOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                holder.firstImage.setImageBitmap(loadedImage);
                                                holder.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        },
                                        new ImageLoadingProgressListener() {
                                            @Override
                                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                            }
                                        });

                            }
                            break;

                            case 1: {

                                holder.secondImage.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(path, holder.secondImage, imageOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                holder.secondImage.setImageBitmap(loadedImage);
                                                holder.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        },
                                        new ImageLoadingProgressListener() {
                                            @Override
                                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                            }
                                        });
                            }
                            break;

                            case 2: {

                                holder.thirdImage.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(path, holder.thirdImage, imageOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                holder.thirdImage.setImageBitmap(loadedImage);
                                                holder.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        },
                                        new ImageLoadingProgressListener() {
                                            @Override
                                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                            }
                                        });

                            }

                            break;

                            case 3: {

                                holder.fourthImage.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(path, holder.fourthImage, imageOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                holder.fourthImage.setImageBitmap(loadedImage);
                                                holder.fourthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        },
                                        new ImageLoadingProgressListener() {
                                            @Override
                                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                            }
                                        });

                            }
                            break;

                            case 4: {

                                holder.bannerImage.setVisibility(View.VISIBLE);

                                imageLoader.displayImage(path, holder.bannerImage, imageOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                holder.bannerImage.setImageBitmap(loadedImage);
                                                holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        },
                                        new ImageLoadingProgressListener() {
                                            @Override
                                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                            }
                                        });

                            }
                            break;


                        }
                    }

                    // Listeners are set on all five slots, even those left hidden. Views that are
                    // INVISIBLE or GONE receive no touches, so only slots with an image can be
                    // tapped.
                    holder.firstImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each slot passes its own image name from the first item, but the
                            // list for swiping is the block's full image list,
                            // contentBlocks.get(0).getImages(), not the item's.
                            openWallpaperDetail(context, finalCategoryItems.get(0).getImages().get(0), contentBlocks.get(0).getImages(), folder, panels.get(position).getPanel().getCategory().getId());
                        }
                    });

                    holder.secondImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openWallpaperDetail(context, finalCategoryItems.get(0).getImages().get(1), contentBlocks.get(0).getImages(), folder, panels.get(position).getPanel().getCategory().getId());
                        }
                    });

                    holder.thirdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openWallpaperDetail(context, finalCategoryItems.get(0).getImages().get(2), contentBlocks.get(0).getImages(), folder, panels.get(position).getPanel().getCategory().getId());
                        }
                    });

                    holder.fourthImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            openWallpaperDetail(context, finalCategoryItems.get(0).getImages().get(3), contentBlocks.get(0).getImages(), folder, panels.get(position).getPanel().getCategory().getId());
                        }
                    });

                    holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The banner is slot 4, so it opens the fifth image of the first item.
                            openWallpaperDetail(context, finalCategoryItems.get(0).getImages().get(4), contentBlocks.get(0).getImages(), folder, panels.get(position).getPanel().getCategory().getId());
                        }
                    });

                }
            }


        } else if (panels.get(position).getPanel().getType() == 2) {
            // Type 2 is a vertical news list with an optional native ad.
            holder.panelName.setTypeface(FontUtils.getRegularFont(context));
            holder.panelName.setText(panels.get(position).getPanel().getName());
            final ArrayList<News> newsList = panels.get(position).getPanel().getCategory().getNews();
            // Sets view type 2 on the shared News model objects, so the value stays on them after
            // this bind.
            for (News news : newsList) {
                news.setViewType(2);
            }
            // This constructor takes no size, unlike the type 6 adapter, which is given a card
            // width and height.
            final NewsPanelAdapter newsAdapter = new NewsPanelAdapter(newsList, context);

            final LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);
            // A new vertical LinearLayoutManager is attached on each bind, because a layout
            // manager can belong to only one RecyclerView.
            holder.recyclerView.setLayoutManager(recyclerViewLayoutManager);
            holder.recyclerView.setAdapter(newsAdapter);
            holder.recyclerView.removeOnItemTouchListener(holder.itemClickListener);
            holder.recyclerView.addOnItemTouchListener(holder.itemClickListener = new RecyclerItemClickListener(context, holder.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {

                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    // position1 is the tapped row in the nested list, so the extra is that exact
                    // News object, and the screen opens through launchWithAd.
                    intent.putExtra("news", newsList.get(position1));
                    launchWithAd(intent);

                }

                @Override
                public void onItemLongClick(View view, int position1) {

                }
            }));

            // As in the audio branch, onTouch returns false and consumes nothing.
            holder.recyclerView.setOnTouchListener(this);

            // A native ad here needs the newspanelone preference as well as enabled ads and
            // adPosition 1, and an empty container so that rebinding does not add a second one.
            if (AppUtils.getBoolean(context, AppConfig.prefsFileName, "newspanelone")) {

                if (holder.nativeAdLayout.getChildCount() == 0) {
                    if (adSettings.isAdsEnabled()) {
                        if (adSettings.getAdPosition() == 1) {
                            holder.nativeAdLayout.addView(AdViewFactory.createNativeAdView(context));
                            holder.nativeAdLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

        } else if (panels.get(position).getPanel().getType() == 6) {
            // Type 6 is a horizontal strip of news cards with a description and an optional native
            // ad.
            holder.panelName.setTypeface(FontUtils.getRegularFont(context));
            holder.panelName.setText(panels.get(position).getPanel().getName());

            holder.shortDescription.setText(panels.get(position).getPanel().getDescription());
            holder.shortDescription.setTypeface(FontUtils.getLightFont(context));

            // Marks the same shared News objects with view type 6, which replaces any mark set
            // earlier.
            final ArrayList<News> newsList2 = panels.get(position).getPanel().getCategory().getNews();
            for (News news : newsList2) {
                news.setViewType(6);
            }
            // The card width and height come from dimension resources and are truncated to whole
            // pixels.
            int width = (int) context.getResources().getDimension(R.dimen.new_second_style_width);
            int height = (int) context.getResources().getDimension(R.dimen.new_second_style_height);

            // Note the argument order: height comes before width.
            final NewsPanelAdapter newsAdapter2 = new NewsPanelAdapter(newsList2, context, height, width);

            final LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);
            // Horizontal orientation makes the cards scroll sideways instead of stacking.
            recyclerViewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(recyclerViewLayoutManager);
            // Unlike the isAdded logic of types 1 and 8, this branch always removes and re-adds
            // the news spacing, so exactly one copy is attached after every bind.
            holder.recyclerView.removeItemDecoration(newsPanelSpacing);
            holder.recyclerView.addItemDecoration(newsPanelSpacing);
            holder.recyclerView.setAdapter(newsAdapter2);

            // The previous listener is removed before the new one is added and stored, so a tap
            // opens the news item only once.
            holder.recyclerView.removeOnItemTouchListener(holder.itemClickListener);
            holder.recyclerView.addOnItemTouchListener(holder.itemClickListener = new RecyclerItemClickListener(context, holder.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {

                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("news", newsList2.get(position1));
                    launchWithAd(intent);

                }

                @Override
                public void onItemLongClick(View view, int position1) {
                }
            }));

            holder.recyclerView.setOnTouchListener(this);

            // This ad is gated by its own preference, newspaneltwo; otherwise the rules are the
            // same as for type 2.
            if (AppUtils.getBoolean(context, AppConfig.prefsFileName, "newspaneltwo")) {


                if (holder.nativeAdLayout.getChildCount() == 0) {
                    if (adSettings.isAdsEnabled()) {
                        if (adSettings.getAdPosition() == 1) {
                            holder.nativeAdLayout.addView(AdViewFactory.createNativeAdView(context));
                            holder.nativeAdLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

        } else if (panels.get(position).getPanel().getType() == 8) {

            // Type 8 is a horizontal tabs strip built from the panel items.
            final LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);

            ArrayList<PanelItem> panelItems = panels.get(position).getPanel().getItems();
            recyclerViewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            // The group's title is passed in the slot where the category adapters receive a text
            // color.
            TabsPanelAdapter tabsPanelAdapter = new TabsPanelAdapter(
                    activity,
                    context,
                    panelItems,
                    panels.get(position).getPanel().getName(),
                    panels.get(position).getPanel().getDescription(),
                    panels.get(position).getTitle(),
                    panels.get(position).getPanel().getRelatedDescription(),
                    panels.get(position).getPanel().getRelatedHeading()

            );

            // The margins match those of non-top type 1 panels and are applied with
            // setLayoutParams.
            ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
            int space = (int) context.getResources().getDimension(R.dimen.other_panel_bottom_space);
            int topSpace = (int) context.getResources().getDimension(R.dimen.other_panel_top_space);
            int leftSpace = (int) context.getResources().getDimension(R.dimen.top_panel_left_space);
            parms.setMargins(leftSpace, topSpace, 0, space);
            holder.recyclerView.setLayoutParams(parms);

            holder.recyclerView.setLayoutManager(recyclerViewLayoutManager);

            // Same single-decoration rule as type 1, with the flag kept on the panel model: the
            // top spacing at position 0 and the other spacing elsewhere.
            if (position == 0) {
                if (!panels.get(position).getPanel().isAdded()) {
                    panels.get(position).getPanel().setAdded(true);
                    holder.recyclerView.removeItemDecoration(otherPanelSpacing);
                    holder.recyclerView.removeItemDecoration(topPanelSpacing);
                    holder.recyclerView.addItemDecoration(topPanelSpacing);

                }
            } else {
                if (!panels.get(position).getPanel().isAdded()) {
                    panels.get(position).getPanel().setAdded(true);

                    holder.recyclerView.removeItemDecoration(otherPanelSpacing);
                    holder.recyclerView.removeItemDecoration(topPanelSpacing);
                    holder.recyclerView.addItemDecoration(otherPanelSpacing);
                }
            }

            // The tabs adapter is attached only after the margins, layout manager and decoration
            // are in place.
            holder.recyclerView.setNestedScrollingEnabled(false);
            holder.recyclerView.setAdapter(tabsPanelAdapter);


        }

    }


    @Override
    public int getItemViewType(int position) {
        // A group with no panel becomes type 0, which createPanelViewHolder inflates as the
        // loading row and bindPanel skips.
        if (panels.get(position).getPanel() == null) {
            return 0;
        }
        // Any other value is the panel's own type, which both createPanelViewHolder and bindPanel
        // switch on.
        return panels.get(position).getPanel().getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType here is the value getItemViewType returned for the row.
        return createPanelViewHolder(parent, viewType);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves every touch unconsumed, so nested scrolling and the item click
        // listeners still receive it.
        return false;
    }


    /**
     * Adds spacing only to the right of each child. With a spacing of 16 px, every tile, including
     * the last, has 16 px of empty space after it.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * The spacing is in pixels, already converted from a dimension by the caller.
         */
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Left, top and bottom offsets stay at 0, so only the horizontal gap between tiles
            // changes.
            outRect.right = spacing;
        }
    }
}
