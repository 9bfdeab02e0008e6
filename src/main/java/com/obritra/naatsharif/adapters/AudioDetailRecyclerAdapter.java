/*
 * RecyclerView counterpart of the list adapter: it shows each AudioItem's title and thumbnail in
 * the same row layout, with fixed play and like icons and no click handling. onCreateViewHolder
 * inflates a row and onBindViewHolder fills it, choosing Glide for GIF paths and the Universal
 * Image Loader for others.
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
import com.obritra.naatsharif.viewholders.AudioViewHolder;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.utilities.FontUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AudioDetailRecyclerAdapter extends RecyclerView.Adapter<AudioViewHolder>{
    /**
     * Only read here; changes to the list appear only after the caller notifies this adapter.
     */
    private ArrayList<AudioItem> items;
    private Context context;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public AudioDetailRecyclerAdapter(ArrayList<AudioItem> items, Context c) {
        this.context = c;
        this.items = items;

        // A process-wide singleton; the Universal Image Loader must be initialised with a
        // configuration before displayImage is called, and this adapter does not do that.
        imageLoader = ImageLoader.getInstance();
        // Same display options as the list adapter. The loaded bitmap is shown after the
        // AppConfig.imageFadeInMillis fade-in.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true).build();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout params resolve against the
        // RecyclerView, which attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_detail_list_item_layout,parent,false);
        return new AudioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int pos) {

        // The font is requested from FontUtils on each bind instead of being kept in a field.
        holder.text.setTypeface(FontUtils.getRegularFont(context));
        holder.text.setText(items.get(pos).getTitle());

        // Recycled holders are reset to fixed icons; no like or playing state is shown by this
        // adapter.
        holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
        holder.playButton.setImageResource(R.mipmap.ic_play);

        String thumbPath;
        // Custom items hold a full URL. Others are joined to the base URL and
        // AppConfig.categoryDataImagesPath.
        if (items.get(pos).isFullUrl()) {
            thumbPath = items.get(pos).getImage();
        } else {
            // Example: with file name "a.jpg" the result is the base URL, then
            // AppConfig.categoryDataImagesPath, then "a.jpg".
            thumbPath = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.categoryDataImagesPath
                    + items.get(pos).getImage();
        }

       // Any path containing ".gif" goes to Glide as an animated GIF with a cross-fade.
       if (thumbPath.contains(".gif")) {
              Glide.with(context).load(thumbPath).asGif().crossFade().into(holder.thumb);
        } else {
               imageLoader.displayImage(thumbPath, holder.thumb, displayOptions,
                      new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                           @Override
                           public void onLoadingStarted(String imageUri, View view) {

                           }

                           @Override
                           public void onLoadingFailed(String imageUri, View view,
                                         FailReason failReason) {

                           }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                        Bitmap loadedImage) {

                                      // CENTER_CROP fills the view and trims the overflow, unlike
                                      // the FIT_XY stretch in the list adapter.
                                      holder.thumb.setImageBitmap(loadedImage);
                                      holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
       }



    }

}
