/*
 * Feeds an AdapterView with promoted app entries, each cell showing the app's name and an image
 * fetched from the domain base URL plus AppConfig.appImagesPath and the item's image name. getView
 * reuses convertView and its tagged NewsPromotionViewHolder when one is passed in and inflates
 * only when there is none. GIF images go through Glide and others through Universal Image Loader.
 */
package com.obritra.naatsharif.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.AppData;
import com.obritra.naatsharif.utilities.FontUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsPromotionGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private ArrayList<AppData> items;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    public NewsPromotionGridAdapter(ArrayList<AppData> items, Context context) {
        this.items = items;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();

        // Images are cached in memory and on disk, decoded as RGB_565 and faded in, and the view
        // is reset before each load so a recycled cell does not show its previous image.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsPromotionViewHolder holder = null;

        // The holder is stored as the view's tag on first inflation, so later calls for a reused
        // view skip the findViewById lookups.
        if(convertView == null){

            convertView = inflater.inflate(R.layout.news_detail_promotion_grid_view_item_layout, null);

            holder = new NewsPromotionViewHolder(convertView);

            convertView.setTag(holder);

        }

        else{

            holder = (NewsPromotionViewHolder) convertView.getTag();

        }

        holder.titleView.setText(this.items.get(position).getName());
        holder.titleView.setTypeface(FontUtils.getRegularFont(this.context));

        // A final copy is needed because the listener below is an anonymous class, and holder
        // itself is assigned more than once above.
        final NewsPromotionViewHolder capturedHolder = holder;

        // The transparent resource blanks the cell until its new image arrives.
        holder.thumbnail.setImageResource(R.mipmap.transparent);

        String imageUrl = this.context.getResources().getString(R.string.domain_base_url) + AppConfig.appImagesPath + this.items.get(position).getImage();

        if(imageUrl.contains(".gif")){
            // Cancelling any pending Universal Image Loader task on this view keeps it from
            // overwriting the GIF that Glide is about to show.
            this.imageLoader.cancelDisplayTask(capturedHolder.thumbnail);
            Glide.with(this.context).load(imageUrl).asGif().crossFade().into(capturedHolder.thumbnail);
        }
        else {

            this.imageLoader.displayImage(imageUrl, holder.thumbnail, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    capturedHolder.thumbnail.setImageBitmap(bitmap);
                    // FIT_XY stretches the bitmap to fill the whole cell, without keeping its
                    // aspect ratio.
                    capturedHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }

        return convertView;
    }

    public class NewsPromotionViewHolder{

        ImageView thumbnail;
        TextView titleView;

        public NewsPromotionViewHolder(View itemView){
            this.thumbnail = (ImageView) itemView.findViewById(R.id.news_detail_promotion_thumb_image);
            this.titleView = (TextView) itemView.findViewById(R.id.news_detail_promotion_title);
        }

    }



}
