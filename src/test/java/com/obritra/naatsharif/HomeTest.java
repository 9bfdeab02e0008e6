/*
 * Robolectric tests that drive the launcher path: the splash screen, then the home screen built
 * from the local BackendServer's data. Helpers lay the window out at a fixed phone size, find rows
 * and their inner lists, tap them with raw touch events, and read the next started activity from
 * the shadow. serve() restarts the server on an edited copy of the data file, so each test that
 * changes data restores it in a finally block. Static app state such as AppConfig fields and
 * stored preferences is read straight after each action.
 */
package com.obritra.naatsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.Activities.SplashActivity;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InteractiveScrollView;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.viewholders.PanelViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import standin.BackendServer;

/** The start and the home screen, each job from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHost {

    /**
     * Returns the Robolectric application, used for the connectivity shadow, resource strings and
     * preference reads.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * on=true installs a connected Wi-Fi NetworkInfo as the active network; on=false sets it to
     * null, which the app reads as offline.
     */
    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Launches and waits until the home list holds the first page. */
    private static MainActivity home() throws Exception {
        // Returns once the adapter holds at least one row, so tests may safely ask for row 0 right
        // away.
        MainActivity main = launch();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        // The adapter is checked for null first because it is set only after the first page
        // arrives.
        idleUntil(() -> panels.getAdapter() != null && panels.getAdapter().getItemCount() > 0);
        // Without a layout pass the RecyclerView has no attached children, and
        // findViewHolderForAdapterPosition would return null.
        layout(main);
        return main;
    }

    /**
     * Measures and lays out the whole decor view at exactly 1080x1920 pixels, giving every child
     * real bounds. touch() and findViewHolderForAdapterPosition depend on those bounds.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Re-lays out first, so rows added since the last pass, such as a second page, get a holder.
     * The position must be on screen after that pass, or the call fails on the null holder.
     */
    private static View row(MainActivity main, int i) {
        layout(main);
        return ((RecyclerView) main.findViewById(R.id.panelListView)).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The list inside home row i (its first RecyclerView). */
    private static RecyclerView inner(MainActivity main, int i) {
        // Searches the row depth-first, so a nested list deeper in the row is returned only if no
        // earlier sibling holds one.
        return find(row(main, i), RecyclerView.class);
    }

    /**
     * Depth-first pre-order search that returns v itself when it matches, otherwise the first
     * match among its descendants, or null when the subtree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** A finger tap on child i of a list whose rows listen through touch. */
    private static void touch(RecyclerView rv, int i) {
        // Touches 5 pixels inside the child's top-left corner, in the list's own coordinates. That
        // point lies inside the row whatever its size.
        View c = rv.getChildAt(i);
        float x = c.getLeft() + 5, y = c.getTop() + 5;
        // DOWN and UP share one down time, and UP follows 50 ms later. The pair reads as a short
        // tap rather than a long press or a drag.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The next screen the activity starts (ad steps included). */
    private static Intent next(Activity from) throws Exception {
        // A one-element array lets the lambda store the intent it polls for. Each
        // getNextStartedActivity call removes that intent from the shadow's queue.
        Intent[] n = new Intent[1];
        // Polls until some start arrives. Screens that start only after an ad step are caught once
        // the looper has run that step.
        idleUntil(() -> (n[0] = shadowOf(from).getNextStartedActivity()) != null);
        return n[0];
    }

    private static String target(Activity from) throws Exception {
        Intent n = next(from);
        return n.getComponent() == null ? n.getData().toString() : n.getComponent().getShortClassName();
    }

    /** Restarts the stand-in server on a copy of its data changed by edit; null restores the data file. */
    private static void serve(Consumer<JsonObject> edit) throws Exception {
        // The port comes from the app's base URL resource, so the restarted server answers on the
        // same address the app already calls.
        int port = URI.create(app().getString(R.string.domain_base_url)).getPort();
        String file = "stubs/server/data.json";
        if (edit != null) {
            // Reads the data file relative to the working directory and parses it as one JSON
            // object that edit changes in place.
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
            edit.accept(data);
            // The edited data goes to a new temp file, and the server then serves that file. The
            // file in stubs is never written.
            File tmp = File.createTempFile("data", ".json");
            Files.write(tmp.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            file = tmp.getPath();
        }
        // Stops the old server before starting the new one, so the port is free to bind again.
        server.stop();
        server = BackendServer.start(port, file);
    }

    /** How many screens the activity has started since last asked. */
    private static int started(Activity from) {
        // Runs the main looper first, so starts posted by click handlers are already in the
        // shadow's queue.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        while (shadowOf(from).getNextStartedActivity() != null) n++;
        return n;
    }

    /** The device's geocoder: the country of every position is the one set here. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * Static, so it is shared by every geocoder instance. The test sets it before launch.
         */
        static String country;

        /**
         * Ignores the coordinates and the max count, and always returns exactly one Address whose
         * only field set is the country code.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setCountryCode(country);
            return Collections.singletonList(address);
        }
    }

    /**
     * Returns null when no dialog was ever shown or the latest one is dismissed. Tests can
     * therefore wait on it to become non-null. It casts to AlertDialog, so the latest dialog must
     * be one.
     */
    private static String dialogText() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    @Test
    public void splashStoresCountryOnceSetsAppNameAndOpensMain() throws Exception {
        // Builds the intent the launcher sends, so SplashActivity sees the MAIN action and
        // LAUNCHER category.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // On a first start the splash stores "US" as the country code in the package-named
        // preferences.
        assertEquals("US", AppUtils.getString(app(), app().getPackageName(), AppConfig.countryCodeKey));
        assertEquals("Naat_Collection", AppConfig.appName);
        // The splash must start MainActivity and finish itself, so back does not return to it.
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Puts another code in place before a second start. Reading "PK" afterwards shows that the
        // splash keeps an existing code instead of writing it again.
        AppUtils.putString(app(), app().getPackageName(), AppConfig.countryCodeKey, "PK");
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertEquals("PK", AppUtils.getString(app(), app().getPackageName(), AppConfig.countryCodeKey));
    }

    /**
     * The first page has 4 panels and the data has 3 banners. Settings from the server data land
     * in static fields: API key, ad id, embed template, interstitial frequency and toolbar colour.
     */
    @Test
    public void homeLoadFillsBannersAndPanelsAndIsCachedForAnOfflineStart() throws Exception {
        MainActivity main = home();
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.panelListView)).getAdapter().getItemCount());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.bannerPager)).getAdapter().getCount());
        assertEquals("KEY-GOOD-1", ApiConstants.googleApiKey);
        assertEquals("stand-in-app-id", AppConfig.admobAppId);
        assertTrue(ApiConstants.webViewUrlTemplate.endsWith("youtube/embed/{VideoID}"));
        assertEquals(5, AppConfig.interstitialFrequency);
        assertEquals(Color.parseColor("#2E7D5B"), ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        // The fetched home JSON is kept under the "JSONData" preference. The notices heading
        // proves that the whole response was stored.
        assertTrue(AppUtils.getString(app(), app().getPackageName(), "JSONData").contains("Latest Notices"));
        // Offline start: the second launch must rebuild the same 4 rows from that stored JSON and
        // keep the no-internet layout hidden.
        online(false);
        main = launch();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        assertEquals(4, panels.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.no_internet_layout).getVisibility());
    }

    /**
     * Walks the home rows in order: 0 categories strip, 1 notices, 2 video, 3 audio; then, after
     * the second page loads, 4 wallpapers, 5 news, 6 image categories, 7 tabs.
     */
    @Test
    public void everyPanelTypeShowsItsItemsAndATapOpensItsScreen() throws Exception {
        MainActivity main = home();
        assertEquals("Morning Recitations", texts(inner(main, 0).getChildAt(0)).get(0));
        // Touches the second notice. The started intent carries a serializable News whose title is
        // "Notice 2".
        touch(inner(main, 1), 1);
        assertEquals("Notice 2", ((com.obritra.naatsharif.model.News) next(main).getSerializableExtra("news")).getTitle());
        row(main, 2).findViewById(R.id.video_panel_imageview).performClick();
        // The video URL is the embed template with {VideoID} replaced by the panel's video id,
        // ytp01.
        assertTrue(next(main).getStringExtra("url").endsWith("youtube/embed/ytp01"));
        assertEquals(3, inner(main, 3).getAdapter().getItemCount());
        touch(inner(main, 3), 0);
        assertEquals(".Activities.AudioListingActivity", target(main));
        View scroll = main.findViewById(R.id.main_scroll_view);
        // Scrolling far past the end reaches the bottom of the scroll view, which loads the second
        // page and takes the list from 4 to 8 rows.
        scroll.scrollTo(0, 100000);
        RecyclerView panels = main.findViewById(R.id.panelListView);
        idleUntil(() -> panels.getAdapter().getItemCount() == 8);
        row(main, 4).findViewById(R.id.panel_row_second_image).performClick();
        Intent wallpaper = next(main);
        // The wallpaper tap passes the tapped file name plus all 7 image names of its album, so
        // the viewer can page through them.
        assertEquals("sunrise-02.png", wallpaper.getStringExtra("imagename"));
        assertEquals(7, wallpaper.getStringArrayListExtra("allimages").size());
        touch(inner(main, 5), 0);
        assertEquals(".Activities.NewsDetailActivity", target(main));
        assertEquals(5, inner(main, 6).getAdapter().getItemCount());
        // Child 4 is the last of the five image-category thumbnails. It has to be laid out for
        // findViewById to reach it.
        inner(main, 6).getChildAt(4).findViewById(R.id.categoryThumb).performClick();
        assertEquals(".Activities.ImageListingActivity", target(main));
        assertEquals(4, inner(main, 7).getAdapter().getItemCount());
        inner(main, 7).getChildAt(3).findViewById(R.id.tabNameTV).performClick();
        assertEquals(".Activities.PdfListingActivity", target(main));
    }

    @Test
    public void stripItemsOpenTheScreenOfTheirCategoryType() throws Exception {
        // A limit of 6 on the first panel group makes its strip show six category items plus a
        // trailing "more" item, giving children 0 to 6.
        serve(d -> d.getAsJsonObject("appData").getAsJsonArray("panelGroups").get(0).getAsJsonObject().addProperty("limit", 6));
        try {
            MainActivity main = home();
            // Index i is the screen expected for strip child i. Child 0 is a video category, whose
            // extra carries the playlist id. Child 4 is a web page, whose link ends in
            // Pages/about.html.
            String[] expected = {".Activities.VideoListingActivity", ".Activities.AudioListingActivity",
                    ".Activities.ImageListingActivity", ".Activities.PdfListingActivity", ".Activities.GeneralBrowserActivity"};
            for (int i = 0; i < 5; i++) {
                inner(main, 0).getChildAt(i).findViewById(R.id.categoryThumb).performClick();
                Intent n = next(main);
                assertEquals(expected[i], n.getComponent().getShortClassName());
                if (i == 0) assertTrue(n.getStringExtra("CatgeroryObject").contains("PLdemo01"));
                if (i == 4) assertTrue(n.getStringExtra("link").endsWith("Pages/about.html"));
            }
            inner(main, 0).getChildAt(5).findViewById(R.id.categoryThumb).performClick();
            assertEquals("market://details?id=com.example.helpertools", target(main));
            // The "more" item opens the full panel and passes the group's id, here 1.
            inner(main, 0).getChildAt(6).findViewById(R.id.category_more_image_layout).performClick();
            assertEquals(1, next(main).getIntExtra("panelID", -1));
        } finally {
            // Restores the original data, even after a failed assertion, so later tests see the
            // unchanged home.
            serve(null);
        }
    }

    @Test
    public void bannersScrollByThemselvesWithTheIndicatorAndATapOpensTheLinkOrStorePage() throws Exception {
        // Gives banner 1 a package name as its link, so tapping it opens a store page. Banner 2
        // keeps its page link.
        serve(d -> d.getAsJsonObject("appData").getAsJsonArray("banners").get(1).getAsJsonObject().addProperty("link", "com.example.helpertools"));
        try {
            MainActivity main = home();
            ViewPager pager = main.findViewById(R.id.bannerPager);
            View indicator = main.findViewById(R.id.indicator);
            assertEquals(0, pager.getCurrentItem());
            // After 3 seconds of looper time the pager has moved itself from page 0 to page 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(1, pager.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // computeScroll finishes the pager's scroll step, so the indicator's private
            // current-page field shows 1.
            pager.computeScroll();
            assertEquals(1, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
            // Index is the page number. Page 0 is not tapped, so its entry is null; page 2 opens
            // the base URL plus Pages/banner-3.html.
            String[] opens = {null, "market://details?id=com.example.helpertools", app().getString(R.string.domain_base_url) + "Pages/banner-3.html"};
            for (int page = 1; page <= 2; page++)
                for (int i = 0; i < pager.getChildCount(); i++)
                    if ((int) ReflectionHelpers.getField(pager.getChildAt(i).getLayoutParams(), "position") == page) {
                        pager.getChildAt(i).findViewById(R.id.bannerImg).performClick();
                        assertEquals(opens[page], next(main).getData().toString());
                    }
        } finally {
            serve(null);
        }
    }

    @Test
    public void pullToRefreshReloadsTheHome() throws Exception {
        MainActivity main = home();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        // Keeps the first adapter, so the wait below can tell that a reload built a new one.
        RecyclerView.Adapter before = panels.getAdapter();
        // A pull ends in the layout's own callback (its spinner animation is not run here).
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(MainActivity.swipeRefresh, "mListener");
        pull.onRefresh();
        // A refresh counts as done only when a different adapter with the 4 first-page rows is in
        // place. The spinner must also have stopped.
        idleUntil(() -> panels.getAdapter() != before && panels.getAdapter().getItemCount() == 4);
        assertFalse(MainActivity.swipeRefresh.isRefreshing());
    }

    @Test
    public void scrollingPastTheLastPageStopsLoadingMore() throws Exception {
        MainActivity main = home();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        View scroll = main.findViewById(R.id.main_scroll_view);
        // The first scroll to the bottom loads page 2, taking the list to 8 rows.
        scroll.scrollTo(0, 100000);
        idleUntil(() -> panels.getAdapter().getItemCount() == 8);
        layout(main);
        // The next bottom reach finds no further page, so the load-more footer is hidden and
        // pageNumber ends at 3.
        scroll.scrollTo(0, 200000);
        idleUntil(() -> main.findViewById(R.id.LoadMoreLayout).getVisibility() == View.GONE);
        assertEquals(3, main.pageNumber);
        // Scrolling to the top and back down reaches the bottom again. It must start no new load:
        // the footer stays hidden and the count stays 8.
        scroll.scrollTo(0, 0);
        layout(main);
        scroll.scrollTo(0, 300000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.LoadMoreLayout).getVisibility());
        assertEquals(8, panels.getAdapter().getItemCount());
    }

    @Test
    public void offlineWithNoCacheShowsNoInternetAndRetryLoads() throws Exception {
        // Offline with nothing stored from a previous start, the home shows the no-internet layout
        // at once.
        online(false);
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_internet_layout).getVisibility());
        main.findViewById(R.id.retry_button).performClick();
        // A retry while still offline leaves the layout visible; only a retry after going online
        // loads the 4 rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_internet_layout).getVisibility());
        online(true);
        main.findViewById(R.id.retry_button).performClick();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        idleUntil(() -> panels.getAdapter() != null && panels.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.no_internet_layout).getVisibility());
    }

    @Test
    public void aServerErrorShowsTheRetryDialog() throws Exception {
        // Without pageSize the server's data cannot be read as the home response, and the app
        // answers with its maintenance dialog.
        serve(d -> d.remove("pageSize"));
        try {
            MainActivity main = launch();
            idleUntil(() -> dialogText() != null);
            assertEquals("Our Server is under Maintaince", dialogText());
            // The data is restored before the positive button is pressed, so the retry it starts
            // gets a valid answer and fills the list.
            serve(null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            RecyclerView panels = main.findViewById(R.id.panelListView);
            idleUntil(() -> panels.getAdapter() != null && panels.getAdapter().getItemCount() == 4);
        } finally {
            serve(null);
        }
    }

    @Test
    public void aHomeWithNoPanelsShowsItsMessage() throws Exception {
        // An empty panelGroups array makes the home show its "Data will be available soon!"
        // message.
        serve(d -> d.getAsJsonObject("appData").add("panelGroups", new com.google.gson.JsonArray()));
        try {
            MainActivity main = launch();
            idleUntil(() -> dialogText() != null);
            assertEquals("Data will be available soon!", dialogText());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // After the negative button the looper has to run before the activity reports itself
            // finishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
        } finally {
            serve(null);
        }
    }

    @Test
    public void anUpgradeStatusAboveZeroShowsTheUpgradeDialog() throws Exception {
        // The server's default suspend entry is replaced by the entry kept for the key
        // com.example.oldbuild, so every build gets that entry's upgrade status.
        serve(d -> d.getAsJsonObject("appSuspend").add("default", d.getAsJsonObject("appSuspend").get("com.example.oldbuild")));
        try {
            MainActivity main = launch();
            idleUntil(() -> dialogText() != null);
            assertEquals("A newer version is ready.", dialogText());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The dialog's positive button opens the upgrade page by URI.
            assertTrue(next(main).getData().toString().endsWith("Pages/upgrade.html"));
        } finally {
            serve(null);
        }
    }

    @Test
    public void aHomeWithoutBannersAndWithGroupsOfNoOrUnknownPanelShowsTheRest() throws Exception {
        // New group order: original group 0, a bare group with only an id, a copy of group 1 whose
        // panel type is 99, then groups 1 onward.
        serve(d -> {
            JsonObject app = d.getAsJsonObject("appData");
            app.remove("banners");
            JsonArray groups = app.getAsJsonArray("panelGroups"), changed = new JsonArray();
            JsonObject bare = new JsonObject(), unknown = groups.get(1).getAsJsonObject().deepCopy();
            bare.addProperty("id", 90);
            unknown.getAsJsonObject("panel").addProperty("type", 99);
            changed.add(groups.get(0));
            changed.add(bare);
            changed.add(unknown);
            for (int i = 1; i < groups.size(); i++) changed.add(groups.get(i));
            app.add("panelGroups", changed);
        });
        try {
            MainActivity main = home();
            // Still 4 rows on the first page, and the banner area is hidden because the data has
            // no banners.
            assertEquals(4, ((RecyclerView) main.findViewById(R.id.panelListView)).getAdapter().getItemCount());
            assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
            assertEquals("Morning Recitations", texts(inner(main, 0).getChildAt(0)).get(0));
            // The added groups take rows 1 and 2 without a usable panel, so the original notices
            // group is row 3 and still opens "Notice 2".
            touch(inner(main, 3), 1);
            assertEquals("Notice 2", ((com.obritra.naatsharif.model.News) next(main).getSerializableExtra("news")).getTitle());
        } finally {
            serve(null);
        }
    }

    @Test
    public void aPullAndTheBottomOfAHomeWithNoPanelsLoadAndRetryShowsTheHome() throws Exception {
        // Empty panel data again, so the first start shows the no-panels dialog.
        serve(d -> d.getAsJsonObject("appData").add("panelGroups", new JsonArray()));
        try {
            MainActivity main = launch();
            idleUntil(() -> dialogText() != null);
            android.app.Dialog first = ShadowDialog.getLatestDialog();
            // The pull is fired through the layout's stored listener. The wait on a new dialog
            // object shows that a pull on this empty home loads again.
            android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(MainActivity.swipeRefresh, "mListener");
            pull.onRefresh();
            idleUntil(() -> ShadowDialog.getLatestDialog() != first && dialogText() != null);
            // With valid data back in place, the bottom-reached callback loads page 2, and a
            // positive retry then fills the 4 first-page rows.
            serve(null);
            ((InteractiveScrollView) main.findViewById(R.id.main_scroll_view)).getOnBottomReachedListener().onBottomReached();
            idleUntil(() -> main.pageNumber == 2);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            RecyclerView panels = main.findViewById(R.id.panelListView);
            idleUntil(() -> panels.getAdapter() != null && panels.getAdapter().getItemCount() == 4);
        } finally {
            serve(null);
        }
    }

    @Test
    public void afterALogoutRedrawsThePanelsOneTapOpensOneScreen() throws Exception {
        // The stored login flag makes the drawer's login item act as a logout.
        AppUtils.putBoolean(app(), AppConfig.prefsFileName, "login", true);
        MainActivity main = home();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        main.findViewById(R.id.main_scroll_view).scrollTo(0, 100000);
        idleUntil(() -> panels.getAdapter().getItemCount() == 8);
        // Keeps row 3's inner adapter, so the wait can tell when the logout has rebuilt that row.
        RecyclerView.Adapter audio = inner(main, 3).getAdapter();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_log));
        idleUntil(() -> inner(main, 3).getAdapter() != audio);
        // Drains starts made so far, so each count below covers one tap alone.
        started(main);
        String[] opens = {".Activities.NewsDetailActivity", ".Activities.AudioListingActivity", ".Activities.NewsDetailActivity"};
        // Rows 1, 3 and 5 are the notices, audio and news panels. After the redraw, one touch on
        // each must open exactly one screen; target consumes that one and started finds no second.
        int[] rows = {1, 3, 5};
        for (int i = 0; i < rows.length; i++) {
            touch(inner(main, rows[i]), 0);
            assertEquals(opens[i], target(main));
            assertEquals(0, started(main));
        }
    }

    @Test
    public void aWallpaperRowReusedForAShorterBlockShowsOnlyItsTiles() throws Exception {
        serve(d -> {
            JsonArray groups = d.getAsJsonObject("appData").getAsJsonArray("panelGroups");
            // Group 5 becomes a copy of the wallpaper group 4 whose first content block has its
            // first item replaced by its second.
            JsonObject shorter = groups.get(4).getAsJsonObject().deepCopy();
            JsonObject block = shorter.getAsJsonObject("panel").getAsJsonObject("category").getAsJsonArray("contentBlocks").get(0).getAsJsonObject();
            block.getAsJsonArray("items").set(0, block.getAsJsonArray("items").get(1));
            groups.set(5, shorter);
        });
        try {
            MainActivity main = home();
            RecyclerView panels = main.findViewById(R.id.panelListView);
            main.findViewById(R.id.main_scroll_view).scrollTo(0, 100000);
            idleUntil(() -> panels.getAdapter().getItemCount() == 8);
            layout(main);
            PanelViewHolder reused = (PanelViewHolder) panels.findViewHolderForAdapterPosition(5);
            // The row showed the five-image group before the list reused it for its own, shorter one.
            panels.getAdapter().bindViewHolder(reused, 4);
            panels.getAdapter().bindViewHolder(reused, 5);
            // Only the slots the new block fills remain visible: the second image shows, the third
            // is invisible and the banner slot is gone.
            assertEquals(View.VISIBLE, reused.secondImage.getVisibility());
            assertEquals(View.INVISIBLE, reused.thirdImage.getVisibility());
            assertEquals(View.GONE, reused.bannerImage.getVisibility());
            reused.secondImage.performClick();
            // The second slot now opens the image bound for group 5, not the one group 4 left on
            // the holder.
            assertEquals("sunrise-07.png", next(main).getStringExtra("imagename"));
        } finally {
            serve(null);
        }
    }

    @Test
    public void inDebugModeATabOpensItsCategoryWhenTheAdTurnHasOnlyAStartAppAd() throws Exception {
        // Turns on debug mode and sets the ad type, interstitial type and a frequency of 1, so
        // every counted tap is an ad turn.
        serve(d -> {
            JsonObject app = d.getAsJsonObject("appData");
            app.addProperty("debugMode", true);
            app.getAsJsonObject("adSettings").addProperty("adType", 2);
            app.getAsJsonObject("adSettings").addProperty("interstitialType", 2);
            app.getAsJsonObject("adSettings").addProperty("interstitialFrequency", 1);
        });
        // No AdMob interstitial was ever loaded and no tap counted yet, as on a fresh start.
        ReflectionHelpers.setStaticField(InterstitialAdHelper.class, "interstitialAd", null);
        // The tap counter is static, so earlier tests would shift which tap is an ad turn.
        AppUtils.sharedCounter = 0;
        try {
            MainActivity main = home();
            RecyclerView panels = main.findViewById(R.id.panelListView);
            main.findViewById(R.id.main_scroll_view).scrollTo(0, 100000);
            idleUntil(() -> panels.getAdapter().getItemCount() == 8);
            // The debugMode value from the server data is copied into the static AppConfig flag.
            assertTrue(AppConfig.isDebugMode);
            started(main);
            inner(main, 7).getChildAt(3).findViewById(R.id.tabNameTV).performClick();
            assertEquals(".Activities.PdfListingActivity", target(main));
        } finally {
            // The flag is static and outlives the activity, so it is cleared here for the tests
            // that follow.
            AppConfig.isDebugMode = false;
            serve(null);
        }
    }

    @Test
    @Config(shadows = CountryGeocoder.class)
    public void aLocationAlreadyGrantedStoresAndRegistersItsCountryAtTheStart() throws Exception {
        // Both location permissions are granted before launch, so the start reads the location
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // An enabled GPS provider with a last known fix gives the app a position. CountryGeocoder
        // turns any position into "PK".
        here.setTime(1000);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        CountryGeocoder.country = "PK";
        MainActivity main = launch();
        // The server keeps each AddRegistrationWithCountryCode request. The wait ends once one
        // arrives, and the last one sent must carry PK, which is also stored in preferences.
        idleUntil(() -> server.kept.containsKey("AddRegistrationWithCountryCode"));
        assertEquals("PK", AppUtils.getString(main, main.getPackageName(), AppConfig.countryCodeKey));
        List<java.util.Map<String, String>> sent = server.kept.get("AddRegistrationWithCountryCode");
        assertEquals("PK", sent.get(sent.size() - 1).get("CountryCode"));
    }
}
