/*
 * Backs a list of liked audio rows. The constructor turns the given LikeItem list into a matching
 * AudioItem list. getView binds each row from those AudioItems, while getCount and getItem read
 * the LikeItem list, so the two lists must keep the same length and order. Tapping a row's layout,
 * thumbnail, title or play button opens the detail screen through startActivityWithAd, which may
 * show an interstitial or StartApp ad first. The like button removes the item locally, queues a
 * server unlike and drops it from both lists. The queue button starts SongService with a one-item
 * queue in the static Utils.mediaItems, or appends to that shared queue.
 */
package com.obritra.naatsharif.adapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.utilities.AppState;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.obritra.naatsharif.utilities.Utils;
import com.obritra.naatsharif.viewholders.AudioRowHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

public class AudioListAdapter extends BaseAdapter
{
    private int selectedIndex = -1;
    /**
     * The caller's list, held by reference. getCount and getItem read it, and the like handler
     * removes from it, so the caller's own list shrinks as well.
     */
    private ArrayList<LikeItem> songItems;
    private Context context;
    /**
     * Replaced with a new helper whenever an interstitial closes, fails to load or is found
     * unloaded, so a fresh ad starts loading for a later navigation.
     */
    private InterstitialAdHelper interstitialAdHelper;
    private Activity activity;
    private StartAppAd startAppAd;

    private LayoutInflater inflater;
    // Default options for ImageLoader

    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and passed to every non-GIF thumbnail load in getView.
     */
    private DisplayImageOptions displayOptions;

    private Typeface lightTypeface;
    private Typeface regularTypeface;

    /**
     * Local store of liked items; the like handler checks it first, so the server call and the
     * removal happen only for items it records as liked.
     */
    private LikesDatabase favoritesStore;

    /**
     * Built once from songItems and index-aligned with it. The whole list goes to the detail
     * screen, and single entries go into the playback queue.
     */
    private ArrayList<AudioItem> audioItems;

    private ApiService apiService;

    public AudioListAdapter(ArrayList<LikeItem> songItems, Context context, Activity activity, StartAppAd startAppAd)
    {
        this.songItems = songItems;
        this.context = context;
        this.activity = activity;
        this.startAppAd = startAppAd;

        // The inflater and both fonts are looked up once per adapter rather than once per row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "Fonts/Lato-Regular.ttf");

        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores 2 bytes per pixel instead of 4, halving thumbnail memory.
        // resetViewBeforeLoading clears a recycled row's image so the previous song's thumbnail
        // does not linger while the new one loads.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).resetViewBeforeLoading(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(AppConfig.imageFadeInMillis)).build();

        favoritesStore = new LikesDatabase(context);

        // Must run after songItems is assigned; from here on, removals have to touch both lists at
        // the same index.
        audioItems = toAudioItems(songItems);

        apiService = ServiceProvider.getClient(context).create(ApiService.class);
    }

    /**
     * Passes the whole list plus the tapped index so the detail screen can page through it. The
     * index is also written to AppConfig.audioDetailPosition and AppState.startedFromAddToQueue is cleared
     * before the screen starts.
     */
    private void openAudioDetail(int position){

        Intent intent = new Intent(context, AudioDetailActivity.class);
        intent.putParcelableArrayListExtra("songsList", this.audioItems);
        intent.putExtra("position", position);
        intent.putExtra("tag",1);
        AppState.startedFromAddToQueue = false;
        AppConfig.audioDetailPosition = position;
        startActivityWithAd(intent);
    }

    /**
     * Compares each running service's class name with the given class's fully qualified name.
     * Integer.MAX_VALUE puts no cap on how many services are returned. The queue handler uses the
     * result to choose between starting SongService fresh and appending to its queue.
     */
    private boolean isServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies each LikeItem's fields into a new AudioItem, keeping count and order, so index i in
     * the result matches index i in the input. The two branches differ only in the last
     * constructor argument, which follows likeItem.isDownloaded(); the argument before it is false
     * in both. An empty input gives an empty list.
     */
    public ArrayList<AudioItem> toAudioItems(ArrayList<LikeItem> likeItems)
    {
        ArrayList<AudioItem> audioItemsReturn = new ArrayList<AudioItem>();

        for (LikeItem likeItem : likeItems)
        {
            if (likeItem.isDownloaded())
            {
                AudioItem audioItem = new AudioItem(likeItem.getId(), likeItem.getTitle(), likeItem.getCategoryId(),likeItem.getDescription(),
                        likeItem.getImage(),likeItem.getDirectory(), likeItem.getSourceName(), likeItem.getDuration()
                        ,likeItem.getArtist(),false, true);

                audioItemsReturn.add(audioItem);
            }
            else
            {
                AudioItem audioItem = new AudioItem(likeItem.getId(), likeItem.getTitle(), likeItem.getCategoryId(),likeItem.getDescription(),
                        likeItem.getImage(),likeItem.getDirectory(), likeItem.getSourceName(), likeItem.getDuration()
                        ,likeItem.getArtist(), false, false);

                audioItemsReturn.add(audioItem);
            }
        }

        return audioItemsReturn;
    }

    // Every interstitialFrequency-th call tries to show an ad before continuing to the activity
    public void startActivityWithAd(final Intent intent) {

        // AppUtils.sharedCounter is static, so every adapter that navigates this way advances the
        // same count. With interstitialFrequency 3, calls 1 and 2 navigate straight away; call 3 resets the
        // count to 0 and tries an ad first.
        AppUtils.sharedCounter++;
        if (AppUtils.sharedCounter == AppConfig.interstitialFrequency && AppUtils.sharedCounter <= AppConfig.interstitialFrequency) {
            AppUtils.sharedCounter = 0;
            // The Google interstitial is preferred. StartApp is tried only when getInterstitialAd
            // returns null, not when the interstitial exists but is not yet loaded.
            final InterstitialAd interstitial = InterstitialAdHelper.getInterstitialAd();

            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    // After show, navigation waits for onAdClosed. onAdFailedToLoad only starts a
                    // reload and does not open the activity.
                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            interstitialAdHelper = new InterstitialAdHelper(activity);
                            interstitialAdHelper.loadAd();
                            context.startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            interstitialAdHelper = new InterstitialAdHelper(activity);
                            interstitialAdHelper.loadAd();
                        }
                    });
                } else {
                    // Reload interstitial ad
                    interstitialAdHelper = new InterstitialAdHelper(activity);
                    interstitialAdHelper.loadAd();

                    // When the interstitial is not loaded, navigation happens at once, while the
                    // reload runs in the background.
                    context.startActivity(intent);
                }
            } else if (startAppAd != null && startAppAd.isReady()){

                // In debug mode the StartApp ad is skipped and navigation happens at once.
                if (!AppConfig.isDebugMode) {
                    // Both adHidden and adNotDisplayed continue to the activity; the others do nothing.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            context.startActivity(intent);
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            context.startActivity(intent);
                        }

                        @Override
                        public void adDisplayed(Ad ad) { }

                        @Override
                        public void adClicked(Ad ad) { }
                    });
                } else {
                    context.startActivity(intent);
                }
            } else {
                // Nothing to show, continue to detail activity
                context.startActivity(intent);
            }
        } else {
            // Nothing to show, continue to detail activity
            context.startActivity(intent);
        }
    }

    /**
     * Builds a delete-like request from the credentials in string resources and the user id stored
     * in preferences, and sends it asynchronously with enqueue. On a response, the body text is
     * shown as a toast. onFailure does nothing, so a local removal made by the caller stays in
     * place.
     */
    public void unlikeAudio(String categoryDataId) {
        // Creating DataModelRequest object
        DataModelRequest request = new DataModelRequest(
                context.getApplicationContext().getResources().getString(R.string.username),
                context.getApplicationContext().getResources().getString(R.string.password),
                AppUtils.getInt(context, AppConfig.prefsFileName, "userid"),
                categoryDataId);

        retrofit2.Call<String> call = apiService.deleteLike(request);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // <-- Response will come here getting String object-->
                Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public int getCount() {
        // The count comes from songItems while rows are bound from audioItems. Both lists shrink
        // together in the like handler, which keeps every bound position valid in both.
        return songItems.size();
    }

    @Override
    public Object getItem(int location)
    {
        return songItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    /**
     * Reuses a recycled row's AudioRowHolder from its tag and only inflates when there is no view
     * to recycle. Every call rebinds the image, title, icons and all click listeners, so nothing
     * from the row's previous position carries over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final AudioRowHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.audio_lisitng_item, null);
            holder = new AudioRowHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (AudioRowHolder) rowView.getTag();
        }

        // Thumbnail image loading
        String imageUrl = "";
        // A downloaded item's image field is used as a path as it stands. Otherwise the stored
        // file name is appended to the server base URL and image folder; for example, image
        // "a.jpg" becomes domain_base_url + categoryDataImagesPath + "a.jpg".
        if (audioItems.get(position).isDownloaded()) {

            // Open downloaded image
            imageUrl = audioItems.get(position).getImage();

        } else {
            imageUrl = context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.categoryDataImagesPath + audioItems.get(position).getImage();
        }

        // Any URL containing ".gif", anywhere in the string, goes to Glide as an animated GIF. All
        // other URLs go through ImageLoader with displayOptions.
        if (imageUrl.contains(".gif")) {
            Glide
                    .with(context)
                    .load(imageUrl)
                    .asGif()
                    .crossFade().into(holder.thumb);
        } else {
            imageLoader.displayImage(imageUrl, holder.thumb, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Center-crop is applied once the bitmap arrives, filling the thumbnail
                    // without distortion and trimming the overflow.
                    holder.thumb.setImageBitmap(loadedImage);
                    // Apply ScaleType.CENTER_CROP
                    holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

        // Title
        holder.text.setTypeface(regularTypeface);
        holder.text.setText(audioItems.get(position).getTitle());

        // Every row gets the filled heart and the play icon without a lookup in favoritesStore.
        holder.likeButton.setImageResource(R.mipmap.ic_new_fill_heart);
        holder.playButton.setImageResource(R.mipmap.ic_new_play);

        // The layout, thumbnail, title and play button all lead to the same detail screen for this
        // position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAudioDetail(position);
            }
        });

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAudioDetail(position);
            }
        });

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAudioDetail(position);
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAudioDetail(position);
            }
        });

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user must be logged in (the "login" preference) and online. Otherwise the
                // handler opens the login screen or shows a toast, and nothing is removed.
                if (AppUtils.getBoolean(context, AppConfig.prefsFileName, "login")) {

                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Acts only when the store still records this id as liked; otherwise the
                        // tap does nothing.
                        if (favoritesStore.isLikedById(CategoryType.AUDIO, audioItems.get(position).getId())) {
                            // The local like is removed first and the server request is queued.
                            // Then both lists drop the entry at the same position so they stay
                            // aligned, and notifyDataSetChanged rebinds the rows so later rows get
                            // their new positions and listeners.
                            favoritesStore.removeLikedAudio(audioItems.get(position));
                            String audioId = String.valueOf(songItems.get(position).getId());
                            unlikeAudio(audioId);
                            songItems.remove(songItems.get(position));
                            audioItems.remove(audioItems.get(position));
                            notifyDataSetChanged();
                        }
                    }  else {
                        Toast.makeText(context, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUtils.openLogin(context);
                }
            }
        });

        holder.addToQueueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both queue paths need a network connection; offline, only a toast is shown.
                if (NetworkUtils.isNetworkAvailable(context)) {

                    // With no SongService running, the shared queue is cleared and this song
                    // becomes its only entry. The AppState flags are set and the counter is reset
                    // to 0 before the service starts, so the service begins from this one song.
                    if (!isServiceRunning(SongService.class)) {
                        Utils.mediaItems.clear();
                        AppState.startedFromAddToQueue = true;
                        AppState.autoPlayNext = true;
                        AppState.counter = 0;
                        audioItems.get(position).setPlaying(true);
                        Utils.mediaItems.add(audioItems.get(position));

                        Intent intent = new Intent(context, SongService.class);
                        context.startService(intent);
                    } else {
                        // With the service already running, the song is appended to the live queue
                        // unless contains (equals) reports it is already there.
                        if (!Utils.mediaItems.contains(audioItems.get(position))) {
                            Utils.mediaItems.add(audioItems.get(position));
                            Toast.makeText(context, "Song Added in List", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Song Already in List", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(context, "Please Check Your Interet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rowView;
    }
}
