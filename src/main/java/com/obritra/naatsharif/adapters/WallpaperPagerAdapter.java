/*
 * Pages through liked wallpapers, inflating one full-image page per LikeItem and removing it when
 * the pager discards it. Images come from the server's wallpapers folder: GIFs load through Glide,
 * and others load through ImageLoader, which stores the decoded bitmap on the LikeItem. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes the pager rebuild all
 * pages, which picks up changes to the list.
 */
package com.obritra.naatsharif.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.LikeItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The caller's list, held by reference; getCount and each new page read it at the time they
     * run.
     */
    private ArrayList<LikeItem> wallpapers;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public WallpaperPagerAdapter(ArrayList<LikeItem> wallpapers, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;
        imageLoader = ImageLoader.getInstance();

        // Default options for ImageLoader
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis)).build();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every existing page as gone, so on notifyDataSetChanged the pager destroys and
        // re-instantiates all pages, and images load again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // below.
        View layout = inflater.inflate(R.layout.image_detail_wallpaper_viewpager_item, container, false);

        final ImageView imageView = (ImageView) layout.findViewById(R.id.detailImageView);

        // The URL is built as domain_base_url + wallpapersPath + sourceName + "/" + image, the album
        // folder the like keeps. For example, sourceName "x" and image "y.jpg" end in "x/y.jpg".
        String imageUrl = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.wallpapersPath
                + wallpapers.get(position).getSourceName() + "/" + wallpapers.get(position).getImage();

        // A URL containing ".gif" anywhere goes to Glide. On that path the LikeItem's bitmap is
        // not set.
        if (imageUrl.contains(".gif")) {
            Glide
                    .with(context)
                    .load(imageUrl)
                    .asGif()
                    .crossFade().into(imageView);
        } else {
            // The item is taken before the asynchronous load, so the callback writes to the
            // LikeItem for this page even if the list changes meanwhile.
            final LikeItem item = wallpapers.get(position);
            imageLoader.displayImage(imageUrl, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
                    // The decoded bitmap is stored on the LikeItem itself, so it stays with the
                    // item after the page is destroyed.
                    item.setBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                }
            });
        }

        // The page must be added to the container and returned, because isViewFromObject matches
        // pages by identity against this returned view.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view undoes the addView from instantiateItem; the pager calls this for
        // pages it no longer keeps.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }
}
