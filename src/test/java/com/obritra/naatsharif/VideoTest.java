/*
 * Drives the app's video screens under Robolectric and checks the YouTube and Dailymotion lists,
 * their paging, the error dialogs, the players each list opens, and video likes. Categories are
 * reached as a person reaches them: tap a home panel's More, then a tile. Views are laid out at
 * 1080 pixels wide before text lookups, because lookups match only shown views. Tests change
 * static fields of ApiConstants and MediaPlayerHolder. Error cases replace the backend on its port
 * with a server giving one fixed answer. Like tests compare the server's stored likes with the
 * local database.
 */
package com.obritra.naatsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obritra.naatsharif.Activities.CustomCastPlayerActivity;
import com.obritra.naatsharif.Activities.CustomVideoPlayerActivity;
import com.obritra.naatsharif.Activities.DailyMotionMainActiviy;
import com.obritra.naatsharif.Activities.DailyMotionPlayerPage;
import com.obritra.naatsharif.Activities.FavAndLikesActivity;
import com.obritra.naatsharif.Activities.LoginActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.Activities.MediaPlayerHolder;
import com.obritra.naatsharif.Activities.VideoDetailScreenActivity;
import com.obritra.naatsharif.Activities.VideoListingActivity;
import com.obritra.naatsharif.Activities.YouTubeFullPagePlayerActivity;
import com.obritra.naatsharif.Activities.YouTubePlayerWebviewActivity;
import com.obritra.naatsharif.Services.SongService;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.model.VideoItem;
import com.obritra.naatsharif.utilities.ApiConstants;
import com.obritra.naatsharif.utilities.ServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The video jobs from the app's start: the YouTube and Dailymotion lists, the players and the video likes. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppHost {

    /**
     * base is the app's domain_base_url string, the prefix of every URL the assertions expect.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final String base = app.getString(R.string.domain_base_url);

    /**
     * Each test starts with thumbnails expected at base + "Images/Videos/" + id +
     * "/mqdefault.jpg", e.g. ytp02 gives base + Images/Videos/ytp02/mqdefault.jpg.
     */
    @Before
    public void thumbnailsFromStandIn() {
        // No test calls an outside address: the fixed thumbnail host is pointed at the stand-in server.
        ApiConstants.youtubeThumbnailBase = base + "Images/Videos/";
    }

    @After
    public void noMusic() {
        // The holder's instance is static, so clearing it keeps the player one test started from
        // remaining the shared instance in later tests.
        MediaPlayerHolder.instance = null;
    }

    // ---- helpers ----

    private static void layout(View v, int height) {
        // A layout pass is what makes ListView and RecyclerView create their row views, so after
        // new data arrives find can only reach the rows once this has run.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    private static TextView find(View v, String text) {
        // Matches only a TextView whose whole text equals the string and which isShown, so hidden
        // copies of a label are skipped. The search is depth-first and returns the first match in
        // child order, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Starts the app and waits for its home panels. */
    private static MainActivity home() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        // The condition lays out the decor view on every poll, because the panel row holding the
        // "Browse" title exists as a view only after a layout pass.
        idleUntil(() -> { layout(root, 1920); return find(root, "Browse") != null; });
        return main;
    }

    /** Taps a shown view as a person would: the nearest part of it that listens for clicks. */
    private static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The loop above walks up parents until one has a click listener, e.g. a title TextView
        // inside a clickable tile, so it relies on some ancestor listening.
        v.performClick();
    }

    /** On the home screen, the panel's "More" (loading the second page of panels if needed): its category tiles. */
    private static Activity more(MainActivity main, String panel) throws Exception {
        View root = main.getWindow().getDecorView();
        layout(root, 1920);
        // The person scrolls to the bottom of the home screen (again while it is busy), which loads the next page of panels.
        com.obritra.naatsharif.utilities.InteractiveScrollView scroll = main.findViewById(R.id.main_scroll_view);
        android.support.v7.widget.RecyclerView panels = main.findViewById(R.id.panelListView);
        // Each poll stops once the panel title is shown. Otherwise it fires the scroll view's
        // bottom-reached callback directly and scrolls the panel list to its last item, so panels
        // beyond the first page get requested and laid out.
        idleUntil(() -> {
            layout(root, 1920);
            if (find(root, panel) != null) return true;
            scroll.getOnBottomReachedListener().onBottomReached();
            panels.scrollToPosition(panels.getAdapter().getItemCount() - 1);
            return false;
        });
        // From the title, the loop below climbs to the ancestor whose parent is the panel list,
        // i.e. the panel's whole card, so "More" is searched only inside that panel and not in the
        // first panel that has one.
        View card = find(root, panel);
        while (((View) card.getParent()).getId() != R.id.panelListView) card = (View) card.getParent();
        tap(find(card, "More"));
        Activity more = follow(main, com.obritra.naatsharif.Activities.MoreDetailActivity.class);
        View tiles = more.getWindow().getDecorView();
        // The wait ends once either "Gathering Clips" or "About Page" is shown among the tiles, so
        // a tile screen showing neither never meets the condition.
        idleUntil(() -> { layout(tiles, 1920); return find(tiles, "Gathering Clips") != null || find(tiles, "About Page") != null; });
        return more;
    }

    /**
     * Taps the tile titled name on a tile screen and returns the activity of class expected that
     * the tap starts.
     */
    private static <T extends Activity> T open(Activity more, String name, Class<T> expected) throws Exception {
        tap(find(more.getWindow().getDecorView(), name));
        return follow(more, expected);
    }

    /**
     * Opens a fresh tile screen of the panel, then one tile. Tests that open several tiles from
     * one panel call more once and then call open repeatedly, as
     * offlineShowsRetryWhichLoadsTheList does.
     */
    private static <T extends Activity> T openCategory(MainActivity main, String panel, String name, Class<T> expected) throws Exception {
        return open(more(main, panel), name, expected);
    }

    private static ListView list(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.videosLV);
        // The count includes the header row, so a count above 1 means at least one video row has
        // arrived.
        idleUntil(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /** Row i of the list (0 = the header), as the list shows it. */
    private static View row(ListView list, int i) {
        // The row is built through the adapter with no recycled view rather than read as a child
        // of the list, so rows scrolled out of view, such as row 60, can still be checked.
        return list.getAdapter().getView(i, null, list);
    }

    private static void assertRow(View row, String title, String thumbnail) throws Exception {
        assertEquals(title, ((TextView) row.findViewById(R.id.videoTitle)).getText().toString());
        ImageView thumb = row.findViewById(R.id.videoThumb);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(thumb).startsWith(thumbnail));
        // Only the prefix of the loading URI is compared, so text after the thumbnail path is
        // allowed. The wait then lasts until the thumbnail's scale type becomes CENTER_CROP.
        idleUntil(() -> thumb.getScaleType() == ImageView.ScaleType.CENTER_CROP);
    }

    /** Scrolls the list to its last row, as a person would, so its scroll listener sees the end. */
    private static void scrollToEnd(ListView list) {
        layout(list, 1920);
        // The layout before lets the list know the adapter's count. The layout after places the
        // rows, so the scroll listener is told the last row is now visible.
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(list, 1920);
    }

    private static void tap(ListView list, int i) {
        // The row view comes from row, so the item click receives the same header-offset index,
        // e.g. tap(list, 2) opens "Playlist video 2".
        list.performItemClick(row(list, i), i, i);
    }

    /**
     * Holds the active network info taken when going offline, so going back online restores that
     * same object. It is static, so it survives from one test to the next.
     */
    private static android.net.NetworkInfo network;

    private static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the off call records the network. offline(false) without an earlier offline(true)
        // sets whatever network holds, which starts as null.
        if (off) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : network);
    }

    private static String dialogMessage() throws Exception {
        // ProgressDialog extends AlertDialog, so the wait skips loading spinners and ends only at
        // a showing message dialog, such as the retry prompt.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A like tap while logged out opens LoginActivity; reader@example.com signs in there. */
    private static void login(Activity from) throws Exception {
        // The sign-in counts as done once LoginActivity is finishing, so a rejected login leaves
        // the wait unmet.
        LoginActivity login = follow(from, LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_input_email)).setText("reader@example.com");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("reader123");
        login.findViewById(R.id.login_submit_button).performClick();
        idleUntil(login::isFinishing);
    }

    /** Video likes as "id youtube" or "id dailymotion", sorted. */
    private static List<String> videoLikes(List<LikeItem> likes) {
        List<String> out = new ArrayList<>();
        // Type id 1 marks a video like and other likes are dropped, e.g. source name ytp05 with
        // isYoutubeData true becomes "ytp05 youtube".
        for (LikeItem item : likes)
            if (item.getTypeId() == 1) out.add(item.getSourceName() + (item.isYoutubeData() ? " youtube" : " dailymotion"));
        // Sorting makes the comparison ignore the order in which the server or the database
        // returns likes.
        Collections.sort(out);
        return out;
    }

    /** The server's video likes of user 7 (GetLikesAndFavoritesByUserID) become the expected ones, and the app's own agree. */
    private void assertLikes(String... expected) throws Exception {
        List<String> want = new ArrayList<>(java.util.Arrays.asList(expected));
        Collections.sort(want);
        ApiService api = ServiceProvider.getClient(app).create(ApiService.class);
        // The server is polled until its list for user 7 matches, since the like may reach it
        // after the click returns. Only then is the local LikesDatabase compared, once.
        idleUntil(() -> want.equals(videoLikes(api.getLikesAndFavorites(app.getString(R.string.username),
                app.getString(R.string.password), 7, app.getPackageName()).execute().body().getLikes())));
        assertEquals(want, videoLikes(new LikesDatabase(app).getLikes()));
    }

    private static void like(ListView list, int i) {
        row(list, i).findViewById(R.id.videoList_Item_like).performClick();
    }

    // ---- YouTube lists ----

    @Test
    public void playlistCategoryListsVideosWithThumbnailsAndPlaysInWebPlayer() throws Exception {
        VideoListingActivity vla = openCategory(home(), "Browse", "Morning Recitations", VideoListingActivity.class);
        ListView list = list(vla);
        // 13 items is the header plus 12 playlist videos.
        assertEquals(13, list.getAdapter().getCount());
        assertRow(row(list, 2), "Playlist video 2", base + "Images/Videos/ytp02/mqdefault.jpg");
        // The home data sets enabled false: the web player page of the template opens, with the id.
        tap(list, 2);
        YouTubePlayerWebviewActivity web = follow(vla, YouTubePlayerWebviewActivity.class);
        // The expected address is base + "youtube/embed/" + the video id.
        assertEquals(base + "youtube/embed/ytp02", shadowOf((WebView) web.findViewById(R.id.browser_webView)).getLastLoadedUrl());
    }

    @Test
    public void searchCategoryListsVideosAndLoadsNextPageByToken() throws Exception {
        VideoListingActivity vla = openCategory(home(), "All Sections", "Recital Search", VideoListingActivity.class);
        ListView list = list(vla);
        // 51 is the header plus 50 results of the first page. Scrolling to the end must add 10
        // more, giving 61, with the last row at index 60.
        assertEquals(51, list.getAdapter().getCount());
        assertRow(row(list, 1), "Recital 1", base + "Images/Videos/yts01/mqdefault.jpg");
        scrollToEnd(list);
        idleUntil(() -> list.getAdapter().getCount() == 61);
        assertRow(row(list, 60), "Recital 60", base + "Images/Videos/yts60/mqdefault.jpg");
    }

    @Test
    public void tapPausesMusicAndOpensNativePlayerOnTheVideo() throws Exception {
        MainActivity main = home();
        // Registers a 60000 ms duration for the song URL with ShadowMediaPlayer, so prepare and
        // start succeed on the shared player and it is playing before the video opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "SourceFiles/verse-1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer music = MediaPlayerHolder.getInstance();
        music.setDataSource(base + "SourceFiles/verse-1.mp3");
        music.prepare();
        music.start();
        // Handing a RunningServiceInfo for SongService to the ActivityManager shadow makes the
        // song service appear running, and the assertion below expects it to be stopped when the
        // video opens.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // With nativePlayerEnabled on, the tap must open YouTubeFullPagePlayerActivity instead of
        // the web player the playlist test sees.
        ApiConstants.nativePlayerEnabled = true;
        VideoListingActivity vla = openCategory(main, "Browse", "Morning Recitations", VideoListingActivity.class);
        tap(list(vla), 3);
        YouTubeFullPagePlayerActivity player = follow(vla, YouTubeFullPagePlayerActivity.class);
        assertFalse(music.isPlaying());
        assertEquals(SongService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        YouTubePlayerView view = player.findViewById(R.id.youTubePlayerview);
        // Row 3 of the list is ytp03, so the player view must end up on that video id.
        idleUntil(() -> view.getPlayer() != null && "ytp03".equals(view.getPlayer().getVideoId()));
    }

    @Test
    public void singleResultOpensThePlayerAtOnce() throws Exception {
        MainActivity main = launch();
        shadowOf(main).getNextStartedActivity(); // the home screen's permission request
        // A category with dataLimitActive true and dataLimit 1 must open the player on its only
        // result and finish the listing. The same JSON with the keyword changed to gathering
        // drives the Dailymotion listing.
        String one = "{\"id\":12,\"name\":\"One\",\"type\":1,\"keyword\":\"recital\",\"dataLimitActive\":true,\"dataLimit\":1}";
        VideoListingActivity vla = start(VideoListingActivity.class, new Intent(app, VideoListingActivity.class).putExtra("CatgeroryObject", one));
        YouTubePlayerWebviewActivity web = follow(vla, YouTubePlayerWebviewActivity.class);
        assertEquals(base + "youtube/embed/yts01", shadowOf((WebView) web.findViewById(R.id.browser_webView)).getLastLoadedUrl());
        assertTrue(vla.isFinishing());
        DailyMotionMainActiviy dm = start(DailyMotionMainActiviy.class, new Intent(app, DailyMotionMainActiviy.class)
                .putExtra("CatgeroryObject", one.replace("recital", "gathering")));
        DailyMotionPlayerPage page = follow(dm, DailyMotionPlayerPage.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.daily_motion_video_player)).getLastLoadedUrl().contains("/dm01"));
    }

    @Test
    public void quotaExceededReportsTheKeyAndTakesTheServersKey() throws Exception {
        MainActivity main = home();
        // With the key KEY-SPENT-1 the list request is refused for quota. The test expects the app
        // to report that key to YoutubeApiLimitExceed and to take KEY-GOOD-1 from the reply.
        ApiConstants.googleApiKey = "KEY-SPENT-1";
        VideoListingActivity videos = openCategory(main, "Browse", "Morning Recitations", VideoListingActivity.class);
        assertEquals("Please Retry Soon!", dialogMessage());
        idleUntil(() -> "KEY-GOOD-1".equals(ApiConstants.googleApiKey));
        // kept holds the parameters of each request under its endpoint name, and the last report
        // must carry the spent key and the reason quotaExceeded.
        List<java.util.Map<String, String>> reports = server.kept.get("YoutubeApiLimitExceed");
        int reported = reports.size();
        assertEquals("KEY-SPENT-1", reports.get(reported - 1).get("YoutubeApiKey"));
        assertEquals("quotaExceeded", reports.get(reported - 1).get("Reason"));
        // Retry asks with the key the report returned: the list loads and nothing more is reported.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(videos);
        assertEquals(reported, reports.size());
    }

    /**
     * Playlist category JSON, passed as the CatgeroryObject extra in tests that start
     * VideoListingActivity directly: id 11, type 1, playlist PLdemo01.
     */
    private static final String MORNING = "{\"id\":11,\"name\":\"Morning Recitations\",\"type\":1,\"isPlaylist\":true,\"playListCode\":\"PLdemo01\"}";

    /**
     * A step that may throw, so that waits and assertions can run inside serverAnswering.
     */
    private interface Step { void run() throws Exception; }

    /** While the step runs, the stand-in server is replaced by one that answers every request with this status and body. */
    private void serverAnswering(int status, String body, String counted, int[] answered, Step step) throws Exception {
        // The replacement binds the same port as base so the app's URLs still reach it. The normal
        // server is stopped first to free that port.
        int port = java.net.URI.create(base).getPort();
        server.stop();
        com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        // Every path gets the same status and JSON body. After the exchange is closed, the counter
        // rises only for paths containing counted, so answered[0] counts replies to that endpoint.
        down.createContext("/", ex -> {
            byte[] b = body.getBytes();
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
            if (ex.getRequestURI().getPath().contains(counted)) answered[0]++;
        });
        down.start();
        try {
            step.run();
        } finally {
            // Runs even when the step fails: the replacement stops and the backend starts again on
            // the same port from stubs/server/data.json, so later steps see the normal data.
            down.stop(0);
            server = standin.BackendServer.start(port, "stubs/server/data.json");
        }
    }

    @Test
    public void quotaReportAnsweredWithAnErrorKeepsTheKeyAndRetryGoesOn() throws Exception {
        home();
        ApiConstants.googleApiKey = "KEY-SPENT-1";
        VideoListingActivity[] videos = new VideoListingActivity[1];
        // One-element arrays let the lambda hand the activity and the count back, since captured
        // locals must be effectively final.
        int[] answered = {0};
        serverAnswering(403, "{\"error\":{\"code\":403,\"errors\":[{\"reason\":\"quotaExceeded\"}]}}", "YoutubeApiLimitExceed", answered, () -> {
            videos[0] = start(VideoListingActivity.class, new Intent(app, VideoListingActivity.class).putExtra("CatgeroryObject", MORNING));
            assertEquals("Please Retry Soon!", dialogMessage());
            // The key report is answered 403 as well; its reply lands.
            idleUntil(() -> answered[0] == 1);
            // The counter rises right after the reply is sent, so the short sleep gives the client
            // time to receive it. Idling the main looper then runs the app's callback before the
            // server is swapped back.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        });
        // A report answered 403 must leave googleApiKey unchanged.
        assertEquals("KEY-SPENT-1", ApiConstants.googleApiKey);
        // With the server back, Retry is refused for the key again, whose report now gives a new key.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "KEY-GOOD-1".equals(ApiConstants.googleApiKey));
        // The second Retry goes out with KEY-GOOD-1, and the playlist arrives as the header plus
        // 12 videos.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(13, list(videos[0]).getAdapter().getCount());
    }

    @Test
    public void aRequestWithNoAnswerOrRefusedForAnotherReasonShowsTheRetryDialog() throws Exception {
        home();
        // A 403 whose reason is forbidden rather than quotaExceeded must give the maintenance
        // message, not the quota one.
        serverAnswering(403, "{\"error\":{\"code\":403,\"errors\":[{\"reason\":\"forbidden\"}]}}", "youtube", new int[1], () -> {
            start(VideoListingActivity.class, new Intent(app, VideoListingActivity.class).putExtra("CatgeroryObject", MORNING));
            assertEquals("our system is under maintenance", dialogMessage());
        });
        // Clears the recorded dialogs, so the next dialogMessage waits for a new dialog rather
        // than the one still showing.
        ShadowAlertDialog.reset();
        // A server that takes the connection and never answers: the request times out.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            // Port 0 in the socket above picks a free port, and the socket accepts connections but
            // never replies. Only the playlist template is pointed at it, and the socket is closed
            // after the check.
            ApiConstants.youtubePlaylistUrlTemplate = "http://127.0.0.1:" + silent.getLocalPort() + "/{playlistId}?key={Key}&maxResults={maxResults}";
            start(VideoListingActivity.class, new Intent(app, VideoListingActivity.class).putExtra("CatgeroryObject", MORNING));
            assertEquals("our system is under maintenance", dialogMessage());
        }
    }

    @Test
    public void aFailedPageIsAskedForAgainWhenThePersonScrollsOn() throws Exception {
        VideoListingActivity vla = openCategory(home(), "All Sections", "Recital Search", VideoListingActivity.class);
        ListView list = list(vla);
        // The template is saved so it can be put back. Pointing search at base + "missing" makes
        // the next-page request fail.
        String template = ApiConstants.youtubeSearchUrlTemplate;
        ApiConstants.youtubeSearchUrlTemplate = base + "missing?q={query}&key={Key}&maxResults={maxResults}";
        scrollToEnd(list);
        View loader = vla.findViewById(R.id.video_loader);
        // The next layout asks for the page, which fails: its loader hides again.
        idleUntil(() -> loader.getVisibility() == View.GONE);
        // Still 51: the failed page added nothing.
        assertEquals(51, list.getAdapter().getCount());
        // With the template back, the TOUCH_SCROLL state sent below stands for the person dragging
        // the list. The test expects that state to let the listing ask for the failed page again
        // once the end is reached.
        ApiConstants.youtubeSearchUrlTemplate = template;
        // The person drags the list on (the list tells its scroll listener so), and it reaches the end again.
        vla.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scrollToEnd(list);
        idleUntil(() -> list.getAdapter().getCount() == 61);
    }

    @Test
    public void otherErrorsShowTheRetryDialog() throws Exception {
        MainActivity main = home();
        // Both templates point at missing paths. The YouTube listing must show "our system is
        // under maintenance", while the Dailymotion one must show "Please Try Again".
        ApiConstants.youtubePlaylistUrlTemplate = base + "missing/{playlistId}?key={Key}&maxResults={maxResults}";
        ApiConstants.dailymotionSearchUrlTemplate = base + "missing?search={query}&page={page}&limit={maxResults}";
        openCategory(main, "Browse", "Morning Recitations", VideoListingActivity.class);
        assertEquals("our system is under maintenance", dialogMessage());
        ShadowAlertDialog.reset();
        openCategory(main, "All Sections", "Gathering Clips", DailyMotionMainActiviy.class);
        assertEquals("Please Try Again", dialogMessage());
    }

    @Test
    public void offlineShowsRetryWhichLoadsTheList() throws Exception {
        MainActivity main = home();
        // Both tile screens are opened while still online, since reaching them goes through the
        // home panels.
        Activity browse = more(main, "Browse"), sections = more(main, "All Sections");
        offline(true);
        try {
            // Each listing opens offline and shows its no-internet layout. With the network back,
            // its retry button must load rows beyond the header, and the network goes off again
            // before the next listing opens.
            for (Activity list : new Activity[]{open(browse, "Morning Recitations", VideoListingActivity.class),
                    open(sections, "Gathering Clips", DailyMotionMainActiviy.class)}) {
                assertEquals(View.VISIBLE, list.findViewById(R.id.vl_no_internet_layout).getVisibility());
                offline(false);
                list.findViewById(R.id.vl_retry_button).performClick();
                assertTrue(list(list).getAdapter().getCount() > 1);
                offline(true);
            }
        } finally {
            // Restores the network even if an assertion fails, since the network state set on the
            // shadow would otherwise stay null.
            offline(false);
        }
    }

    // ---- Dailymotion ----

    @Test
    public void dailymotionListPagesByPageAndOpensItsPlayer() throws Exception {
        DailyMotionMainActiviy dm = openCategory(home(), "All Sections", "Gathering Clips", DailyMotionMainActiviy.class);
        ListView list = list(dm);
        // Dailymotion thumbnails are expected under base + Images/Apps/CategoryData/ as id + .png,
        // unlike the YouTube path.
        assertRow(row(list, 1), "Gathering clip 1", base + "Images/Apps/CategoryData/dm01.png");
        scrollToEnd(list);
        // Reaching the end must bring the list to 61 rows, with the last clip at index 60.
        idleUntil(() -> list.getAdapter().getCount() == 61);
        assertRow(row(list, 60), "Gathering clip 60", base + "Images/Apps/CategoryData/dm60.png");
        tap(list, 4);
        DailyMotionPlayerPage page = follow(dm, DailyMotionPlayerPage.class);
        // Row 4 is dm04, and matching "/dm04?" requires the id to be followed by a query string.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.daily_motion_video_player)).getLastLoadedUrl().contains("/dm04?"));
    }

    // ---- the other players ----

    /** CustomVideoPlayerActivity as the browser starts it on a caught PlayMovieUrl link (PushTest), and the cast player. */
    @Test
    public void customAndCastPlayersPlayTheLinkTheyAreGiven() throws Exception {
        // Both players take the movie address from the PlayMovieUrl extra.
        assertPlays(start(CustomVideoPlayerActivity.class, new Intent(app, CustomVideoPlayerActivity.class)
                .putExtra("PlayMovieUrl", base + "SourceFiles/clip.mp4")));
        String movie = base + "SourceFiles/cast.mp4";
        CustomCastPlayerActivity cast = start(CustomCastPlayerActivity.class, new Intent(app, CustomCastPlayerActivity.class).putExtra("PlayMovieUrl", movie));
        assertPlays(cast);
        // Back on the screen after leaving it, a new player buffers (progress shown) and then is ready (hidden).
        cast.onStop();
        cast.onStart();
        View progress = cast.findViewById(R.id.progressBar2);
        List<String> seen = new ArrayList<>();
        ((PlayerView) cast.findViewById(R.id.player_view)).getPlayer().addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                // Records each state with the progress bar's visibility at that moment, e.g. "2
                // shown" for STATE_BUFFERING.
                seen.add(state + (progress.getVisibility() == View.VISIBLE ? " shown" : " hidden"));
            }
        });
        assertPlays(cast);
        // Exactly two transitions are expected, so any further state change would fail the test.
        assertEquals(java.util.Arrays.asList(Player.STATE_BUFFERING + " shown", Player.STATE_READY + " hidden"), seen);
    }

    /** The player prepares the link: the ExoPlayer stand-in reports buffering, then ready, and the progress bar hides. */
    private static void assertPlays(Activity player) throws Exception {
        PlayerView view = player.findViewById(R.id.player_view);
        idleUntil(() -> view.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(view.getPlayer().getPlayWhenReady());
        // Once the player is ready, the progress bar must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.progressBar2).getVisibility());
    }

    // ---- likes ----

    private static VideoItem detailVideo() {
        // Only id, title and description are set. The detail screen receives this object as the
        // videoId extra, and the like check expects the thumbnail built from the id.
        VideoItem video = new VideoItem();
        video.setVideoId("ytp05");
        video.setTitle("Playlist video 5");
        video.setDescription("Video 5 of the morning playlist");
        return video;
    }

    @Test
    public void detailScreenPlaysSharesReviewsAndLikes() throws Exception {
        launch();
        VideoDetailScreenActivity detail = start(VideoDetailScreenActivity.class,
                new Intent(app, VideoDetailScreenActivity.class).putExtra("videoId", detailVideo()));
        YouTubePlayerFragment fragment = (YouTubePlayerFragment) detail.getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);
        // The fragment's player must end up on ytp05, the id from detailVideo.
        idleUntil(() -> fragment.getPlayer() != null && "ytp05".equals(fragment.getPlayer().getVideoId()));

        // Share must start a chooser whose wrapped intent's text contains "id=" plus the package
        // name. Review must start an activity whose data URI mentions the package.
        detail.findViewById(R.id.video_detail_share_btn).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));
        detail.findViewById(R.id.video_detail_review_btn).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getData().toString().contains(app.getPackageName()));

        // The first like tap while logged out leads to LoginActivity. After sign-in, the second
        // tap records the like.
        detail.findViewById(R.id.video_detail_like_btn).performClick();
        login(detail);
        detail.findViewById(R.id.video_detail_like_btn).performClick();
        assertLikes("ytp05 youtube");
        // The stored like's image must be the YouTube thumbnail for ytp05 under the base set in
        // @Before.
        for (LikeItem item : new LikesDatabase(app).getLikes())
            if (item.getTypeId() == 1) assertEquals(base + "Images/Videos/ytp05/mqdefault.jpg", item.getImage());
        // A third tap on the same button removes the like, so the server and the database must
        // then hold no video likes.
        detail.findViewById(R.id.video_detail_like_btn).performClick();
        assertLikes();
    }

    @Test
    public void likeAndUnlikeInTheListsAndInTheLikedRows() throws Exception {
        MainActivity main = home();
        VideoListingActivity vla = openCategory(main, "Browse", "Morning Recitations", VideoListingActivity.class);
        ListView youtube = list(vla);
        like(youtube, 1);
        login(vla);
        like(youtube, 1);
        assertLikes("ytp01 youtube");
        DailyMotionMainActiviy dm = openCategory(main, "All Sections", "Gathering Clips", DailyMotionMainActiviy.class);
        ListView dailymotion = list(dm);
        // Already logged in, a single tap adds the Dailymotion like.
        like(dailymotion, 2);
        assertLikes("ytp01 youtube", "dm02 dailymotion");
        // Tapping the same YouTube row twice turns its like off, then on again, and leaves the
        // Dailymotion like alone.
        like(youtube, 1);
        assertLikes("dm02 dailymotion");
        like(youtube, 1);
        assertLikes("ytp01 youtube", "dm02 dailymotion");

        // The liked videos, reached from the list's menu: the like icon of a row unlikes it.
        shadowOf(vla).clickMenuItem(R.id.action_menu_fav_likes);
        // The menu item was triggered through the activity's shadow above, and it must start
        // FavAndLikesActivity.
        FavAndLikesActivity likes = follow(vla, FavAndLikesActivity.class);
        View root = likes.getWindow().getDecorView();
        final ListView[] rows = new ListView[1];
        // The liked list is looked up in the decor view after each layout, since it may not exist
        // yet. Both the ListView and its adapter must be present.
        idleUntil(() -> { layout(root, 1920); rows[0] = root.findViewById(R.id.videoLikeListView); return rows[0] != null && rows[0].getAdapter() != null; });
        assertEquals(2, rows[0].getAdapter().getCount());
        // Two rows, one per liked video. Tapping row 0's like icon removes that row at once, so
        // the other video becomes row 0 and the second tap removes it.
        row(rows[0], 0).findViewById(R.id.videoList_Item_like).performClick();
        assertEquals(1, rows[0].getAdapter().getCount());
        row(rows[0], 0).findViewById(R.id.videoList_Item_like).performClick();
        assertLikes();
    }
}
