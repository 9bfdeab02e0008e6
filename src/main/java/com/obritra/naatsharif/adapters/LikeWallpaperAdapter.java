/*
 * Shows liked wallpapers as a grid of images. getView reuses each recycled cell's holder from the
 * view tag and builds the image URL from the configured base URL, the wallpapers path, the like's
 * source name and its image file name. URLs containing ".gif" are played as animations through
 * Glide. All other URLs go through the shared Universal Image Loader with one set of cache and
 * fade-in options.
 */
package com.obritra.naatsharif.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class LikeWallpaperAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    /**
     * Built once and shared by every cell: cached in memory and on disk, scaled exactly to the
     * view, decoded as RGB_565 (2 bytes per pixel rather than 4 for ARGB_8888), and faded in over
     * AppConfig.imageFadeInMillis.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Kept by reference, so the adapter always reads the caller's current list contents.
     */
    private ArrayList<LikeItem> items;

    public LikeWallpaperAdapter(ArrayList<LikeItem> items, Context context) {
        this.items = items;

        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This is the library's process-wide singleton, which must have been configured with init
        // before the first displayImage call.
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true).build();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final WallpaperViewHolder wallpaperViewHolder;

        // A null view means no recycled cell is available, so one is inflated and its holder is
        // stored in the tag to avoid repeated findViewById calls.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.like_wallpaper_grid_item, null);
            wallpaperViewHolder = new WallpaperViewHolder(view);
            view.setTag(wallpaperViewHolder);
        }
        else {
            wallpaperViewHolder = (WallpaperViewHolder) view.getTag();
        }

        // Wallpaper files are stored under the album folder that the like keeps as its source name
        final String url=context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.wallpapersPath + items.get(position).getSourceName()+"/"+items.get(position).getImage();
        // The check matches ".gif" anywhere in the string, so both "x.gif" and "x.gif?v=2" take
        // the Glide path.
        if(url.contains(".gif"))
            Glide.with(context).load(url).asGif().crossFade().into(wallpaperViewHolder.imageView);
        else {
            // Only completion is acted on; on start, failure or cancel the view keeps whatever it
            // already shows.
            imageLoader.displayImage(url, wallpaperViewHolder.imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The loaded bitmap is set and the view is switched to CENTER_CROP so it fills
                    // the cell, trimming the overflow.
                    wallpaperViewHolder.imageView.setImageBitmap(bitmap);
                    wallpaperViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int i, int i2) {

                }
            });
        }

        return view;
    }

    /**
     * Caches the cell's single ImageView so later binds skip the lookup.
     */
    class WallpaperViewHolder {
        private ImageView imageView;

        public WallpaperViewHolder(View view) {
            this.imageView = (ImageView) view.findViewById(R.id.like_wallpaper_grid_item_imageview);
        }
    }
}
