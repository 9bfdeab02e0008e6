/*
 * Robolectric tests for the image paths: category grids, albums, the wallpaper viewer reached from
 * albums, the home's wallpaper panel and the likes screens. They also cover liking and unliking
 * against both the local LikesDatabase and the server. Static helpers act like a person: lay out
 * the window, find text, tap rows and follow started activities. Other helpers take the network or
 * server down and bring it back. The server can be swapped for a JDK HttpServer that answers every
 * call with a fixed body, and serverUp must run in a finally block to restore the BackendServer on
 * the same port.
 */
package com.obritra.naatsharif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obritra.naatsharif.Activities.DetailWallpaperScreenActivity;
import com.obritra.naatsharif.Activities.FavAndLikesActivity;
import com.obritra.naatsharif.Activities.ImageDetailListingActivity;
import com.obritra.naatsharif.Activities.ImageListingActivity;
import com.obritra.naatsharif.Activities.LikeDetailActivity;
import com.obritra.naatsharif.Activities.LoginActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.Activities.MoreDetailActivity;
import com.obritra.naatsharif.adapters.WallpaperImageAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** Image categories, albums, the wallpaper viewer, the home's wallpaper panel and liked wallpapers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImagesTest.Wallpaper.class)
public class ImagesTest extends AppHost {

    /** Robolectric 4.18.1's own WallpaperManager shadow needs SDK 36 classes; on SDK 35 this one keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static and never cleared, so it holds the last bitmap set by any test in this class;
         * null until some test sets a wallpaper.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap b) {
            // Only records the bitmap; no system wallpaper changes, so tests read it straight from
            // here.
            bitmap = b;
        }
    }

    // ---- helpers: what a person does on the screen (PdfNewsTest uses them too) ----

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The wait needs at least 4 rows, the full first page, since panel() searches every row by its
     * heading.
     */
    static MainActivity home() throws Exception {
        MainActivity main = launch();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        idleUntil(() -> panels.getAdapter() != null && panels.getAdapter().getItemCount() >= 4);
        layout(main);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the start's permission request
        return main;
    }

    /** Scrolls the home to its end, which loads the second page of panels. */
    static void scrollHome(MainActivity main) throws Exception {
        RecyclerView panels = main.findViewById(R.id.panelListView);
        // 100000 is far past any content height and clamps to the bottom, which triggers the load
        // of page 2.
        main.findViewById(R.id.main_scroll_view).scrollTo(0, 100000);
        idleUntil(() -> panels.getAdapter().getItemCount() == 8);
        layout(main);
    }

    /** Lays the window out on a phone-sized screen, as the system does before a person can tap. */
    static void layout(Activity a) {
        // The fixed 1080x1920 size gives every view bounds, so tap coordinates and
        // findViewByPosition work.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The home panel whose heading is this text. */
    static View panel(MainActivity main, String heading) {
        // Each position is scrolled into view and laid out first, because a RecyclerView only has
        // views for rows on screen.
        RecyclerView panels = main.findViewById(R.id.panelListView);
        for (int i = 0; i < panels.getAdapter().getItemCount(); i++) {
            panels.scrollToPosition(i);
            layout(main);
            View row = panels.getLayoutManager().findViewByPosition(i);
            // Matches the heading text anywhere inside the row. The first row holding that text
            // wins, so a heading must not repeat as text in an earlier row.
            if (find(row, heading) != null) return row;
        }
        // Fails the test when no row carries the heading.
        throw new AssertionError("no panel " + heading);
    }

    /** Clicks the first shown view with this text, or the nearest parent of it that reacts to a click. */
    static void clickText(View root, String text) {
        // The view must exist and be visible, or the assertion fails naming the missing text.
        View v = find(root, text);
        assertNotNull("no " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        // Any view that is not VISIBLE is skipped together with its whole subtree. Hidden text
        // therefore never matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches exact text only; "More" does not match "More items".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** A finger tap on the row at this position (these lists listen to touches, not clicks). */
    static void tap(RecyclerView rv, int position) {
        // The row must be laid out on screen, or findViewByPosition gives null.
        View child = rv.getLayoutManager().findViewByPosition(position);
        long t = SystemClock.uptimeMillis();
        // 2 pixels inside the row's top-left corner keeps the touch within that row. The UP 10 ms
        // after DOWN makes it a tap.
        float x = child.getLeft() + 2, y = child.getTop() + 2;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The active network saved when going offline, put back by offline(false).
     */
    private static android.net.NetworkInfo network;

    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calling offline(false) without a prior offline(true) sets the saved value, possibly
        // null, which leaves the app offline.
        if (off) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : network);
    }

    /** The panel's "More" screen, loaded. */
    static MoreDetailActivity more(MainActivity main, String panelHeading) throws Exception {
        // Taps "More" on the panel and waits until the grid of its categories has an adapter, then
        // lays the new screen out so names can be found and clicked.
        clickText(panel(main, panelHeading), "More");
        MoreDetailActivity more = follow(main, MoreDetailActivity.class);
        idleUntil(() -> ((GridView) more.findViewById(R.id.panelGridView)).getAdapter() != null);
        layout(more);
        return more;
    }

    static <T extends Activity> T openCategory(MainActivity main, String panelHeading, String name, Class<T> screen) throws Exception {
        // Opens the panel's More grid, taps the category by its shown name and returns the screen
        // it starts, cast to the expected class.
        MoreDetailActivity more = more(main, panelHeading);
        clickText(root(more), name);
        return follow(more, screen);
    }

    /** Replaces the stand-in server by one that answers every call with a maintenance message the app cannot read as its data. */
    static HttpServer serverDown() throws Exception {
        return serverDown(200);
    }

    /** The same, answered with this HTTP status (500: the server's error status, which brings the app no body). */
    static HttpServer serverDown(int status) throws Exception {
        // Binds the replacement on the same loopback port, so the app's base URL now reaches it.
        int port = URI.create(app().getString(R.string.domain_base_url)).getPort();
        server.stop();
        // Nulling the field means AppHost cleanup does not act on a server that has already
        // stopped.
        server = null;
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The root context catches every path, so any API call gets the same JSON message instead
        // of the data it expects.
        down.createContext("/", ex -> {
            byte[] body = "{\"Message\":\"An error has occurred.\"}".getBytes();
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is sent in the headers before the body is written; status is 200
            // unless the caller gives another.
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        down.start();
        return down;
    }

    static void serverUp(HttpServer down) throws Exception {
        // stop(0) closes at once without waiting on open exchanges, freeing the port for the
        // restarted BackendServer.
        down.stop(0);
        server = BackendServer.start(down.getAddress().getPort(), "stubs/server/data.json");
    }

    /** Logs in from the drawer as user 7, which copies the user's likes into the local database. */
    static void login(MainActivity main) throws Exception {
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        // Triggers the drawer's login item as a menu action and fills the form with the test
        // account's credentials. The wait then holds until the login screen finishes, which
        // happens after the server answers.
        nav.getMenu().performIdentifierAction(R.id.nav_log, 0);
        LoginActivity login = follow(main, LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_input_email)).setText("reader@example.com");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("reader123");
        login.findViewById(R.id.login_submit_button).performClick();
        idleUntil(login::isFinishing);
    }

    /** What the server holds as user 7's likes. */
    static List<LikeItem> serverLikes() throws Exception {
        // Calls the API synchronously with the app's own resource credentials and user id 7.
        // execute() blocks until the server answers, so the list reflects the server's state at
        // that moment.
        return ServiceProvider.getClient(app()).create(ApiService.class).getLikesAndFavorites(app().getString(R.string.username),
                app().getString(R.string.password), 7, app().getPackageName()).execute().body().getLikes();
    }

    static List<String> localImages(int type) {
        List<String> out = new ArrayList<>();
        // Reads every like from the local database and keeps the image names of one category type,
        // in database order.
        for (LikeItem l : new LikesDatabase(app()).getLikes()) if (l.getTypeId() == type) out.add(l.getImage());
        return out;
    }

    static List<String> serverImages(int type) throws Exception {
        List<String> out = new ArrayList<>();
        // The same filter applied to the server's list, so local and server sets can be compared
        // by image name.
        for (LikeItem l : serverLikes()) if (l.getTypeId() == type) out.add(l.getImage());
        return out;
    }

    /** Waits until every page the viewer holds has its image. */
    static void imagesLoaded(ViewPager pager) throws Exception {
        // An empty pager also has no missing drawable, so the check also needs at least one page
        // child. Only the attached pages are checked, not every item in the adapter.
        idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.detailImageView)).getDrawable() == null) return false;
            return pager.getChildCount() > 0;
        });
    }

    /**
     * Loads the home's second page so the Wallpapers panel exists. It then clicks the image view
     * with the given id, such as R.id.panel_row_third_image, and returns the laid-out viewer.
     */
    static DetailWallpaperScreenActivity viewerFromHomePanel(MainActivity main, int slot) throws Exception {
        scrollHome(main);
        panel(main, "Wallpapers").findViewById(slot).performClick();
        DetailWallpaperScreenActivity viewer = follow(main, DetailWallpaperScreenActivity.class);
        layout(viewer);
        return viewer;
    }

    // ---- jobs ----

    @Test
    public void imageCategoryListsAlbumsAndATapOpensTheAlbumsRows() throws Exception {
        // Browse's More grid lists "Sunrise Wallpapers", whose image category holds two albums,
        // "Sunrise" and "Fields".
        ImageListingActivity list = openCategory(home(), "Browse", "Sunrise Wallpapers", ImageListingActivity.class);
        RecyclerView rv = list.findViewById(R.id.image_RV_main);
        idleUntil(() -> rv.getAdapter() != null);
        layout(list);
        assertEquals(List.of("Sunrise", "Fields"), texts(rv));
        tap(rv, 0);
        ImageDetailListingActivity album = follow(list, ImageDetailListingActivity.class);
        layout(album);
        RecyclerView rows = album.findViewById(R.id.detailImageRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is the album's second row, with two images; the third slot must not show.
        WallpaperImageAdapter.ImageViewHolder second = (WallpaperImageAdapter.ImageViewHolder) rows.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, second.secondImage.getVisibility());
        assertNotEquals(View.VISIBLE, second.thirdImage.getVisibility());
        second.secondImage.performClick();
        DetailWallpaperScreenActivity viewer = follow(album, DetailWallpaperScreenActivity.class);
        assertEquals("sunrise-07.png", viewer.getIntent().getStringExtra("imagename"));
        ViewPager pager = viewer.findViewById(R.id.detailWallpaperActivityViewPager);
        assertEquals(7, pager.getAdapter().getCount());
        // sunrise-07.png is the 7th of 7 images, so the pager opens at index 6.
        assertEquals(6, pager.getCurrentItem());
    }

    @Test
    public void aCategoryWithOneAlbumOpensItAtOnce() throws Exception {
        MainActivity main = home();
        scrollHome(main);
        // "Garden Wallpapers" sits in the All Sections panel on page 2. It has one album, so the
        // listing finishes and opens that album itself.
        ImageListingActivity list = openCategory(main, "All Sections", "Garden Wallpapers", ImageListingActivity.class);
        ImageDetailListingActivity album = follow(list, ImageDetailListingActivity.class);
        assertTrue(list.isFinishing());
        RecyclerView rows = album.findViewById(R.id.detailImageRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void offlineTheImageCategoryShowsRetryWhichLoadsOnceOnline() throws Exception {
        MainActivity main = home();
        MoreDetailActivity more = more(main, "Browse");
        // Goes offline only after the More grid has loaded. The category's own request is what
        // meets the dead network.
        offline(true);
        clickText(root(more), "Sunrise Wallpapers");
        ImageListingActivity list = follow(more, ImageListingActivity.class);
        View retryLayout = list.findViewById(R.id.imag_list_no_internet_layout);
        assertEquals(View.VISIBLE, retryLayout.getVisibility());
        assertTrue(((TextView) list.findViewById(R.id.img_list_retry_text)).getText().toString().startsWith("No internet"));
        // Retry while still offline keeps the layout up; the list shows only after a retry once
        // online.
        list.findViewById(R.id.img_list_retry_button).performClick();
        assertEquals(View.VISIBLE, retryLayout.getVisibility());
        offline(false);
        list.findViewById(R.id.img_list_retry_button).performClick();
        RecyclerView rv = list.findViewById(R.id.image_RV_main);
        idleUntil(() -> rv.getAdapter() != null);
        assertEquals(View.GONE, retryLayout.getVisibility());
        assertEquals(View.VISIBLE, rv.getVisibility());
    }

    @Test
    public void aServerErrorShowsTheMaintenanceDialogWhoseRetryLoads() throws Exception {
        MainActivity main = home();
        MoreDetailActivity more = more(main, "Browse");
        // Status 200 with a body the app cannot read as data makes the listing show the
        // maintenance dialog.
        HttpServer down = serverDown();
        ImageListingActivity list;
        try {
            clickText(root(more), "Sunrise Wallpapers");
            list = follow(more, ImageListingActivity.class);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // The real server is back before the retry, so the dialog's positive button loads the
            // albums.
            serverUp(down);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Our Server is under Maintaince", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView rv = list.findViewById(R.id.image_RV_main);
        idleUntil(() -> rv.getAdapter() != null);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.imag_list_no_internet_layout).getVisibility());
    }

    @Test
    public void anErrorStatusOnTheMoreGridAndTheImageListShowsTheMaintenanceDialog() throws Exception {
        MainActivity main = home();
        // Status 500 on the More grid's request makes it show the same dialog without closing the
        // screen.
        HttpServer down = serverDown(500);
        try {
            clickText(panel(main, "Browse"), "More");
            MoreDetailActivity more = follow(main, MoreDetailActivity.class);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Our Server is under Maintaince", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(more.isFinishing());
        } finally {
            serverUp(down);
        }
        MoreDetailActivity more = more(main, "Browse");
        // Clears the recorded dialogs, so the next wait cannot end on the first dialog.
        ShadowAlertDialog.reset();
        down = serverDown(500);
        try {
            clickText(root(more), "Sunrise Wallpapers");
            ImageListingActivity list = follow(more, ImageListingActivity.class);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Our Server is under Maintaince", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(list.isFinishing());
        } finally {
            serverUp(down);
        }
    }

    @Test
    public void aRecycledAlbumRowShowsOnlyItsOwnSlots() throws Exception {
        ImageListingActivity list = openCategory(home(), "Browse", "Sunrise Wallpapers", ImageListingActivity.class);
        RecyclerView rv = list.findViewById(R.id.image_RV_main);
        idleUntil(() -> rv.getAdapter() != null);
        layout(list);
        tap(rv, 0);
        ImageDetailListingActivity album = follow(list, ImageDetailListingActivity.class);
        layout(album);
        RecyclerView rows = album.findViewById(R.id.detailImageRecyclerView);
        WallpaperImageAdapter adapter = (WallpaperImageAdapter) rows.getAdapter();
        WallpaperImageAdapter.ImageViewHolder holder = (WallpaperImageAdapter.ImageViewHolder) rows.findViewHolderForAdapterPosition(0);
        // Row 0 is the five-image row; its native ad container shows.
        assertEquals(View.VISIBLE, holder.nativeContainer.getVisibility());
        // Binding row 1 into row 0's holder hides every slot the two-image row does not use,
        // including the ad container.
        adapter.onBindViewHolder(holder, 1); // the five-image row's holder reused for the two-image row
        for (View slot : new View[]{holder.thirdImage, holder.fourthImage, holder.bannerImage, holder.nativeContainer})
            assertNotEquals(View.VISIBLE, slot.getVisibility());
        // performClick returns false when no click listener is set, so the hidden slot cannot open
        // anything.
        assertFalse(holder.thirdImage.performClick());
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.bannerImage.getVisibility());
        assertEquals(View.VISIBLE, holder.nativeContainer.getVisibility());
        // Binding row 0 again shows the ad container once more. The single child shows the
        // rebinding added no second ad view.
        assertEquals(1, holder.nativeContainer.getChildCount());
    }

    @Test
    public void theHomeWallpaperPanelOpensTheViewerOnTheTappedImage() throws Exception {
        DetailWallpaperScreenActivity viewer = viewerFromHomePanel(home(), R.id.panel_row_third_image);
        ViewPager pager = viewer.findViewById(R.id.detailWallpaperActivityViewPager);
        assertEquals("sunrise-03.png", viewer.getIntent().getStringExtra("imagename"));
        // The third slot of the home panel opens sunrise-03.png at index 2 of the category's 7
        // images, and passes category id 31.
        assertEquals(31, viewer.getIntent().getIntExtra("wallpaperCategoryId", 0));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(7, pager.getAdapter().getCount());
    }

    @Test
    public void theViewerSharesDownloadsAndSetsTheWallpaperOfTheShownPage() throws Exception {
        DetailWallpaperScreenActivity viewer = viewerFromHomePanel(home(), R.id.panel_row_first_image);
        ViewPager pager = viewer.findViewById(R.id.detailWallpaperActivityViewPager);
        // Moves to page 1 and waits for its image, since share, download and wallpaper act on the
        // shown page.
        pager.setCurrentItem(1);
        imagesLoaded(pager);

        viewer.findViewById(R.id.share).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent. The streamed file has to
        // exist with content.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        viewer.findViewById(R.id.download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        // Empty result arrays, as when the request is cancelled, must not save anything.
        viewer.onRequestPermissionsResult(1, new String[0], new int[0]); // the request interrupted: no results, nothing saved
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Naat Collection/Naat Collection Wallpapers").exists());
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the result saves one file, posts notification 1 and shows
        // the download toast.
        viewer.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStorageDirectory(), "Naat Collection/Naat Collection Wallpapers");
        assertEquals(1, folder.listFiles().length);
        NotificationManager nm = (NotificationManager) viewer.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Image Downloaded", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle());
        assertEquals("Image Download Successfully", ShadowToast.getTextOfLatestToast());

        // The set-wallpaper button passes a bitmap to WallpaperManager, which the shadow above
        // keeps.
        viewer.findViewById(R.id.wallpaper).performClick();
        assertNotNull(Wallpaper.bitmap);
        assertEquals("Image Set As Background Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAndUnlikeInTheViewerReachTheLocalLikesAndTheServer() throws Exception {
        MainActivity main = home();
        // Liking needs a logged-in user; user 7's server likes start empty here.
        login(main);
        DetailWallpaperScreenActivity viewer = viewerFromHomePanel(main, R.id.panel_row_second_image);
        com.getbase.floatingactionbutton.FloatingActionButton like = viewer.findViewById(R.id.like);
        like.performClick();
        // The like is stored locally and sent to the server. Both lists then hold only
        // sunrise-02.png.
        idleUntil(() -> "Added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("sunrise-02.png"), localImages(CategoryType.WALLPAPER));
        assertEquals(List.of("sunrise-02.png"), serverImages(CategoryType.WALLPAPER));
        ViewPager pager = viewer.findViewById(R.id.detailWallpaperActivityViewPager);
        // The button title follows the shown page: page 3 is not liked, so it reads "Like"; page 1
        // is, so it reads "Unlike".
        pager.setCurrentItem(3, false);
        assertEquals("Like", like.getTitle());
        pager.setCurrentItem(1, false);
        assertEquals("Unlike", like.getTitle());
        like.performClick();
        idleUntil(() -> "Removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), localImages(CategoryType.WALLPAPER));
        assertEquals(List.of(), serverImages(CategoryType.WALLPAPER));
    }

    /** A wallpaper liked on the server, then login and the drawer's Favourites: the likes tab. */
    static FavAndLikesActivity likesTab() throws Exception {
        // Adds a like for user 7 on the server before login, with category 31 and image
        // sunrise-04.png. Login then copies it into the local database, and the drawer's
        // Favourites opens the likes screen.
        ServiceProvider.getClient(app()).create(ApiService.class).addWallpaperLike(app().getString(R.string.username),
                app().getString(R.string.password), "7", "31", "sunrise-04.png").execute();
        MainActivity main = home();
        login(main);
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_fav, 0);
        FavAndLikesActivity likes = follow(main, FavAndLikesActivity.class);
        layout(likes);
        return likes;
    }

    /** Opens the viewer as the system does, with the intent's extras copied through a Parcel (Robolectric would hand over the very list). */
    static void unlikeInViewer(Activity from) throws Exception {
        // Polls for the viewer intent the likes screen starts. It must be marked with source 111
        // and carry the liked item as its like list.
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(111, next[0].getIntExtra("source", -1));
        assertEquals("sunrise-04.png", ((LikeItem) next[0].getParcelableArrayListExtra("likelist").get(0)).getImage());
        android.os.Parcel parcel = android.os.Parcel.obtain();
        next[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The viewer is built from the intent read back out of the Parcel, so the list it edits is
        // a separate copy.
        DetailWallpaperScreenActivity viewer = start(DetailWallpaperScreenActivity.class, Intent.CREATOR.createFromParcel(parcel));
        layout(viewer);
        ViewPager pager = viewer.findViewById(R.id.detailWallpaperActivityViewPager);
        idleUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.detailImageView)).getDrawable() != null);
        viewer.findViewById(R.id.like).performClick();
        idleUntil(() -> "Removed".equals(ShadowToast.getTextOfLatestToast()));
        // Unliking the only item empties the viewer's pager and removes the like locally and on
        // the server.
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(List.of(), localImages(CategoryType.WALLPAPER));
        assertEquals(List.of(), serverImages(CategoryType.WALLPAPER));
    }

    @Test
    public void likedWallpapersShowInTheLikesTabAndUnlikeThereLeavesTheLikeListScreenAlone() throws Exception {
        FavAndLikesActivity likes = likesTab();
        GridView grid = likes.findViewById(R.id.wallpaperLikeGridView);
        Bitmap placeholder = ((BitmapDrawable) app().getResources().getDrawable(R.mipmap.ic_default_category)).getBitmap();
        // The wait ends only when the grid item's bitmap is no longer the default category image,
        // so the wallpaper itself has loaded before the tap.
        idleUntil(() -> grid.getChildCount() == 1 && !((BitmapDrawable) ((ImageView) grid.getChildAt(0)
                .findViewById(R.id.like_wallpaper_grid_item_imageview)).getDrawable()).getBitmap().sameAs(placeholder));
        ArrayList<LikeItem> other = new ArrayList<>(List.of(new LikeItem()));
        // Puts a separate one-item list in LikeDetailActivity's static field. The unlike must
        // leave it unchanged, since this viewer came from the likes tab.
        LikeDetailActivity.likeList = other;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        unlikeInViewer(likes);
        assertEquals(1, other.size());
    }

    @Test
    public void unlikeInTheViewerOpenedFromTheLikeListScreenDropsItFromThatList() throws Exception {
        FavAndLikesActivity likes = likesTab();
        // "View all" opens LikeDetailActivity. A viewer opened from its grid must drop the unliked
        // item from that screen's static list.
        likes.findViewById(R.id.wallpaper_view_all_btn).performClick();
        LikeDetailActivity all = follow(likes, LikeDetailActivity.class);
        layout(all);
        GridView grid = all.findViewById(R.id.like_category_GV);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        unlikeInViewer(all);
        assertEquals(0, LikeDetailActivity.likeList.size());
    }

    @Test
    public void likingWhileLoggedOutOpensLoginAndStoresNothing() throws Exception {
        DetailWallpaperScreenActivity viewer = viewerFromHomePanel(home(), R.id.panel_row_first_image);
        viewer.findViewById(R.id.like).performClick();
        // Without a login the like button starts LoginActivity, and the local database gets no
        // wallpaper like.
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of(), localImages(CategoryType.WALLPAPER));
    }
}
