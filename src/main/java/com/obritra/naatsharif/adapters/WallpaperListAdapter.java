/*
 * Shows wallpaper entries as rows with a title and a dimmed thumbnail; the adapter sets up no
 * click handling. Each thumbnail URL joins the domain base URL resource,
 * AppConfig.categoryDataImagesPath and the item's image name. GIF URLs go to Glide and all others
 * go to the Universal Image Loader with this adapter's display options. Each branch first clears
 * the other loader's work on the same view.
 */
package com.obritra.naatsharif.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.CategoryDataItem;
import com.obritra.naatsharif.viewholders.CategoryViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class WallpaperListAdapter extends RecyclerView.Adapter {


    private ArrayList<CategoryDataItem> items;
    private Context context;
    /**
     * Obtained once from the context's system service and reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * Only regularTypeface is applied, and only to the title.
     */
    private Typeface regularTypeface, lightTypeface;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;


    public WallpaperListAdapter(ArrayList<CategoryDataItem> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        // Memory caching, exact scaling, RGB_565 decoding and a fade-in; unlike PdfAdapter's
        // options, disk caching is not switched on here.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .build();

        lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

    }

    @Override
    public int getItemCount() {
        // One row per item, with no header row.
        return items.size();
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // A single row layout serves every position.
        View v = inflater.inflate(R.layout.image_category_item, parent, false);


        return new CategoryViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindViewHolder((CategoryViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final CategoryViewHolder holder, final int position) {
        holder.text.setText(items.get(position).getTitle());
        holder.text.setTypeface(regularTypeface);
        final String link = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.categoryDataImagesPath + items.get(position).getImage();
        // Every thumbnail is drawn at half opacity, whether or not its image has loaded.
        holder.thumb.setAlpha(0.5f);
        // Any ".gif" URL is loaded with Glide; everything else goes through the Universal Image
        // Loader. A recycled row first drops the other loader's pending load on the same view.
        if (link.contains(".gif")) {
            imageLoader.cancelDisplayTask(holder.thumb);
            Glide.with(context).load(link).asGif().crossFade().into(holder.thumb);
        } else {
            Glide.clear(holder.thumb);
            imageLoader.displayImage(link, holder.thumb, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(final String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    // The bitmap is cropped to fill the view with CENTER_CROP; the failure, cancel
                    // and progress callbacks do nothing.
                    holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.thumb.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(final String imageUri, final View view) {
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

}
