/*
 * Supplies a ViewPager with one page per BannerItem, each page an inflated top_banner_item layout
 * whose bannerImg shows the banner picture and opens the banner's link when tapped.
 * instantiateItem builds the image URL from the domain_base_url string,
 * AppConfig.appBannerImagesPath and the item's image name, then picks a loader. An empty name gets
 * the default drawable, a URL containing ".gif" goes to Glide, and any other URL goes to the
 * shared Universal Image Loader instance. The adapter adds each page to the pager itself and
 * returns the page view as the key, which isViewFromObject and destroyItem rely on.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.BannerItem;
import com.obritra.naatsharif.utilities.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    private Activity activity;
    private Context context;
    /**
     * Holds the caller's list reference rather than a copy, so getCount follows changes the caller
     * makes; the pager still needs notifyDataSetChanged to redraw after such changes.
     */
    private ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    private ImageLoader imageLoader;
    /**
     * Used for every non-GIF page: memory and disk caching, exact scaling, RGB_565 bitmaps at 2
     * bytes per pixel instead of 4, and a fade-in lasting AppConfig.imageFadeInMillis.
     */
    private DisplayImageOptions displayOptions;
    private String imageUrl;

    /**
     * Rewritten on each instantiateItem call, so it only reflects the most recently built page;
     * the click listener reads banners.get(position) instead.
     */
    private BannerItem currentItem;


    public BannerPagerAdapter(Activity activity, Context context, ArrayList<BannerItem> listings) {
        this.context = context;
        this.activity = activity;
        this.banners = listings;
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(AppConfig.imageFadeInMillis)).build();

    }


    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(
                R.layout.top_banner_item, container, false);
        final ImageView imageView = (ImageView) itemView
                .findViewById(R.id.bannerImg);
        currentItem = banners.get(position);
        // The URL is built even for an empty image name, but then it is just base plus path and
        // goes unused because the empty-name branch below wins.
        imageUrl = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.appBannerImagesPath+ currentItem.getImage();

        if (currentItem.getImage().isEmpty()) {
            imageView.setImageResource(R.mipmap.ic_defult_banner_image);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (imageUrl.contains(".gif")) {
            Glide
                    .with(context)
                    .load(imageUrl)
                    .asGif()
                    .placeholder(R.mipmap.ic_defult_banner_image)
                    .crossFade()
                    .into(imageView);
        } else {
            // The load is asynchronous. Only a completed load changes the view, setting the bitmap
            // and switching it to FIT_XY, while start, failure and cancel leave the view as the
            // layout set it.
            imageLoader.displayImage(imageUrl, imageView, displayOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            imageView.setImageBitmap(loadedImage);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty link makes the banner do nothing on tap. A link containing "http" goes
                // to AppUtils.openLink, and any other value is handed to AppUtils.openStorePage.
                if (!banners.get(position).getLink().isEmpty()) {
                    if (banners.get(position).getLink().contains("http")) {
                        AppUtils.openLink(banners.get(position).getLink(),activity);
                    } else {
                        AppUtils.openStorePage(banners.get(position).getLink(), activity);
                    }
                }
            }
        });
        ((ViewPager) container).addView(itemView);

        // The page view doubles as the key object, which isViewFromObject compares by identity and
        // destroyItem removes from the pager.
        return itemView;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == ((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void finishUpdate(View container) {
    }
}
