/*
 * Supplies one zoomable full-screen page per ImageModel to a ViewPager showing wallpapers. Each
 * page builds its URL from the domain base URL, AppConfig.wallpapersPath, the folder and the
 * image's name. GIFs load through Glide without a progress indicator; other images load through
 * Universal Image Loader while a progress bar shows. A finished bitmap is stored back on its
 * ImageModel and in currentBitmap, and getItemPosition makes every page rebuild after
 * notifyDataSetChanged.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.ImageModel;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageDetailPagerAdapter extends PagerAdapter {

    private ArrayList<ImageModel> images;
    private Context context;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Activity activity;
    private Bitmap currentBitmap;

    private ArrayList<String> imageUrls = new ArrayList<>();
    private String imageName;
    private int cacheLimit = 11;
    int delayMillis = 2500;

    private String folder;

    public ImageDetailPagerAdapter(String imageName, ArrayList<ImageModel> images, String folder, Context context, Activity activity) {
        this.imageName = imageName;
        this.images = images;
        this.folder = folder;
        this.context = context;
        this.activity = activity;

        this.imageLoader = ImageLoader.getInstance();
        // Unlike CategoryAdapter, these options add .resetViewBeforeLoading(true) and set the fade-in after .cacheOnDisk(true).
        this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so data changes always show, at the cost of reloading images.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // just before it is returned.
        View itemView = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);
        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.detailImageView);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        // For example, folder "nature" and image name "a.jpg" give base + wallpapersPath +
        // "nature/a.jpg".
        String imageUrl = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.wallpapersPath + folder + "/" + images.get(position).getImageName();

        //Loading GIF with Glide
        if (imageUrl.contains(".gif")) {
            // The GIF path never touches the progress bar, so the bar keeps its layout-defined
            // visibility.
            Glide.with(context)
                    .load(imageUrl)
                    .asGif()
                    .crossFade()
                    .into(imageView);
        } else {
            //Loading images normally
            imageLoader.displayImage(imageUrl, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                    // The bitmap is saved on the model at this position; currentBitmap holds
                    // whichever page finished loading last, which may be a neighbour the ViewPager
                    // loaded ahead of time.
                    images.get(position).setBitmap(loadedImage);
                    currentBitmap = loadedImage;
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // With resetViewBeforeLoading set, a failed load leaves the view empty rather
                    // than showing a previous page's image.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int i, int i1) {

                }
            });
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
