/*
 * Lists the user's liked videos, each row showing a thumbnail, a title and a like button that
 * reflects the local likes database. Tapping the button requires a logged-in user and a network
 * connection. If the video is liked, the tap removes the like from the local database, calls the
 * server through unlikeVideo and drops the row from the shared item list. A user who is not logged
 * in is sent to the login screen instead. The database, the Retrofit service and the typefaces are
 * created once in the constructor and reused for every row.
 */
package com.obritra.naatsharif.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.viewholders.VideoRowHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Both fonts are read from the assets folder once here rather than on every getView call.
     */
    private Typeface regularTypeface;
    private Typeface lightTypeface;

    /**
     * Local like store, queried on each bind to pick the like icon and on each tap to decide
     * whether to unlike.
     */
    private LikesDatabase favoritesDb;
    private ArrayList<LikeItem> items;
 /**
  * Retrofit interface built once from the client returned by ServiceProvider.
  */
 private ApiService apiService;
    public VideoListAdapter(ArrayList<LikeItem> items, Context context) {
        this.items = items;

        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .cacheOnDisk(true).build();

        this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        this.lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");

        this.favoritesDb = new LikesDatabase(context);
        apiService = ServiceProvider.getClient(context).create(ApiService.class);

    }
    // Removes the user's like for the given video on the server and shows the reply
    public void unlikeVideo(String videoId){
        // The request carries the username and password from string resources, the stored user id
        // converted to a string, and the video id.
        Call<String> unlikeCall = apiService.deleteVideoLike(context.getApplicationContext().getResources().getString(R.string.username),context.getApplicationContext().getResources().getString(R.string.password),String.valueOf(AppUtils.getInt(context, AppConfig.prefsFileName,"userid")),videoId);
        // enqueue runs the call in the background; on Android, Retrofit delivers these callbacks
        // on the main thread, where a Toast can be shown.
        unlikeCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The server's reply text is displayed as it arrives.
                Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();


            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached on network or conversion errors, not on HTTP error codes.
                Toast.makeText(context, "Faliure", Toast.LENGTH_SHORT).show();
            }
        });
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final VideoRowHolder videoRowHolder;

        if (view == null) {
            view = layoutInflater.inflate(R.layout.video_item_row, null);
            videoRowHolder = new VideoRowHolder(view);
            view.setTag(videoRowHolder);
        }
        else {
            videoRowHolder = (VideoRowHolder) view.getTag();
        }

        // The icon is chosen on every bind because a recycled row may still show the previous
        // item's state.
        if(favoritesDb.isVideoLikedBySource(CategoryType.VIDEO, items.get(position).getSourceName()))
            videoRowHolder.likeButton.setImageResource(R.mipmap.videolistitem_image_like_btn);
        else
            videoRowHolder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);

        // Here the item's image field is used directly as the full URL; any string containing
        // ".gif" is animated through Glide with the default video icon as placeholder.
        if(items.get(position).getImage().contains(".gif"))
            Glide.with(context).load(items.get(position).getImage()).asGif().placeholder(R.mipmap.ic_default_video).crossFade().into(videoRowHolder.thumb);
        else {
            imageLoader.displayImage(items.get(position).getImage(), videoRowHolder.thumb, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The default icon is centered, not cropped, while the real thumbnail loads.
                    videoRowHolder.thumb.setImageResource(R.mipmap.ic_default_video);
                    videoRowHolder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The loaded thumbnail replaces the placeholder and is cropped to fill the
                    // row.
                    videoRowHolder.thumb.setImageBitmap(bitmap);
                    videoRowHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        videoRowHolder.title.setText(items.get(position).getTitle());
        videoRowHolder.title.setTypeface(regularTypeface);
        // Only the font is applied to the description; its text is left as the layout or a
        // previous bind set it.
        videoRowHolder.description.setTypeface(lightTypeface);

        // The listener is replaced on each bind so it captures this row's current position and
        // holder.
        videoRowHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login state is read from the "login" flag in the app's preferences file.
                if(AppUtils.getBoolean(context,AppConfig.prefsFileName,"login")) {

                    if(NetworkUtils.isNetworkAvailable(context)) {
                        // Only an existing like is handled: it is removed and the row leaves the list
                        if (favoritesDb.isVideoLikedBySource(CategoryType.VIDEO, items.get(position).getSourceName())) {
                            // The local like is removed first, so the icon and later binds show
                            // the unliked state even before the server replies.
                            favoritesDb.removeLikesBySource(items.get(position).getSourceName());
                            videoRowHolder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
                            unlikeVideo(items.get(position).getSourceName());
                            // remove(Object) drops the first element equal to this item, shrinking
                            // the list by one.
                            items.remove(items.get(position));
                            // Redraws the list so the rows after the removed one shift up and
                            // rebind with their new positions.
                            notifyDataSetChanged();
                        }
                    }
                    else{
                        // Nothing is changed locally when offline, so the like stays in the
                        // database and the list.
                        Toast.makeText(context, "Please Check Your Internet Connection! ", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Users who are not logged in are sent to log in and the like is left
                    // unchanged.
                    AppUtils.openLogin(context);
                }
            }
        });

        return view;
    }
}
