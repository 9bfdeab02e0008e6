/*
 * Turns each incoming data message into a system notification. onMessageReceived copies the
 * payload into instance fields and posts an ImageLoadTask to the main thread. The task downloads
 * the logo and banner off the main thread into smallImage and bannerImage, then calls one of two
 * notification builders back on the main thread. Both builders read the same fields and pick the
 * click target in the same order: redirect link, then category type and id, then the main screen.
 * Because the values travel through fields rather than task parameters, they are read when the
 * task finishes, not when the message arrived.
 */
package com.obritra.naatsharif.fcmservices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obritra.naatsharif.Activities.FromNotificationActivity;
import com.obritra.naatsharif.Activities.GeneralBrowserActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.utilities.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Handles data messages received from Firebase Cloud Messaging.
 *
 * onMessageReceived() reads the small image, banner image, short description, title,
 * redirect link and category values from the message and starts ImageLoadTask.
 *
 * ImageLoadTask loads the images in up to 5 attempts each. After that it shows the notification:
 *    showBigPictureNotification --> used when a banner image is given, shows it as a big picture
 *    showNotification --> used otherwise
 *
 * Clicking the notification opens the redirect link, the linked app (or its store page),
 * the given category or the main screen.
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Every message assigns all nine of these fields; a key missing from the payload sets its
     * field to null, since the data map returns null for absent keys.
     */
    private String smallImageUrl = null;
    private String bannerImageUrl = null;
    private String shortDesc = null;
    private String title = null;
    private String redirectLink = null;
    private String categoryId = null;
    private String categoryTypeId = null;
    /**
     * playListCode and keyWord are read only when the category type is playlist.
     */
    private String playListCode = null;
    private String keyWord = null;

    /**
     * The images of the message being shown; loadImages clears them before each download.
     */
    Bitmap smallImage = null;
    Bitmap bannerImage = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            smallImageUrl = remoteMessage.getData().get("SmallImageLogo");
            bannerImageUrl = remoteMessage.getData().get("BannerImage");
            shortDesc = remoteMessage.getData().get("ShortDesc");
            title = remoteMessage.getData().get("Title");
            redirectLink = remoteMessage.getData().get("RedirectLink");
            categoryId = remoteMessage.getData().get("CategoryID");
            categoryTypeId = remoteMessage.getData().get("CategoryTypeID");
            playListCode = remoteMessage.getData().get("PlayListCode");
            keyWord = remoteMessage.getData().get("KeyWord");

            // The task is created and executed on the main looper because AsyncTask requires the
            // main thread for that, while onMessageReceived is called on a worker thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passing a String[] makes execute use it as the parameter array, so the cast
                    // to String[] in doInBackground succeeds; calling execute() with no arguments
                    // would produce an Object[] and that cast would throw. The array is empty
                    // because loadImages reads the URL fields instead.
                    new ImageLoadTask().execute(new String[0]);
                }
            });
        }
    }

    /**
     * Blocking network call, so it is only called from the task's background thread; it returns
     * null both on an IOException and when the bytes cannot be decoded, and the retry loops treat
     * either as a failed attempt.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            return BitmapFactory.decodeStream(input);


        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds the plain notification used when no banner URL is given; it does not use smallImage
     * or bannerImage.
     */
    private void showNotification () {

        Intent intent = null;
        PendingIntent pIntent = null;

        Category category = null;

        if (redirectLink != null && !redirectLink.isEmpty()) {
            // Any link containing http anywhere in the string opens in the in-app browser; any
            // other non-empty value is taken as a package name.
            if (redirectLink.contains("http")) {
                intent = new Intent(this, GeneralBrowserActivity.class);
                intent.putExtra("link", redirectLink);
                intent.putExtra("source", 100);
                // Every branch uses request code 0; the branches that add extras also pass
                // FLAG_UPDATE_CURRENT so an existing matching PendingIntent takes the new extras.
                pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {

                String storeUrl = "market://details?id=" + redirectLink;

                // If the package is not installed, the store page is opened; otherwise the app's
                // own launch intent is used.
                if (!AppUtils.isPackageInstalled (redirectLink, getApplicationContext())) {
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    } catch (ActivityNotFoundException e) {
                        //in case Google Play is not installed.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + redirectLink));
                    }
                } else {
                    intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(redirectLink);
                }

                pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }

        } else if (categoryTypeId != null && !categoryTypeId.isEmpty() && Integer.valueOf(categoryTypeId) > 0) {
            // Reached only when categoryTypeId parses to a positive number. Integer.valueOf throws
            // NumberFormatException on non-numeric text, and that propagates to the catch in
            // finishLoading, so no notification is shown. Example: type "3" with id "0" goes to
            // the main-screen branch below.
            if (categoryId != null && !categoryId.isEmpty() && Integer.valueOf(categoryId) > 0) {
                category = new Category();
                category.setId(Integer.valueOf(categoryId));
                category.setCategoryTypeId(Integer.valueOf(categoryTypeId));

                // singleItem, categoryList and mainList all open FromNotificationActivity with the
                // category as set above; only playlist adds fields.
                if (CategoryType.singleItem == Integer.valueOf(categoryTypeId)) {
                    intent = new Intent(this, FromNotificationActivity.class);
                } else if (CategoryType.categoryList == Integer.valueOf(categoryTypeId)) {
                    intent = new Intent(this, FromNotificationActivity.class);
                } else if (CategoryType.mainList == Integer.valueOf(categoryTypeId)) {
                    intent = new Intent(this, FromNotificationActivity.class);
                } else if (CategoryType.playlist == Integer.valueOf(categoryTypeId)) {

                    // When both are given, playListCode takes precedence over keyWord; when
                    // neither is, the category carries only its id and type.
                    if (playListCode != null && !playListCode.isEmpty()) {
                        category.setPlayListCode(playListCode);
                        category.setPlaylist(true);
                        category.setKeyword(null);
                    } else if (keyWord != null && !keyWord.isEmpty()) {
                        category.setPlaylist(false);
                        category.setKeyword(keyWord);
                        category.setPlayListCode(null);
                    }

                    intent = new Intent(this, FromNotificationActivity.class);
                }

                // The category is sent as Gson JSON under the key CatgeroryObject, and whatever
                // reads the extra has to use that exact spelling.
                String json = new Gson().toJson(category);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 100);
                pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // A valid type with a missing or non-positive categoryId falls back to the main
                // screen, the same as the final else.
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title)
                .setContentText(shortDesc)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pIntent);

        NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 makes each plain notification replace the previous plain one; the big-picture
        // builder uses id 1, so one of each can be visible at the same time.
        mNotificationManager.notify(0, builder.build());
    }

    /**
     * Chooses the click target with the same branches as showNotification, line for line, so any
     * change to routing has to be made in both methods.
     */
    private void showBigPictureNotification () {

        // Shows the banner image as a big picture notification.
        Intent intent = null;
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        NotificationManager mNotificationManager = null;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent resultPendingIntent = null;

        Category category = null;

        if (redirectLink != null && !redirectLink.isEmpty()) {
            if (redirectLink.contains("http")) {
                intent = new Intent(this, GeneralBrowserActivity.class);
                intent.putExtra("link", redirectLink);
                intent.putExtra("source", 100);
                resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {

                String storeUrl = "market://details?id=" + redirectLink;

                if (!AppUtils.isPackageInstalled (redirectLink, getApplicationContext())) {
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    } catch (ActivityNotFoundException e) {
                        //in case Google Play is not installed.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + redirectLink));
                    }
                } else {
                    intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(redirectLink);
                }

                resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }

        } else if (categoryTypeId != null && !categoryTypeId.isEmpty() && Integer.valueOf(categoryTypeId) > 0) {
            if (categoryId != null && !categoryId.isEmpty() && Integer.valueOf(categoryId) > 0) {
                category = new Category();
                category.setId(Integer.valueOf(categoryId));
                category.setCategoryTypeId(Integer.valueOf(categoryTypeId));

                if (CategoryType.singleItem == Integer.valueOf(categoryTypeId)) {
                    intent = new Intent(this, FromNotificationActivity.class);
                } else if (CategoryType.categoryList == Integer.valueOf(categoryTypeId)) {
                    intent = new Intent(this, FromNotificationActivity.class);
                } else if (CategoryType.mainList == Integer.valueOf(categoryTypeId)) {
                    intent = new Intent(this, FromNotificationActivity.class);
                } else if (CategoryType.playlist == Integer.valueOf(categoryTypeId)) {

                    if (playListCode != null && !playListCode.isEmpty()) {
                        category.setPlayListCode(playListCode);
                        category.setPlaylist(true);
                        category.setKeyword(null);
                    } else if (keyWord != null && !keyWord.isEmpty()) {
                        category.setPlaylist(false);
                        category.setKeyword(keyWord);
                        category.setPlayListCode(null);
                    }

                    intent = new Intent(this, FromNotificationActivity.class);
                }

                String json = new Gson().toJson(category);
                intent.putExtra("CatgeroryObject", json);
                intent.putExtra("source", 100);
                resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A fixed id, so each new big-picture notification replaces the previous one.
        int notify_id = 1;

        // The whole build sits inside this check, so below Jelly Bean nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_notification);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setSound(soundUri);
            mBuilder.setAutoCancel(true);

            // This writes the title field itself, replacing an empty or missing title with the app
            // name before it is used for the content and the summary.
            if (title == null || title.isEmpty()) {
                title = getApplicationContext().getResources().getString(R.string.app_name);
            }
            // The collapsed text and the expanded summary both show shortDesc, or the title when
            // shortDesc is empty.
            if (shortDesc != null && !shortDesc.isEmpty()) {
                mBuilder.setContentText(shortDesc);
                bigPictureStyle.setSummaryText(shortDesc); //Short text
             } else {
                mBuilder.setContentText(title);
                bigPictureStyle.setSummaryText(title); //Short text
            }

            // bannerImage is null here when all five download attempts failed, because this method
            // is chosen by URL, not by download success.
            bigPictureStyle.bigPicture(bannerImage);
            mBuilder.setContentTitle(title);
            // The large icon is the downloaded logo, or the launcher icon when no logo URL was
            // given.
            mBuilder.setLargeIcon(smallImage);
            mBuilder.setStyle(bigPictureStyle);
            mNotificationManager.notify(notify_id, mBuilder.build());
        }

    }

    /**
     * Raw AsyncTask whose result is always null; the images are passed to the notification
     * builders through the smallImage and bannerImage fields instead.
     */
    private class ImageLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadImages((String[])objects);  // objects are the parameters
        }

        @Override
        protected void onPostExecute(Object object) {
            // Runs on the main thread after loadImages returns; the object is always null.
            finishLoading((Bitmap)object); // object is the result of the computation
        }

        /**
         * Each image gets up to five tries, and every try, even a successful one, is followed by a
         * one-second sleep. So a first-try success still waits 1 s per image, and the worst case
         * is 5 + 5 = 10 s of sleeping plus download time.
         */
        protected Bitmap loadImages(String... params) {
            if (smallImageUrl != null && !smallImageUrl.isEmpty() ) {

                int counter = 0;
                smallImage = null;
                // Trace: the first attempt returns null, the second succeeds, so counter is 2
                // after 2 s of sleep and the loop stops.
                while (counter < 5 && smallImage == null) {
                    smallImage = MyFirebaseMessagingService.downloadBitmap(smallImageUrl);
                    counter = counter + 1;
                    pause(1000);
                }
            } else {
                smallImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
            }

            if (bannerImageUrl != null && !bannerImageUrl.isEmpty()) {
                int counter = 0;
                bannerImage = null;
                while (counter < 5 && bannerImage == null) {
                    bannerImage = MyFirebaseMessagingService.downloadBitmap(bannerImageUrl);
                    counter = counter + 1;
                    pause(1000);
                }
            } else {
                // Without a banner URL the launcher icon is decoded, but finishLoading then calls
                // showNotification, which does not use bannerImage.
                bannerImage = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
            }

            return null;
        }

        /**
         * Chooses the builder by whether bannerImageUrl is set, not by whether bannerImage was
         * loaded.
         */
        protected void finishLoading(Bitmap result) {
            super.onPostExecute(result);

            try {
                if (bannerImageUrl != null && !bannerImageUrl.isEmpty()) {
                    showBigPictureNotification();
                } else {
                    showNotification();
                }
            } catch (Exception ex) {
                // Any exception while building, such as a NumberFormatException from the category
                // ids, is printed and the notification is skipped.
                ex.printStackTrace();
            }
        }

        /**
         * An interrupt only cuts the sleep short and is printed, so the retry loop carries on.
         */
        private void pause(int msec) {
            try {
                Thread.sleep(msec);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
