/*
 * Foreground service that plays the queue in AppState through the shared MediaPlayer from
 * MediaPlayerHolder. It also keeps an ongoing notification with previous, play, pause, next, close
 * and open controls. onStartCommand picks the queue and starts the item at AppState.counter. It
 * also stores two handlers in AppState: one plays whatever item the counter points to, and the
 * other plays or pauses on a string message. playSong prepares the stream asynchronously;
 * onPrepared starts it, and onCompletion or onError decide whether to move on. AppState.isPaused
 * holds the play state, which the notification buttons and, from Ice Cream Sandwich on, the
 * lock-screen RemoteControlClient reflect.
 */
package com.obritra.naatsharif.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.obritra.naatsharif.Activities.AudioDetailActivity;
import com.obritra.naatsharif.Activities.MediaPlayerHolder;
import com.obritra.naatsharif.Broadcasts.NotificationBroadcast;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.utilities.AppState;
import com.obritra.naatsharif.utilities.AudioPlayer;
import com.obritra.naatsharif.utilities.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.Timer;

public class SongService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    private static Timer timer;
    /**
     * Set in onCreate; true from Jelly Bean on, when the notification also gets the expanded big
     * layout.
     */
    private static boolean showBigNotification;
    /**
     * Set in onCreate; true from Ice Cream Sandwich on, which turns on media-button registration
     * and the RemoteControlClient.
     */
    private static boolean remoteControlEnabled;

    private ComponentName mediaButtonReceiver;
    /**
     * Created on the first registerMediaButton call; while it is null, updateRemoteMetadata
     * returns early.
     */
    private RemoteControlClient remoteControlClient;
    AudioManager audioManager;

    String logTag = "SongService";

    /**
     * Set by each completed album-art load; while it is null, the notification shows the default
     * art.
     */
    Bitmap albumArt;

    private MediaPlayer mediaPlayer;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * A fixed id, so each startForeground call replaces the same notification instead of adding a
     * new one.
     */
    int notificationId = 1111;

    @SuppressLint("NewApi")
    private void updateRemoteMetadata(AudioItem item) {
        if(remoteControlClient == null) {
            return;
        }
        // editMetadata(true) starts from empty metadata, so only the title set here remains.
        RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, item.getTitle());
        // Album art loads asynchronously and is applied only to the notification, not to this
        // editor.
        loadAlbumArt(getApplicationContext());
        metadataEditor.apply();
        // Music-stream audio focus is requested each time a song's metadata is updated, with this
        // service as the listener.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @SuppressLint("NewApi")
    private void playSong(String url, AudioItem audioItem) {
        try {

            // The lock-screen state is set to playing before preparation begins.
            if(remoteControlEnabled) {
                this.updateRemoteMetadata(audioItem);
                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }


            // During add-to-queue playback the detail screen's loading indicator is left alone; onPrepared
            // checks the same flag before hiding it.
            if(!AppState.startedFromAddToQueue) {
                AudioDetailActivity.showLoading();
            }

            // reset returns the player to its idle state, which setDataSource needs whether the
            // last song was playing, paused or finished.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // Preparation runs asynchronously; onPrepared starts playback, and onError handles a
            // stream that fails.
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    private void showNotification() {

        // Throws if AppState.counter is outside AppState.items, so every caller needs a valid
        // position.
        String title = AppState.items.get(AppState.counter).getTitle();



        RemoteViews notificationView = new RemoteViews(
                getApplicationContext().getPackageName(),
                R.layout.custom_notification
        );

        RemoteViews notificationBigView = new RemoteViews(
                getApplicationContext().getPackageName(),
                R.layout.big_notification
        );

        /*
         * Notification handling code starts from here
         */

        // Notification builder for creating notifications, in JellyBean
        // expanded layout is possible for normal notification we don't need
        // that
        Notification notification = new NotificationCompat.Builder(
                getApplicationContext())
                .setSmallIcon(R.mipmap.ic_music).setContentTitle(title).build();

        // Both layouts get the same six broadcast actions.
        this.attachControlIntents(notificationView);
        this.attachControlIntents(notificationBigView);


        notification.contentView = notificationView;


        // The big layout is attached only from Jelly Bean on, so every later use of bigContentView
        // checks the same flag.
        if(showBigNotification) {
            notification.bigContentView = notificationBigView;
        }

        /*
         * Applying Album Art (Song image background) image and text
         * notification
         */
        try {
            if (albumArt != null) {
                notification.contentView.setImageViewBitmap(
                        R.id.imageViewAlbumArt, albumArt
                );
                if(showBigNotification) {
                    notification.bigContentView.setImageViewBitmap(
                            R.id.imageViewAlbumArt, albumArt
                    );
                }
            } else {
                notification.contentView.setImageViewResource(
                        R.id.imageViewAlbumArt,
                        R.mipmap.default_album_art);
                if(showBigNotification) {
                    notification.bigContentView.setImageViewResource(
                            R.id.imageViewAlbumArt,
                            R.mipmap.default_album_art);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While paused, the Play button is shown and Pause hidden.
        if(AppState.isPaused) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);

            if(showBigNotification) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            }

        } else {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);

            if(showBigNotification) {
                notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
            }
        }

        notification.contentView.setTextViewText(R.id.textSongName, title);

        if(showBigNotification) {
            notification.bigContentView.setTextViewText(R.id.textSongName, title);
        }

        // An ongoing notification cannot be swiped away; the close button stops the service
        // instead.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // Repeated calls with the same id update the notification and keep the service in the
        // foreground.
        startForeground(notificationId, notification);
    }

    @SuppressLint("NewApi")
    private void registerMediaButton() {

        // Names NotificationBroadcast as the receiver for hardware media-button events.
        this.mediaButtonReceiver = new ComponentName(
                getApplicationContext(),
                new NotificationBroadcast().getReceiverName()
        );

        try {
            // Registration and client creation happen once; later calls only set the transport
            // flags again.
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(this.mediaButtonReceiver);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(this.mediaButtonReceiver);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                        mediaButtonIntent, 0);

                // The client delivers media-button intents through this PendingIntent to the
                // receiver named above.
                remoteControlClient = new RemoteControlClient(pendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            remoteControlClient
                    .setTransportControlFlags(
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY | //remove to disable play on the lock screen
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | //remove to disable play/pause on the lock screen
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | //remove to disable pause on the lock screen
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP | //remove to disable stop on the lock screen
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | //remove to disable previous on the lock screen
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT //remove to disable next on the lock screen
                    );
        } catch (Exception ex) {

        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // With AppState.autoPlayNext set, the queue moves on to the next song; otherwise playback
        // pauses at the end.
        if(AppState.autoPlayNext) {
            AudioPlayer.next(getApplicationContext());
        } else {
            AudioPlayer.pause(getApplicationContext());
        }
    }

    @Override
    public void onCreate() {
        // The player comes from the shared MediaPlayerHolder, so the listeners set below are
        // attached to that shared instance.
        mediaPlayer = MediaPlayerHolder.getInstance();
        audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

        imageLoader = ImageLoader.getInstance();
        // ARGB_4444 stores two bytes per pixel, half the memory of ARGB_8888, which keeps
        // album-art bitmaps small.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .cacheOnDisk(true)
                .build();

        showBigNotification = Utils.isJellyBeanOrLater();
        remoteControlEnabled = Utils.isIceCreamSandwichOrLater();


        timer = new Timer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stop, then reset, then release; release frees the player for good, so it comes last, and
        // the queue position goes back to 0.
        if (MediaPlayerHolder.getInstance() != null) {
            MediaPlayerHolder.getInstance().stop();
            MediaPlayerHolder.getInstance().reset();
            MediaPlayerHolder.getInstance().release();
            MediaPlayerHolder.instance = null;
            AppState.counter = 0;
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // A song that cannot be loaded or played ends as a finished one would: the loading
        // indicator hides, and the queue goes on to its next song (up to its last) or the song
        // shows as paused. Returning true marks the error as handled, so the completion listener
        // is not called for it.
        AudioDetailActivity.hideLoading();
        // With 5 items and counter 3, 3 + 1 < 5, so playback moves on; at counter 4 it stops and
        // shows as paused.
        if (AppState.autoPlayNext && AppState.counter + 1 < AppState.items.size()) {
            AudioPlayer.next(getApplicationContext());
        } else {
            AppState.isPaused = true;
            showNotification();
            AudioDetailActivity.updatePlayState();
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // During add-to-queue playback the loading indicator and the paused flag are left as
            // they are, but playback still starts.
            if(!AppState.startedFromAddToQueue) {
                AudioDetailActivity.hideLoading();
                AppState.isPaused = false;
            }

            mediaPlayer.start();
            // Rebuilt so the buttons and title reflect the prepared song and the current isPaused
            // value.
            showNotification();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        try {
            // A queue just built by add-to-queue (startedFromAddToQueue) or an empty queue takes Utils.mediaItems.
            if (AppState.startedFromAddToQueue || AppState.items.size() <= 0) {
                AppState.items = Utils.mediaItems;
            }

            if(remoteControlEnabled) {
                this.registerMediaButton();
            }



            // Throws if the counter is past the end of the queue; the outer catch then skips
            // creating both handlers.
            AudioItem item = AppState.items.get(AppState.counter);
            // A null source name skips playback, but the notification and handlers below are still
            // set up.
            if(item.getSourceName() != null) {

                // A full URL is used as it is. Otherwise the domain_base_url string,
                // AppConfig.mp3Path and the source name are joined with no separator added; for a
                // source name "a.mp3" the path ends in mp3Path followed by "a.mp3".
                String path = item.isFullUrl() ? item.getSourceName() :
                        getApplicationContext().getResources().getString(R.string.domain_base_url) +
                                AppConfig.mp3Path +
                                item.getSourceName();

                this.playSong(path, item);
            }

            if (mediaPlayer.isPlaying()) {
               AudioPlayer.play(getApplicationContext());
            }


            // Shown straight away, so the service is in the foreground while the song prepares.
            showNotification();
            // A message on playSongHandler plays whatever item AppState.counter now points to; the
            // caller moves the counter first.
            AppState.playSongHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    AudioItem item = AppState.items.get(AppState.counter);
                    String path = item.isFullUrl() ? item.getSourceName() :
                            getApplicationContext().getResources().getString(R.string.domain_base_url) +
                                    AppConfig.mp3Path +
                                    item.getSourceName();

                    // Shown before the song is prepared, so the title changes at once.
                    showNotification();

                    try {
                        playSong(path, item);
                        // Once preparation has started, the detail screen is told to sync and
                        // refresh its now-playing display; any exception is printed and ignored.
                        AudioDetailActivity.syncCurrentSong();
                        AudioDetailActivity.updateNowPlaying();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the Handler's own handleMessage run as well, which does
                    // nothing for a plain Handler.
                    return false;
                }
            });


            AppState.playPauseHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // The message object is a string compared case-insensitively with the play and
                    // pause resources; any other string changes nothing but still refreshes the
                    // notification.
                    String value = (String) message.obj;
                    if (mediaPlayer == null) {
                        return false;
                    } else {

                        if (value.equalsIgnoreCase(getResources().getString(R.string.play))) {
                            AppState.isPaused = false;
                            if(remoteControlEnabled) {
                                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                            }

                            mediaPlayer.start();
                        } else if (value.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                            AppState.isPaused = true;
                            if(remoteControlEnabled) {
                                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                            }

                            mediaPlayer.pause();
                        }

                        showNotification();

                        try {
                            AudioDetailActivity.updatePlayState();
                        } catch (Exception e) {
                        }

                        Log.d("TAG", "TAG Pressed: " + value);
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method does not read.
        return START_STICKY;
    }

    public void loadAlbumArt(Context context) {
        String path;

        // Follows the same rule as the song path: a full URL is used as it is; otherwise
        // domain_base_url, categoryDataImagesPath and the image name are joined.
        if(AppState.items.get(AppState.counter).isFullUrl()) {
            path = AppState.items.get(AppState.counter).getImage();
        } else {
            path = context.getResources().getString(R.string.domain_base_url) +
                    AppConfig.categoryDataImagesPath +
                    AppState.items.get(AppState.counter).getImage();
        }
        // Only in the full-URL case can the path be null; then nothing loads and albumArt keeps
        // its old value.
        if(path != null) {
            imageLoader.loadImage(path, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Rebuilds the notification with the new art; failed or cancelled loads leave
                    // albumArt unchanged.
                    albumArt = bitmap;
                    showNotification();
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

    public void attachControlIntents(RemoteViews remoteViews) {
        // Each action string matches a branch in NotificationBroadcast.onReceive.
        Intent previousIntent = new Intent("com.obritra.naatsharif.previous");
        Intent deleteIntent = new Intent("com.obritra.naatsharif.delete");
        Intent pauseIntent = new Intent("com.obritra.naatsharif.pause");
        Intent nextIntent = new Intent("com.obritra.naatsharif.next");
        Intent playIntent = new Intent("com.obritra.naatsharif.play");
        Intent openIntent = new Intent("com.obritra.naatsharif.open");

        // All six use request code 0 but different actions, so each PendingIntent stays distinct;
        // FLAG_UPDATE_CURRENT updates an existing one instead of creating another.
        PendingIntent pendingPreviousIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, previousIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnPrevious,
                pendingPreviousIntent);

        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnDelete,
                pendingDeleteIntent);

        PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, pauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnPause,
                pendingPauseIntent);

        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnNext,
                pendingNextIntent);


        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnPlay,
                pendingPlayIntent);

        PendingIntent pendingOpenIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the notification body sends the open action.
        remoteViews.setOnClickPendingIntent(R.id.main_linear_layout,
                pendingOpenIntent);
    }
}
