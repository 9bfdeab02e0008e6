/*
 * Drives a RecyclerView list of audio items with a title header in row 0, a play-all button in row
 * 1 and song rows after that. getItemViewType picks the row kind by position, makeViewHolder
 * inflates the matching layout and populateViewHolder binds it. Each song row's taps open the
 * detail screen, queue the song in SongService, or toggle a like. Row p reads songs.get(p), so the
 * list and the rows share indexes. Detail launches go through startDetailWithAd, which counts taps
 * in AppUtils.sharedCounter and may show an AdMob or StartApp interstitial first. Likes update the
 * local LikesDatabase before calling the remote ApiService.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obritra.naatsharif.Activities.AudioDetailActivity;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.Services.SongService;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.utilities.AppState;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.FontUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * songs is the caller's list itself, not a copy, so changes made to it elsewhere show on the next
 * bind, and setPlaying in the queue handler marks the caller's own item.
 */
public class AudioListingAdapter extends RecyclerView.Adapter<AudioListingAdapter.AudioViewHolder> {

    private ArrayList<AudioItem> songs;
    private ProgressDialog progressDialog;
    private Context context;
    private Activity activity;
    private Typeface typeface;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    private StartAppAd startAppAd;
    private InterstitialAdHelper adHelper;
    private LikesDatabase database;
    private ApiService apiservice;
    private String title, subtitle;

    private int lastPosition = -1;
    /**
     * The three view-type codes only need to be distinct; AudioViewHolder compares against these
     * same fields to decide which views to look up.
     */
    private int TYPE_HEADER = 101;
    private int TYPE_ITEM = 102;
    private int TYPE_PLAY_ALL = 103;

    /**
     * Builds what every bind reuses: the Lato typeface loaded from assets, the shared ImageLoader
     * instance, an ApiService client from ServiceProvider and a LikesDatabase. startAppAd may be
     * null, in which case startDetailWithAd opens the detail straight away when there is no AdMob
     * ad.
     */
    public AudioListingAdapter(ArrayList<AudioItem> songs, Context context, Activity activity, StartAppAd startAppAd, String title, String subtitle){
        this.songs = songs;
        this.context = context;
        this.activity = activity;
        this.progressDialog = new ProgressDialog(context);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");
        this.imageLoader = ImageLoader.getInstance();
        this.apiservice = ServiceProvider.getClient(context).create(ApiService.class);
        // Thumbnails are decoded as RGB_565 and scaled EXACTLY, and every load uses
        // AppConfig.imageFadeInMillis as its fade-in.
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis)).build();
        this.database = new LikesDatabase(context);
        this.startAppAd = startAppAd;
        this.title = title;
        this.subtitle = subtitle;

    }

    // Row 0 is the header, row 1 the "play all" button, the rest are songs
    @Override
    public int getItemViewType(int position) {

        if(position == 0)
            return this.TYPE_HEADER;

        if(position == 1)
            return this.TYPE_PLAY_ALL;

        // Any position from 2 upward is a song row, whatever the list holds at that index.
        return this.TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // No extra rows are added for the header and play-all, because they take indexes 0 and 1
        // of the same list; for example, a list of 5 gives a header, play-all and three song rows
        // for indexes 2 to 4.
        return songs.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        populateViewHolder(holder, position);
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView attaches the view itself; the holder
     * then looks up only that layout's views.
     */
    public AudioViewHolder makeViewHolder(ViewGroup parent, int viewType){

        View view = null;

        if(viewType == this.TYPE_HEADER){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_listing_item_view_header_layout, parent, false);
        }

        else if(viewType == this.TYPE_PLAY_ALL){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_play_all_layout, parent, false);
        }

        else if(viewType == this.TYPE_ITEM){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_lisitng_item, parent, false);
        }

        return new AudioViewHolder(view, viewType);
    }

    /**
     * Chooses what to bind by position, not by holder type. This works only because
     * getItemViewType maps the same positions, so a change to one must be matched in the other, or
     * this code would reach holder fields that were never set.
     */
    public void populateViewHolder(AudioViewHolder holder, int position){

        if(position == 0){
            holder.titleView.setText(this.title);
            // A null or empty subtitle hides the description view instead of leaving blank space
            // under the title.
            if(this.subtitle == null || this.subtitle.isEmpty()){
                holder.descriptionView.setVisibility(View.GONE);
            }
            else{
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(this.subtitle);
            }
            holder.titleView.setTypeface(FontUtils.getBoldFont(context));
            holder.descriptionView.setTypeface(FontUtils.getRegularFont(context));

        }

        else if(position == 1){
            holder.playAllButton.setTypeface(FontUtils.getRegularFont(context));
            holder.playAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play all sends the whole list starting at index 0 with tag 3, while a single
                    // row sends its own index with tag 1; both store the start index in
                    // AppConfig.audioDetailPosition before launching.
                    Intent intent = new Intent(context, AudioDetailActivity.class);
                    intent.putParcelableArrayListExtra("songsList", songs);
                    intent.putExtra("position", 0);
                    intent.putExtra("tag", 3);

                    AppConfig.audioDetailPosition = 0;

                    startDetailWithAd(intent);
                }
            });
        }

        else {
            // The row layout, title, thumbnail and play icon all open the detail screen for this
            // same position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(position);
                }
            });


            holder.itemTitle.setTypeface(typeface);
            holder.itemTitle.setText(songs.get(position).getTitle());
            holder.itemTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(position);
                }
            });

            // Icons are reset on every bind because holders are recycled; the like icon is set
            // again below from the database.
            holder.likeButton.setImageResource(R.mipmap.ic_heartnew);
            holder.playButton.setImageResource(R.mipmap.ic_new_play);

            String imageUrl = null;

            // Full-URL items use their image string as is; others join the domain base URL,
            // AppConfig.categoryDataImagesPath and the image name. That join always yields a
            // string, so only a full-URL item with a null image reaches the default icon below.
            if (songs.get(position).isFullUrl()) {
                imageUrl = songs.get(position).getImage();
            } else {
                imageUrl = (context.getApplicationContext().getResources().getString(R.string.domain_base_url)
                        + AppConfig.categoryDataImagesPath + songs.get(position).getImage());
            }

            if (imageUrl != null) {
                // GIF URLs are loaded through Glide as animated GIFs with a default-music
                // placeholder; every other URL goes through Universal Image Loader with the
                // options built in the constructor.
                if(imageUrl.contains(".gif")){
                    Glide.with(context).load(imageUrl).asGif().placeholder(R.mipmap.ic_default_music).crossFade().into(holder.thumbImage);
                }
                else {
                    imageLoader.displayImage(imageUrl, holder.thumbImage, options, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // On success the bitmap is set again and switched to CENTER_CROP;
                            // failed or cancelled loads leave whatever the view already shows.
                            holder.thumbImage.setImageBitmap(bitmap);
                            holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            } else {
                holder.thumbImage.setImageResource(R.mipmap.ic_default_music);
                holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }


            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(position);
                }
            });

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(position);
                }
            });

            // Like state comes from the local database, keyed by the audio category and the item
            // id, not from the server.
            if (database.isLikedById(CategoryType.AUDIO, songs.get(position).getId())) {
                holder.likeButton.setImageResource(R.mipmap.ic_new_fill_heart);
            } else {
                holder.likeButton.setImageResource(R.mipmap.ic_heartnew);
            }

            holder.addToQueueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Queueing needs a network. If SongService is running, the song is appended to
                    // the shared Utils.mediaItems, with contains skipping an item already equal to
                    // one in the list. Otherwise the queue is rebuilt around this one song and the
                    // service is started.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (isServiceRunning(SongService.class)) {

                            if (!Utils.mediaItems.contains(songs.get(position))) {
                                Utils.mediaItems.add(songs.get(position));
                                Toast.makeText(context, "Song Added in List", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Song Already in List", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // All of this state is set before startService: both flags raised, the
                            // shared queue emptied, the counter back to 0, and this song marked
                            // playing as the only entry.
                            AppState.startedFromAddToQueue = true;
                            AppState.autoPlayNext = true;
                            Utils.mediaItems.clear();
                            AppState.counter = 0;
                            songs.get(position).setPlaying(true);
                            Utils.mediaItems.add(songs.get(position));
                            Intent intent = new Intent(context, SongService.class);
                            context.startService(intent);
                        }
                    } else {
                        Toast.makeText(context, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Liking needs a logged-in user, read from the "login" flag in the app prefs;
                    // without it the login screen opens and nothing else changes.
                    if (!AppUtils.getBoolean(context, AppConfig.prefsFileName, "login")) {
                        AppUtils.openLogin(context);
                        return;
                    }

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Liked state is read by id here, as when the row is drawn, so
                        // both agree and the icon follows the click.
                        if (!database.isLikedById(CategoryType.AUDIO, songs.get(position).getId())) {

                            // The server is called only when the local insert reports success.
                            // Full-URL items go through likeSoundCloudAudio with their metadata,
                            // others through likeAudio with their id.
                            if (database.addLikedAudio(songs.get(position))) {

                                if (songs.get(position).isFullUrl()) {
                                    likeSoundCloudAudio(songs.get(position));
                                } else {
                                    likeAudio(String.valueOf(songs.get(position).getId()));
                                }
                            }

                        } else {
                            // Unliking removes the local row and then calls unlikeAudio by id,
                            // whichever call was used when the item was liked.
                            database.removeLikedAudio(songs.get(position));
                            unlikeAudio(String.valueOf(songs.get(position).getId()));
                        }
                        // Redraws every row so that this row's heart icon matches the new database
                        // state.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Please Check Your Internet Connection! ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Compares class names against every running service; Integer.MAX_VALUE is passed as the limit
     * so no entry is cut off. Returns false when none match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the detail screen at this row's index. Because rows and list share indexes, this is
     * also the index into the songsList extra.
     */
    private void openDetail(int position) {
        Intent intent = new Intent(context, AudioDetailActivity.class);
        intent.putParcelableArrayListExtra("songsList", songs);
        intent.putExtra("position", position);
        intent.putExtra("tag", 1);

        AppConfig.audioDetailPosition = position;

        startDetailWithAd(intent);
    }

    /**
     * Every detail launch counts toward the interstitial. When the counter reaches
     * AppConfig.interstitialFrequency it is reset to 0 and an ad is tried; for example, with a limit of 3,
     * the third tap shows the ad.
     */
    public void startDetailWithAd(Intent intent) {
        // sharedCounter is a static field on AppUtils, so the count carries over when this adapter
        // is rebuilt.
        AppUtils.sharedCounter++;

        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency) {
            if (AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
                AppUtils.sharedCounter = 0;

                // AdMob is tried first. A loaded ad is shown and the detail opens when it closes;
                // an ad that has not loaded yet is reloaded and the detail opens at once.
                InterstitialAd admobInterstitial = InterstitialAdHelper.getInterstitialAd();
                if (admobInterstitial != null) {
                    if (admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                        admobInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // A new helper starts loading the next ad so one can be ready the
                                // next time the counter fills.
                                adHelper = new InterstitialAdHelper(activity);
                                adHelper.loadAd();
                                context.startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adHelper = new InterstitialAdHelper(activity);
                                adHelper.loadAd();
                            }
                        });
                    } else {
                        adHelper = new InterstitialAdHelper(activity);
                        adHelper.loadAd();
                        context.startActivity(intent);
                    }

                } else {
                    // With no AdMob ad object, StartApp is the fallback. In each path where it is
                    // missing, not ready, in debug mode, hidden or not displayed, the detail still
                    // opens.
                    if (startAppAd != null) {
                        if (startAppAd.isReady()) {
                            // In debug mode no ad is shown and the intent starts at once.
                            if (!AppConfig.isDebugMode) {
                                startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        context.startActivity(intent);
                                    }
                                });
                            } else {
                                context.startActivity(intent);
                            }
                        } else {
                            context.startActivity(intent);
                        }
                    } else {
                        context.startActivity(intent);
                    }
                }
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Posts a like that names the item by its source name, title, description and image, along
     * with the username and password string resources and the user id stored in prefs under
     * "userid". The reply body is shown as a toast, and a network failure asks the user to try
     * again.
     */
    public void likeSoundCloudAudio(AudioItem audioItem)
    {

        apiservice.addSoundCloudLike(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), audioItem.getSourceName(),audioItem.getTitle(),audioItem.getDescription(),audioItem.getImage()).
                enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Toast.makeText(context, ""+response.body(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(context, "Please Try Again", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Sends the item id through addLike, using the same credentials and user id as
     * likeSoundCloudAudio, and toasts the reply body.
     */
    public void likeAudio(String songid) {

        DataModelRequest data = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), songid);

        apiservice.addLike(data).
                enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // Failures are ignored silently here and in unlikeAudio, so the local
                        // database can drift from the server.
                        Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {


                    }
                });
    }

    /**
     * Works like likeAudio but calls deleteLike. The caller has already removed the local like
     * before this request goes out.
     */
    public void unlikeAudio(String songid) {

        DataModelRequest data = new DataModelRequest(context.getApplicationContext().getResources().getString(R.string.username), context.getApplicationContext().getResources().getString(R.string.password), AppUtils.getInt(context, AppConfig.prefsFileName, "userid"), songid);

        apiservice.deleteLike(data).
                enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

    /**
     * Only the views of the holder's own type are looked up and the others stay null, so each
     * holder must be bound as the row kind it was created for.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder{

        LinearLayout itemLayout;
        ImageView thumbImage, playButton, likeButton, addToQueueButton;
        TextView itemTitle, titleView, descriptionView;
        Button playAllButton;

        public AudioViewHolder(View itemView, int viewType) {
            super(itemView);

            if(viewType == TYPE_HEADER){
                titleView = (TextView) itemView.findViewById(R.id.video_listing_title);
                descriptionView = (TextView) itemView.findViewById(R.id.video_listing_description);
            }

            else if(viewType == TYPE_PLAY_ALL){
                playAllButton = (Button) itemView.findViewById(R.id.audio_list_item_play_all);
            }

            else if(viewType == TYPE_ITEM){
                itemLayout = (LinearLayout) itemView.findViewById(R.id.audioItemLayout);
                thumbImage = (ImageView) itemView.findViewById(R.id.audioThumb);
                playButton = (ImageView) itemView.findViewById(R.id.audio_List_Item_play);
                itemTitle = (TextView) itemView.findViewById(R.id.audioText);
                likeButton = (ImageView) itemView.findViewById(R.id.audio_List_Item_like);
                addToQueueButton = (ImageView) itemView.findViewById(R.id.audio_List_Item_addtoqueue);
            }

        }

    }



}
