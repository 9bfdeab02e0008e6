/*
 * Shows wallpaper thumbnails in a RecyclerView, one row per CategoryItem, with up to five images
 * per row. Each image URL is built from the domain base string resource, the wallpapers path, the
 * folder name and the image name. GIFs load through Glide and all other images through Universal
 * Image Loader with display options shared by every load. Tapping a thumbnail calls
 * openWallpaperDetail, which opens the detail screen with the tapped name, the full image list,
 * the folder and the category id. On some openings an AdMob interstitial or a StartApp ad is shown
 * first, and the fifth slot of a row can also hold an AdMob native ad.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.Activities.DetailWallpaperScreenActivity;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.TypeIds;
import com.obritra.naatsharif.model.AdSettings;
import com.obritra.naatsharif.model.CategoryItem;
import com.obritra.naatsharif.utilities.AdViewFactory;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.StartAppAdFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

public class WallpaperImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean adPending = false;
    /**
     * One entry per row; the size of each entry's image list decides how many of the five slots
     * bindImages fills.
     */
    ArrayList<CategoryItem> items;
    Context context;
    LayoutInflater inflater;
    /**
     * Shared singleton from Universal Image Loader; its caches serve every adapter that uses it.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and reused for every non-GIF load, so all thumbnails get the
     * same caching, scaling and fade-in.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Not used for display; it only travels to the detail screen as the "wallpaperCategoryId"
     * extra.
     */
    private int wallpaperCategoryId;
    /**
     * Path segment placed between the wallpapers path and the image name in every URL, and sent to
     * the detail screen as "sourcename".
     */
    private String folderName;
    /**
     * Sent unchanged to the detail screen on every opening, whichever row or slot was tapped.
     */
    private ArrayList<String> allImages;
    /**
     * Replaced by a new helper whenever an interstitial closes or fails to load, so that the next
     * ad starts loading.
     */
    private InterstitialAdHelper adHelper;
    private Activity activity;
    /**
     * Fallback ad, tried only when there is no AdMob interstitial at all.
     */
    private StartAppAd startAppAd = null;
    /**
     * Only the fifth slot reads this, to decide whether to add a native ad.
     */
    private AdSettings adSettings;


    public WallpaperImageAdapter(Activity activity, Context mContext, ArrayList<CategoryItem> items, String folderName, ArrayList<String> allImages, int categoryId) {
        this.activity = activity;
        this.context = mContext;
        this.items = items;
        inflater = LayoutInflater.from(mContext);
        this.folderName = folderName;
        this.allImages = allImages;
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so cached thumbnails
        // take about half the memory. Caching in memory and on disk lets scrolled-back rows show
        // again without a new download.
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .build();
        this.wallpaperCategoryId = categoryId;
        // Created once per adapter and reused for every ad turn in openWallpaperDetail.
        this.startAppAd = StartAppAdFactory.createStartAppAd(context);
        // Stored as an object under the key "adsensaccess" in the app's preferences file.
        // bindImages dereferences it for any row that has a fifth image, so it needs a value by
        // then.
        adSettings = AppUtils.getObject(mContext, AppConfig.prefsFileName, "adsensaccess", AdSettings.class);
    }

    @Override
    public int getItemCount() {
        // Counts rows, not images: a list of three CategoryItems holding fifteen images gives
        // three rows.
        return this.items.size();
    }

    /**
     * Every row inflates the same layout; viewType is not used.
     */
    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.detail_image_listing_item, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * The context parameter is the one that creates and starts the intent. All four extras are set
     * before any ad logic, so every launch path opens the same screen.
     */
    public void openWallpaperDetail(final Context context, String imageName, ArrayList<String> allImages, String folderName) {
        final Intent detailWallpaperScreenIntent = new Intent(context, DetailWallpaperScreenActivity.class);
        detailWallpaperScreenIntent.putExtra("imagename", imageName);
        detailWallpaperScreenIntent.putStringArrayListExtra("allimages", allImages);
        detailWallpaperScreenIntent.putExtra("sourcename", folderName);
        detailWallpaperScreenIntent.putExtra("wallpaperCategoryId", wallpaperCategoryId);
        // This flag lets startActivity work even when the context passed in is not an Activity.
        detailWallpaperScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The counter is static in AppUtils, so openings from every adapter instance count toward
        // the same cycle.
        AppUtils.sharedCounter++;
        // Every interstitialFrequency-th opening tries to show an interstitial first
        if ((AppUtils.sharedCounter == AppConfig.interstitialFrequency) && AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
            // The counter is reset before the ad is tried, so the cycle starts again whether or
            // not an ad is shown. For example, with interstitialFrequency 3, openings 1 and 2 go straight to
            // the detail screen, opening 3 tries an ad, and opening 4 counts as 1 again.
            AppUtils.sharedCounter = 0;
            // Comes from a static getter and can be null when no interstitial has been created
            // yet.
            com.google.android.gms.ads.InterstitialAd interstitialAd = InterstitialAdHelper.getInterstitialAd();
            if (interstitialAd != null) {
                // If an interstitial exists but has not finished loading, the StartApp branch is
                // skipped because it is an else-if, and the detail screen opens directly at the
                // end of the method.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The listener is attached right after show(). onAdClosed starts loading the
                    // next ad and then opens the detail screen, while onAdFailedToLoad only starts
                    // a new load.
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            adHelper = new InterstitialAdHelper(activity);
                            adHelper.loadAd();
                            context.startActivity(detailWallpaperScreenIntent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adHelper = new InterstitialAdHelper(activity);
                            adHelper.loadAd();
                        }
                    });
                    // Returning here stops a second launch; while the ad is up, only onAdClosed
                    // opens the detail screen.
                    return;
                }
            } else if (startAppAd != null && startAppAd.isReady()) {
                if (!AppConfig.isDebugMode) {
                    // adHidden and adNotDisplayed both launch the detail screen. adDisplayed and adClicked do nothing.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            context.startActivity(detailWallpaperScreenIntent);
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            context.startActivity(detailWallpaperScreenIntent);
                        }
                    });
                    // Only the display listener above launches the detail screen; in debug mode
                    // it opens at the end of the method, as with no ad.
                    return;
                }
            }
        }
        // Reached on every non-ad turn, and on ad turns where no ad was ready or the StartApp
        // branch was skipped for debug mode.
        context.startActivity(detailWallpaperScreenIntent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createImageHolder, so this cast holds for all positions.
        bindImages((ImageViewHolder) holder, position);
    }

    /**
     * Walks the row's image names in order, and the index picks the slot: 0 to 3 are the grid
     * images and 4 is the larger image that can carry the native ad. Names past the fifth match no
     * case and are not shown.
     */
    public void bindImages(final ImageViewHolder holder, final int position) {
        int size = items.get(position).getImages().size();
        for (int i = 0; i < size; i++) {
            // For example, folder "flowers" and image name "a.jpg" give the base URL string, then
            // wallpapersPath, then "flowers/a.jpg".
            String imageurl = context.
                    getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.wallpapersPath + folderName + "/" + items.get(position).getImages().get(i);
            switch (i) {
                case 0:
                    holder.firstImage.setVisibility(View.VISIBLE);
                    // The test matches ".gif" anywhere in the URL, including the folder part, not
                    // just a file extension.
                    if (imageurl.contains(".gif")) {
                        // asGif makes Glide play the animation instead of showing only one frame.
                        Glide.with(context).load(imageurl).asGif().crossFade().into(holder.firstImage);
                    } else {
                        // Of the loader callbacks, only onLoadingComplete acts: it sets the bitmap
                        // and the scale type, and the started, failed, cancelled and progress
                        // callbacks are empty.
                        imageLoader.displayImage(imageurl, holder.firstImage, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holder.firstImage.setImageBitmap(bitmap);
                                // CENTER_CROP is set only after a successful load, so the decoded
                                // bitmap fills the slot and is cropped at its edges.
                                holder.firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String s, View view, int i, int i1) {

                            }
                        });
                    }
                    break;
                case 1:
                    // The second slot follows the same GIF-or-loader choice as the first, with its
                    // own view.
                    holder.secondImage.setVisibility(View.VISIBLE);

                    if (imageurl.contains(".gif")) {
                        Glide.with(context).load(imageurl).asGif().crossFade().into(holder.secondImage);
                    } else {
                        imageLoader.displayImage(imageurl, holder.secondImage, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holder.secondImage.setImageBitmap(bitmap);
                                holder.secondImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String s, View view, int i, int i1) {

                            }
                        });
                    }
                    break;
                case 2:
                    // The third slot follows the same GIF-or-loader choice.
                    holder.thirdImage.setVisibility(View.VISIBLE);

                    if (imageurl.contains(".gif")) {
                        Glide.with(context).load(imageurl).asGif().crossFade().into(holder.thirdImage);
                    } else {
                        imageLoader.displayImage(imageurl, holder.thirdImage, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holder.thirdImage.setImageBitmap(bitmap);
                                holder.thirdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String s, View view, int i, int i1) {

                            }
                        });
                    }
                    break;
                case 3:
                    // The fourth slot follows the same GIF-or-loader choice.
                    holder.fourthImage.setVisibility(View.VISIBLE);
                    if (imageurl.contains(".gif")) {
                        Glide.with(context).load(imageurl).asGif().crossFade().into(holder.fourthImage);
                    } else {
                        imageLoader.displayImage(imageurl, holder.fourthImage, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holder.fourthImage.setImageBitmap(bitmap);
                                holder.fourthImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String s, View view, int i, int i1) {

                            }
                        });
                    }
                    break;
                case 4:
                    // The fifth slot loads its image the same way and is also where the native ad
                    // is attached.
                    holder.bannerImage.setVisibility(View.VISIBLE);
                    if (imageurl.contains(".gif")) {
                        Glide.with(context).load(imageurl).asGif().crossFade().into(holder.bannerImage);
                    } else {
                        imageLoader.displayImage(imageurl, holder.bannerImage, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holder.bannerImage.setImageBitmap(bitmap);
                                holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String s, View view, int i, int i1) {
                            }
                        });
                    }
                    // The native ad is added only when the container is empty, so binding the same
                    // holder again does not stack a second ad view. It also needs native ads
                    // enabled and the AdMob native type chosen.
                    if (holder.nativeContainer.getChildCount() == 0 && adSettings.isNativeAdEnabled() && adSettings.getNativeAdType() == TypeIds.admobAdType) {
                        holder.nativeContainer.setVisibility(View.VISIBLE);
                        holder.nativeContainer.addView(AdViewFactory.createNativeAdView(context));
                    }
                    break;
            }
        }
        // Each listener captures the position passed to this bind and opens the image at a fixed
        // index. The clean-up at the end of the method clears the listeners for indexes this row
        // does not have, so that loop has to run after these five assignments.
        holder.firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallpaperDetail(context, items.get(position).getImages().get(0), allImages, folderName);
            }
        });
        holder.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallpaperDetail(context, items.get(position).getImages().get(1), allImages, folderName);
            }
        });
        holder.thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallpaperDetail(context, items.get(position).getImages().get(2), allImages, folderName);
            }
        });
        holder.fourthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallpaperDetail(context, items.get(position).getImages().get(3), allImages, folderName);
            }
        });

        holder.bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallpaperDetail(context, items.get(position).getImages().get(4), allImages, folderName);
            }
        });
        // A recycled holder may have shown a longer row: the slots this item leaves empty are
        // hidden again and lose their taps, and the native ad goes with the fifth image.
        ImageView[] slots = {holder.firstImage, holder.secondImage, holder.thirdImage, holder.fourthImage, holder.bannerImage};
        // For example, a row of three images leaves k at 3 and 4: the fourth slot becomes
        // INVISIBLE and keeps its space in the layout, while the fifth slot becomes GONE and
        // collapses.
        for (int k = size; k < slots.length; k++) {
            slots[k].setVisibility(k < 4 ? View.INVISIBLE : View.GONE);
            slots[k].setOnClickListener(null);
        }
        // Any row with fewer than five images has no fifth slot, so a native ad left by an earlier
        // row in this holder is removed as well.
        if (size < 5) {
            holder.nativeContainer.removeAllViews();
            holder.nativeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always returns an ImageViewHolder, which onBindViewHolder relies on when it casts.
        return createImageHolder(parent, viewType);
    }

    /**
     * Looks up the slot views and the native container once per inflated row, so binding does not
     * search the layout again.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView firstImage;
        public ImageView secondImage;
        public ImageView thirdImage;
        public ImageView fourthImage;
        public ImageView bannerImage;
        public LinearLayout nativeContainer;

        public ImageViewHolder(View itemView) {
            super(itemView);
            firstImage = (ImageView) itemView.findViewById(R.id.firstImage);
            secondImage = (ImageView) itemView.findViewById(R.id.secondImage);
            thirdImage = (ImageView) itemView.findViewById(R.id.thirdImage);
            // The layout id is spelled forthImage, and the code uses it as it stands.
            fourthImage = (ImageView) itemView.findViewById(R.id.forthImage);
            bannerImage = (ImageView) itemView.findViewById(R.id.bannerimage);
            // Container that gets at most one native ad view, added in the fifth-slot case of
            // bindImages.
            nativeContainer = (LinearLayout) itemView.findViewById(R.id.native_wallpaper_linerayout);
        }
    }
}
