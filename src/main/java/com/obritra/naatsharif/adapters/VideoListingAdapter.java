/*
 * Binds a list of VideoItem records to reusable list rows, each showing a title, a description, a
 * thumbnail and a like toggle. getView reuses row views through a holder kept in the view tag,
 * picks a thumbnail URL, loads it asynchronously (a placeholder first, then the cropped bitmap)
 * and sets the like icon from the local LikesDatabase. Tapping like requires a stored login flag
 * and a network connection. It then either deletes the local like row and sends an unlike request,
 * or inserts a local row and, only if that insert succeeds, sends a like request. The local store
 * and the server are updated independently, and server replies only surface as toasts.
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

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.VideoItem;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.viewholders.VideoRowHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class VideoListingAdapter extends BaseAdapter {

    /**
     * Kept for preference reads, toasts, opening the login screen and building the Retrofit client
     * in the constructor.
     */
    Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show after
     * notifyDataSetChanged.
     */
    private ArrayList<VideoItem> videos;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once: bitmaps are downsampled by powers of two, faded in over
     * AppConfig.imageFadeInMillis, and the view is cleared before each load so a recycled row does
     * not briefly show its previous thumbnail.
     */
    private DisplayImageOptions imageOptions;
    Typeface lightFont, regularFont;
    private LikesDatabase likesDb;
    ApiService apiService;
    String categoryDescription;
    String categoryName;

    public VideoListingAdapter(Context context, ArrayList<VideoItem> videos, String categoryDescription, String categoryName) {
        this.videos = videos;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis))
                .resetViewBeforeLoading()
                .build();

        // Both typefaces are created once here and reused for every row, rather than being read
        // from assets on each bind.
        lightFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        likesDb = new LikesDatabase(context);


        this.context = context;
        // Every like and unlike request in this adapter goes through this one service instance.
        apiService = ServiceProvider.getClient(this.context).create(ApiService.class);

        this.categoryDescription = categoryDescription;
        this.categoryName = categoryName;
    }

    @Override
    public int getCount() {
        // The row count always follows the current size of the list.
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the VideoItem, so callers that need the
        // item must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoRowHolder holder;

        // A null convertView means no recycled row is available, so a new row and holder are
        // created. Otherwise the holder stored in the tag is reused, which avoids repeated
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_item_row, null);
            holder = new VideoRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoRowHolder) convertView.getTag();
        }

        // Fonts and texts are set on every bind because a recycled row still holds the values of
        // the item it showed before.
        holder.title.setTypeface(regularFont);
        holder.description.setTypeface(lightFont);
        holder.title.setText(videos.get(position).getTitle());
        holder.description.setText(videos.get(position).getDescription());
        String videoThumbnailUrl;
        // Type 101 builds the thumbnail URL from the video id
        if (videos.get(position).getViewType() == 101) {
            // Example: for video id "abc" the URL is youtubeThumbnailBase followed by
            // "abc/mqdefault.jpg". Any other view type uses the item's stored thumbnail URL.
            videoThumbnailUrl = ApiConstants.youtubeThumbnailBase + videos.get(position).getVideoId() + "/mqdefault.jpg";
        } else {
            videoThumbnailUrl = videos.get(position).getThumbnailUrl();
        }
        // Copied into a final local so the click listener below can store the URL that was
        // actually displayed.
        final String url = videoThumbnailUrl;
        imageLoader.displayImage(url, holder.thumb, imageOptions,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // While loading, a default icon is shown centred. It is only replaced on
                        // success, so after a failure or cancellation the placeholder stays.
                        holder.thumb.setImageResource(R.mipmap.ic_default_video);
                        holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.thumb.setImageBitmap(loadedImage);
                        holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                },
                new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                });

        // The listener is recreated on each bind and captures this position and holder, so a
        // recycled row's button always acts on the item it currently shows.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the "login" preference flag is false, the login screen opens and nothing is
                // stored or sent.
                if (!AppUtils.getBoolean(context, AppConfig.prefsFileName, "login")) {
                    AppUtils.openLogin(context);
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(context)) {

                    // The liked icon is set before the state check. The unlike branch below
                    // overwrites it with the unliked icon.
                    holder.likeButton.setImageResource(R.mipmap.videolistitem_image_like_btn);

                    // A fresh VideoItem with view type 1 is built. Its thumbnail is the resolved
                    // URL, so the stored Image column matches what the row displayed.
                    VideoItem item = new VideoItem();
                    item.setViewType(1);
                    item.setVideoId(videos.get(position).getVideoId());
                    item.setThumbnailUrl(url);
                    item.setDescription(videos.get(position).getDescription());
                    item.setTitle(videos.get(position).getTitle());
                    item.setYoutubeData(videos.get(position).isYoutubeData());

                    // The video id is looked up as SourceName under CategoryType.VIDEO, mirroring
                    // how addLikedVideo stores it. A match means this tap is an unlike.
                    if (likesDb.isVideoLikedBySource(CategoryType.VIDEO, videos.get(position).getVideoId())) {
                        // Removes every like row whose SourceName equals this video id, whatever
                        // its TypeID.
                        likesDb.removeLikesBySource(item.getVideoId());
                        holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
                        unlikeVideo(item.getVideoId());
                    } else {
                        // The server is contacted only when the local insert returned true. If the
                        // insert fails, the liked icon set above stays until the row is bound
                        // again.
                        if (likesDb.addLikedVideo(item)) {
                            syncLike(item);
                        }
                    }
                }else{
                    Toast.makeText(context,"Please Check Your Internet Connection!",Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Each bind queries the database once so the icon reflects the stored like state.
        if (likesDb.isVideoLikedBySource(CategoryType.VIDEO, videos.get(position).getVideoId())) {
            holder.likeButton.setImageResource(R.mipmap.videolistitem_image_like_btn);
        } else {
            holder.likeButton.setImageResource(R.mipmap.videolistitem_like_image);
        }


        return convertView;
    }

    /**
     * Chooses the YouTube or the DailyMotion like endpoint from isYoutubeData. Both receive the
     * same arguments: the username and password string resources, the integer "userid" preference
     * and the item's id, title, description and thumbnail.
     */
    void syncLike(final VideoItem item) {
        retrofit2.Call<String> req = null;
        if (item.isYoutubeData()) {
            req = apiService.addVideoLike(
                    context.getApplicationContext().getResources().getString(R.string.username),
                    context.getApplicationContext().getResources().getString(R.string.password),
                    AppUtils.getInt(context, AppConfig.prefsFileName, "userid"),
                    item.getVideoId(),
                    item.getTitle(),
                    item.getDescription(),
                    item.getThumbnailUrl());
        } else {
            req = apiService.addDailyMotionLike(
                    context.getApplicationContext().getResources().getString(R.string.username),
                    context.getApplicationContext().getResources().getString(R.string.password),
                    AppUtils.getInt(context, AppConfig.prefsFileName, "userid"),
                    item.getVideoId(),
                    item.getTitle(),
                    item.getDescription(),
                    item.getThumbnailUrl());
        }
        // Runs asynchronously. The toast joins the response body with the title, so a response
        // without a body shows the text "null" followed by the title.
        req.enqueue(new retrofit2.Callback<String>() {


            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                Toast.makeText(context, response.body() + " " + item.getTitle(), Toast.LENGTH_SHORT).show();
            }

            // A failed request is ignored, and the local like row stays in place.
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Unlike request for one video id. Here the user id is sent as a String, while syncLike sends
     * it as an int.
     */
    public void unlikeVideo(String videoId) {
        apiService.deleteVideoLike(
                context.getApplicationContext().getResources().getString(R.string.username),
                context.getApplicationContext().getResources().getString(R.string.password),
                String.valueOf(AppUtils.getInt(context, AppConfig.prefsFileName, "userid")),
                videoId
        ).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                String message = response.body();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Toast.makeText(context, "Faliure", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
