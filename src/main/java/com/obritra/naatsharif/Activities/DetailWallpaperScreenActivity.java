/*
 * Shows wallpapers full screen in a ViewPager, fed from one of two sources chosen by the intent's
 * "source" extra: -1 builds ImageModel items from a list of image names, and 111 takes a parcelled
 * list of LikeItem entries. Floating buttons for share, download, set-as-wallpaper and like read
 * the item at the pager's current index from whichever list matches the source, and pass its
 * bitmap or name to a helper. Download and set-as-wallpaper write a PNG under an app-named folder
 * on external storage and ask the media scanner to index it, and download also posts a
 * notification. Likes are stored in LikesDatabase and sent to the server through ApiService. When
 * storage permission is missing, the bitmap waits in pendingBitmap until the permission result
 * comes back and replays the download.
 */
package com.obritra.naatsharif.Activities;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.obritra.naatsharif.R;
import com.obritra.naatsharif.adapters.ImageDetailPagerAdapter;
import com.obritra.naatsharif.adapters.WallpaperPagerAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.model.ImageModel;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class DetailWallpaperScreenActivity extends AppCompatActivity {
    /**
     * Image names passed in the intent; used only when source is -1, where the pager is built from
     * them.
     */
    private ArrayList<String> allImages;
    private String imageName;
    private String sourceName;
    private ArrayList<ImageModel> wallpapers;
    /**
     * Adapter for the source -1 pager; likeAdapter below serves the source 111 pager, and only one
     * of them is ever set on the pager.
     */
    ImageDetailPagerAdapter wallpaperAdapter;
    WallpaperPagerAdapter likeAdapter;
    private ViewPager viewPager;
    private LikesDatabase likeDatabase;
    private ApiService apiService;
    /**
     * Read from the intent: -1 means a name list and 111 means a liked list. Any other value
     * leaves the pager empty and makes every button click do nothing.
     */
    private int source;
    /**
     * Sent to the server and the local database as the image id when liking from the name list, so
     * every image on that pager shares this id.
     */
    private int categoryId;
    private ArrayList<LikeItem> likedWallpapers;
    /**
     * Bitmap kept across the storage-permission prompt so onRequestPermissionsResult can retry the
     * download with it.
     */
    private Bitmap pendingBitmap = null;
    /**
     * Start page for the liked-list pager. The name-list branch in onCreate declares its own local
     * position, which hides this field.
     */
    private int position = -1;
    private FirebaseAnalytics firebaseAnalytics;
    private ThemeConfig theme;
    /**
     * The scanner indexes the new file so gallery apps can list it. Passing null MIME types lets
     * it infer the type from the extension, and the completion callback only logs the path and
     * content Uri.
     */
    private void scanFile(String imagePath) {
        MediaScannerConnection.scanFile(this,
                new String[] {imagePath }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Path is <external storage>/<app name>/<app name> Wallpapers/<app name><n>.png, where n is
     * random in 0..9999. For example, app name "A" and n = 42 give "A42.png" inside "A/A
     * Wallpapers". A name collision deletes the earlier file. A write error is only printed, and
     * the File is returned either way, so callers always get a path.
     */
    private File saveWallpaperToFile(Bitmap b) {

        File dir = new File(Environment.getExternalStorageDirectory().toString()+"/"+getApplicationContext().getResources().getString(R.string.app_name)+"/"+getApplicationContext().getResources().getString(R.string.app_name)+" Wallpapers");
        // Creates both nested folder levels if they are missing; the result is not checked.
        dir.mkdirs();
        Random random = new Random();
        int rand = random.nextInt(10000);
        String fileName = getApplicationContext().getResources().getString(R.string.app_name) + rand+".png";
        File file = new File(dir,fileName);
        if(file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
            b.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * A null bitmap skips everything and toasts the failure message. When the permission check
     * fails, the method returns before the toast, and the save waits for
     * onRequestPermissionsResult.
     */
    private void downloadWallpaper(Bitmap b) {
        String msg="Image Download Failed";
        if(b!=null){

            msg="Image Download Successfully";
            // Stored before the permission check so a granted prompt can replay this call with the
            // same image.
            pendingBitmap = b;
            // This call may show the permission prompt. A false result means nothing is written
            // now.
            boolean check = checkStoragePermission();
            if(!check){
                return;
            }
            File file = saveWallpaperToFile(b);
            scanFile(file.toString());
            // The notification is built only on API 16 and above; saving and scanning happen on
            // every version.
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                NotificationManager notificationManager = (NotificationManager) DetailWallpaperScreenActivity.this.getSystemService(NOTIFICATION_SERVICE);
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                // Lets the viewer app opened from the notification read the content Uri without
                // storage permission of its own.
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileUri=null;
                // Authority is "<package>.<package>.provider". FileProvider throws if no provider
                // with this authority is declared for the app, so the two must stay in sync.
                fileUri=FileProvider.getUriForFile(DetailWallpaperScreenActivity.this,getApplicationContext().getPackageName()+"."+ DetailWallpaperScreenActivity.this.getPackageName()+".provider",file);
                intent2.setDataAndType(fileUri, "image/*");
                // FLAG_ONE_SHOT lets the pending intent fire only once; tapping opens the saved
                // image in a viewer.
                PendingIntent pIntent = PendingIntent.getActivity(DetailWallpaperScreenActivity.this, 0, intent2, PendingIntent.FLAG_ONE_SHOT);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DetailWallpaperScreenActivity.this);
                mBuilder.setSmallIcon(R.mipmap.ic_notification);
                mBuilder.setContentIntent(pIntent);
                mBuilder.setSound(alarmSound);
                mBuilder.setAutoCancel(true);
                notiStyle.bigPicture(b);
                mBuilder.setContentTitle("Image Downloaded");
                mBuilder.setStyle(notiStyle);
                Notification notification = mBuilder.build();
                // The fixed id 1 makes each new download replace the previous notification rather
                // than adding another.
                notificationManager.notify(1, notification);
            }
        }
        AppUtils.showToast(this,msg);

    }


    /**
     * Saves and scans a copy of the image before applying it, without calling
     * checkStoragePermission. An IOException from WallpaperManager.setBitmap returns early with no
     * toast; a null bitmap toasts the failure message.
     */
    public void setAsWallpaper(Bitmap b){
        String msg="Image Set As Background Failed";
        if(b!=null){
            WallpaperManager instance = WallpaperManager.getInstance(this);
            try {
                File file = saveWallpaperToFile(b);
                scanFile(file.toString());
                instance.setBitmap(b);
                msg="Image Set As Background Successfully";
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
            AppUtils.showToast(this,msg);
    }

    /**
     * Records the like locally first, then posts it to the server with credentials from string
     * resources and the user id stored in preferences. A server failure leaves the local record in
     * place. Integer.parseInt throws NumberFormatException if imageId is not numeric.
     */
    public void likeWallpaper(String imageId, final String imageUrl){
        likeDatabase.addLikedWallpaper(sourceName,Integer.parseInt(imageId),imageUrl);
        String username = getApplicationContext().getResources().getString(R.string.username);
        String password = getApplicationContext().getResources().getString(R.string.password);
       String userid = String.valueOf(AppUtils.getInt(getApplicationContext(), AppConfig.prefsFileName,"userid"));
        retrofit2.Call<String> callback = apiService.addWallpaperLike(username, password, userid, imageId, imageUrl);
        callback.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // Shows the raw server response body as the toast text.
                Toast.makeText(getApplicationContext(),response.body(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Failure "+t.getCause(),Toast.LENGTH_SHORT).show();
            }
        });
    }
    public Uri saveShareImage(Bitmap b){
        String dir=Environment.DIRECTORY_PICTURES;
        Uri contentUri=null;
        try {
            File file=new File(getExternalFilesDir(dir),"share_image_"+System.currentTimeMillis()+".png");
            FileOutputStream out=new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG,90,out);
            out.close();
            contentUri=Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentUri;

    }
    /**
     * Only tells the server; callers delete the local like record themselves.
     */
    public void unlikeWallpaper(String imageId, final String imageUrl){
        String username = getApplicationContext().getResources().getString(R.string.username);
        String password = getApplicationContext().getResources().getString(R.string.password);
        String userid = String.valueOf(AppUtils.getInt(getApplicationContext(), AppConfig.prefsFileName,"userid"));
        retrofit2.Call<String> callback = apiService.deleteWallpaperLike(username, password, userid, imageId, imageUrl);
        callback.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                Toast.makeText(getApplicationContext(),response.body(),Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Please Try Again Later",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Opens the system chooser with an ACTION_SEND intent that carries the image as EXTRA_STREAM.
     * A null bitmap only shows a toast.
     */
    public void shareWallpaper(Bitmap b){
        if(b!=null){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            Uri uri=saveShareImage(b);
            shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
        else {
            AppUtils.showToast(this,"Image Sharing Failed");
        }

    }

    /**
     * From API 23, write access is a runtime permission. If it is missing, the prompt is started
     * with request code 1 and false is returned, and the answer arrives in
     * onRequestPermissionsResult. Older versions grant it at install time, so the method returns
     * true.
     */
    public boolean checkStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return  true;
            } else {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
            return  false;
        }
        return  true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail_wallpaper_screen);
        // The bar is hidden, so the background color and title set below only show if it is shown
        // again.
        getSupportActionBar().hide();
        likedWallpapers=new ArrayList<>();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setStatusBarBlack(this);
        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,"theme",ThemeConfig.class);
        if(theme!=null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        likeDatabase=new LikesDatabase(this);
        apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);
        final FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_options);
        FloatingActionButton actionShare = (FloatingActionButton) findViewById(R.id.share);
        actionShare.setIcon(R.mipmap.ic_fab_share);
        FloatingActionButton actionDownload = (FloatingActionButton) findViewById(R.id.download);
        actionDownload.setIcon(R.mipmap.ic_fab_download);
        final FloatingActionButton actionLike = (FloatingActionButton) findViewById(R.id.like);
        actionLike.setIcon(R.mipmap.ic_fab_like);
        viewPager=findViewById(R.id.detailWallpaperActivityViewPager);
        Intent intent=getIntent();
        imageName=intent.getStringExtra("imagename");
        allImages=intent.getStringArrayListExtra("allimages");
        sourceName=intent.getStringExtra("sourcename");
        categoryId=intent.getIntExtra("wallpaperCategoryId",-1);
        source=intent.getIntExtra("source",-1);
        wallpapers=new ArrayList<>();
        // Finds the page for imageName and turns each name into an ImageModel. The loop does not
        // break, so the last match wins: with names [a, b, a] and imageName a, the pager opens at
        // index 2. With no match it opens at 0.
        if(source==-1){
            int position=0;
            for(int i=0;i<allImages.size();i++){
                if(imageName.equals(allImages.get(i))){
                    position=i;
                }
                wallpapers.add(new ImageModel(allImages.get(i)));
            }
            wallpaperAdapter=new ImageDetailPagerAdapter(imageName,wallpapers,sourceName,this,this);
            viewPager.setAdapter(wallpaperAdapter);
            viewPager.setCurrentItem(position,true);
            // The like button is refreshed on every scroll callback from the local database, using
            // the pager's current item rather than the callback's position.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if(likeDatabase.isLikedByImage(CategoryType.WALLPAPER,wallpapers.get(viewPager.getCurrentItem()).getImageName()))
                    {
                        actionLike.setTitle("Unlike");
                        actionLike.setIcon(R.mipmap.wallpaper_like_btn);
                    }
                    else {
                        actionLike.setTitle("Like");
                        actionLike.setIcon(R.mipmap.ic_fab_like);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
                @Override
                public void onPageSelected(int position) {

                }

            });
        }
        else if(source==111){
            // The liked list and start page arrive as intent extras. The source 111 pager works on
            // this list, and later removals change it in place.
            likedWallpapers=intent.getParcelableArrayListExtra("likelist");
            position=intent.getIntExtra("position",-1);
            likeAdapter=new WallpaperPagerAdapter(likedWallpapers,this);
            viewPager.setAdapter(likeAdapter);
            viewPager.setCurrentItem(position,true);
        }
        FloatingActionButton actionSetAsWallpaper=(FloatingActionButton)findViewById(R.id.wallpaper);
        actionSetAsWallpaper.setIcon(R.mipmap.ic_fab_set_background);
        // Each action reads the current page from the list that matches the source. Any other
        // source value ignores the click.
        actionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(source==111){
                    shareWallpaper(likedWallpapers.get(viewPager.getCurrentItem()).getBitmap());

                }
                else if(source==-1){
                    shareWallpaper(wallpapers.get(viewPager.getCurrentItem()).getBitmap());

                }
            }
        });
        actionDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(source==111){
                    downloadWallpaper(likedWallpapers.get(viewPager.getCurrentItem()).getBitmap());
                }
                else if(source==-1){
                    downloadWallpaper(wallpapers.get(viewPager.getCurrentItem()).getBitmap());

                }
            }
        });

        actionSetAsWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(source==111){
                    setAsWallpaper(likedWallpapers.get(viewPager.getCurrentItem()).getBitmap());
                }
                else if(source==-1){
                    setAsWallpaper(wallpapers.get(viewPager.getCurrentItem()).getBitmap());
                }

            }
        });
        // Sets the starting like-button state. Items from the liked list count as liked, so they
        // always start as Unlike.
        if(source==-1) {

            if (likeDatabase.isLikedByImage(CategoryType.WALLPAPER, wallpapers.get(viewPager.getCurrentItem()).getImageName())) {
                actionLike.setIcon(R.mipmap.wallpaper_like_btn);
                actionLike.setTitle("Unlike");

            } else {
                actionLike.setTitle("Like");
                actionLike.setIcon(R.mipmap.ic_fab_like);

            }
        }
        else if(source==111){
            actionLike.setIcon(R.mipmap.wallpaper_like_btn);
            actionLike.setTitle("Unlike");
        }
        // Liking needs the "login" preference flag and a network connection. Without the flag it
        // opens the login screen, and with no network it shows a toast.
        actionLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLoggedIn=AppUtils.getBoolean(getApplicationContext(),AppConfig.prefsFileName,"login");
                if(!isLoggedIn){
                    AppUtils.openLogin(getApplicationContext());
                    return;
                }
                if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
                    Toast.makeText(DetailWallpaperScreenActivity.this,"Please Check Your Internet Connection",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The local database decides the direction. An unliked image is added locally and
                // on the server. A liked one is deleted on the server and then locally, keyed by
                // categoryId.
                if(source==-1) {
                    if (!likeDatabase.isLikedByImage(CategoryType.WALLPAPER, wallpapers.get(viewPager.getCurrentItem()).getImageName())) {
                        actionLike.setIcon(R.mipmap.wallpaper_like_btn);
                        actionLike.setTitle("Unlike");
                        likeWallpaper(String.valueOf(categoryId), wallpapers.get(viewPager.getCurrentItem()).getImageName());
                    } else {
                        actionLike.setTitle("Like");
                        actionLike.setIcon(R.mipmap.ic_fab_like);
                        unlikeWallpaper(String.valueOf(categoryId),wallpapers.get(viewPager.getCurrentItem()).getImageName());
                        likeDatabase.deleteLikeByImageAndId(wallpapers.get(viewPager.getCurrentItem()).getImageName(),String.valueOf(categoryId));
                    }
                }
                else if(source==111) {
                    // The liked list only supports unlike. The item is removed from the database
                    // and from this list, and from LikeDetailActivity.likeList at the same index
                    // when the screen was opened from it. Both removals read getCurrentItem before
                    // notifyDataSetChanged, so the index is still the same one.
                    if(likeDatabase.isLikedByImage(CategoryType.WALLPAPER,likedWallpapers.get(viewPager.getCurrentItem()).getImage())){
                        unlikeWallpaper(String.valueOf(likedWallpapers.get(viewPager.getCurrentItem()).getId()),likedWallpapers.get(viewPager.getCurrentItem()).getImage());

                        likeDatabase.deleteLikeByImageAndId(likedWallpapers.get(viewPager.getCurrentItem()).getImage(),String.valueOf(likedWallpapers.get(viewPager.getCurrentItem()).getId()));
                        likedWallpapers.remove(viewPager.getCurrentItem());
                        if (getIntent().getBooleanExtra("fromLikeList", false)) {
                            LikeDetailActivity.likeList.remove(viewPager.getCurrentItem());
                        }
                        likeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


    }

    /**
     * Only grantResults[0] is read, since every request from this screen asks for the single
     * WRITE_EXTERNAL_STORAGE permission. A granted result replays the download with the bitmap
     * stored before the prompt; a denial or an interrupted request (no results) saves nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){

          if(pendingBitmap!=null){
              // downloadWallpaper runs the permission check again, and it now returns true, so the
              // file is saved.
              downloadWallpaper(pendingBitmap);
          }

      }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen name to Firebase Analytics each time the activity becomes visible.
        firebaseAnalytics.setCurrentScreen(this, "Detail Wallpaper Screen", "Activity");
    }
}
