/*
 * Binds a RecyclerView of news items, where each item's own getViewType value picks the layout:
 * type 2 shows a heading, description and thumbnail, and type 6 shows a heading and thumbnail that
 * can be sized to fixed dimensions. Both types build the image URL from the domain base URL,
 * AppConfig.newsImagesPath and the item's image name. GIFs load with Glide and other images with
 * Universal Image Loader, with the other loader's pending work on the view stopped first.
 */
package com.obritra.naatsharif.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.News;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.viewholders.NewsViewHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsPanelAdapter extends RecyclerView.Adapter<NewsViewHolder> {

    private LayoutInflater inflater;

    private Context context;

    private ArrayList<News> newsList;

    /**
     * Width and height of 0 mean no fixed size; the type-6 bind applies a size only when both are
     * non-zero.
     */
    private int width = 0, height =0;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    /**
     * Leaves width and height at 0, so type-6 items keep their layout's own size, and images fade
     * in over AppConfig.imageFadeInMillis.
     */
    public NewsPanelAdapter(ArrayList<News> newsList, Context context){
        this.newsList = newsList;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.width = 0;
        this.height = 0;
        this.imageLoader = ImageLoader.getInstance();

        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis)).cacheOnDisk(true).build();


    }

    /**
     * This overload sets a fixed image size for type-6 items. Unlike the first constructor, its
     * display options set no fade-in for image loads.
     */
    public NewsPanelAdapter(ArrayList<News> newsList, Context context, int height, int width){

        this.newsList = newsList;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.height = height;
        this.width = width;

        this.imageLoader = ImageLoader.getInstance();

        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from each item, and makeViewHolder inflates a layout only for values
        // 2 and 6.
        return this.newsList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return this.newsList.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when the item moves in the list.
        return i;
    }


    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        populateViewHolder(holder, position);
    }

    // View type 2 is a full-width panel, 6 a two-panel item
    public NewsViewHolder makeViewHolder(ViewGroup viewGroup, int viewType){

        View view = null;

        if(viewType == 2) {
            view = this.inflater.inflate(R.layout.news_panel_list_item_layout, null);
        }

        else if(viewType == 6){
            view = this.inflater.inflate(R.layout.news_two_panel_item_layout, null);
        }

        return new NewsViewHolder(view, viewType);
    }

    public void populateViewHolder(final NewsViewHolder holder, int position){

        String imageUrl = null;

        if(this.newsList.get(position).getViewType() == 2) {
            holder.heading.setText(this.newsList.get(position).getTitle());
            holder.heading.setTypeface(FontUtils.getRegularFont(this.context));
            holder.description.setText(this.newsList.get(position).getDescription());
            holder.description.setTypeface(FontUtils.getRegularFont(this.context));
            imageUrl = (this.context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.newsImagesPath + this.newsList.get(position).getImage());
        }

        else if(this.newsList.get(position).getViewType() == 6){

            ViewGroup.LayoutParams imageParams = holder.thumb.getLayoutParams();
            ViewGroup.LayoutParams headingParams = holder.heading.getLayoutParams();


            // For example, with a width of 300 and a height of 200, the thumbnail becomes 300 by
            // 200 and the heading becomes 300 wide with its height wrapping the text.
            if(this.width != 0 && this.height != 0) {
                imageParams.height = this.height;
                imageParams.width = this.width;
                headingParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                headingParams.width = this.width;
                holder.thumb.setLayoutParams(imageParams);
                holder.heading.setLayoutParams(headingParams);
            }

            imageUrl = (this.context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.newsImagesPath + this.newsList.get(position).getImage());
            holder.heading.setText(this.newsList.get(position).getTitle());
            holder.heading.setTypeface(FontUtils.getRegularFont(this.context));
            // The transparent placeholder clears an image left over from a recycled holder before
            // the new load starts.
            holder.thumb.setImageResource(R.mipmap.transparent);


        }

        // Each loader's pending work on this view is stopped before the other one starts, so a
        // slow earlier request cannot replace the new image.
        if(imageUrl.contains(".gif")){
            imageLoader.cancelDisplayTask(holder.thumb);
            Glide.with(this.context).load(imageUrl).asGif().crossFade().into(holder.thumb);
        }
        else {
            Glide.clear(holder.thumb);
            imageLoader.displayImage(imageUrl, holder.thumb, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A loaded bitmap is shown with CENTER_CROP; because the options reset the
                    // view before loading, a failed load leaves it empty.
                    holder.thumb.setImageBitmap(bitmap);
                    holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }

    }



}
