/*
 * Drives the audio screens as a person would. Each test starts from the launcher through
 * AppHost.launch, taps the views that are shown, and checks the shown texts, Robolectric's media
 * player and toasts, and the likes the server holds. Static state is reset before each test, and
 * the SongService that runService built is destroyed after it, since statics outlive one test in
 * the same process. Every song file is registered as 60 s long, so idling the main looper for 61 s
 * ends a song. Playback and likes are checked at their source too: the player's data source and a
 * direct POST to the server.
 */
package com.obritra.naatsharif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obritra.naatsharif.Activities.AudioDetailActivity;
import com.obritra.naatsharif.Activities.AudioListingActivity;
import com.obritra.naatsharif.Activities.LoginActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.Activities.MediaPlayerHolder;
import com.obritra.naatsharif.Activities.SoundCloudAudioListingActivity;
import com.obritra.naatsharif.Services.SongService;
import com.obritra.naatsharif.utilities.AppState;
import com.obritra.naatsharif.utilities.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/** Audio lists, now playing, background playback, likes; each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppHost {

    /**
     * Static so that the static helpers can reach it; reset assigns it before each test.
     */
    static Application app;
    /**
     * The server's root URL. Every media file and request URL in these tests is built on it.
     */
    static String base() { return app.getString(R.string.domain_base_url); }
    ServiceController<SongService> service;

    /**
     * Destroying the service releases the shared player, which the tests read through
     * MediaPlayerHolder.getPlayer. Stopping ImageLoader ends its pending loads before the next
     * test.
     */
    @org.junit.After
    public void stopService() {
        if (service != null) service.destroy();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
    }

    /**
     * AppState, MediaPlayerHolder, Utils.mediaItems and AudioDetailActivity.isVisible are static
     * and would otherwise carry one test's playback into the next.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        MediaPlayerHolder.instance = null;
        AppState.items = new ArrayList<>();
        AppState.counter = 0;
        AppState.playSongHandler = AppState.playPauseHandler = null;
        AppState.startedFromAddToQueue = AppState.isPaused = AppState.autoPlayNext = false;
        Utils.mediaItems.clear();
        AudioDetailActivity.isVisible = false;
        // ShadowMediaPlayer can only prepare a data source it has media info for. So each file is
        // registered both bare and with the "?client_id=" suffix, with a 60000 ms duration and no
        // preparation delay.
        for (String s : new String[]{"verse-1", "verse-2", "verse-3", "verse-4", "sc-9101", "sc-9102"})
            for (String q : new String[]{"", "?client_id="})
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base() + "SourceFiles/MP3/" + s + ".mp3" + q),
                        new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    // ---- helpers: find and tap what a person sees ----

    static View find(View v, String text) {
        // Searches depth first, skips any view that is not visible together with its subtree, and
        // returns the first exact text match or null.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * Measures and lays out the whole window at 1080×1920, so that lists create their child views
     * before the tests look them up.
     */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The song list's row, laid out. */
    static View row(Activity a, int position) throws Exception {
        // Waits for the adapter, because the list is filled only after its request returns.
        RecyclerView list = a.findViewById(R.id.audioListingRecycleView);
        idleUntil(() -> list.getAdapter() != null);
        // The 6000 px height lets every row of these short lists get a view holder. A row that is
        // not laid out has no holder, and itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A null active network makes NetworkUtils.isNetworkAvailable false. Otherwise a connected
     * Wi-Fi network is set.
     */
    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(off ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** The home panel (a child of the panel list) whose title is shown. */
    static View panel(MainActivity main, String title) {
        // Lays the screen out first, since panel rows exist only after layout. Returns null until
        // a panel with that title is shown, which is why callers wrap it in idleUntil.
        layout(main);
        ViewGroup panels = main.findViewById(R.id.panelListView);
        for (int i = 0; i < panels.getChildCount(); i++)
            if (find(panels.getChildAt(i), title) != null) return panels.getChildAt(i);
        return null;
    }

    /** Home → the "Listen" audio panel's View All → the server audio list of category 21. */
    static AudioListingActivity openVerses(MainActivity main) throws Exception {
        idleUntil(() -> panel(main, "Listen") != null);
        panel(main, "Listen").findViewById(R.id.audio_panel_view_all_btn).performClick();
        // follow fails unless the View All tap starts AudioListingActivity.
        return follow(main, AudioListingActivity.class);
    }

    /** Runs the SongService the app last started, as the system would. */
    SongService runService() {
        // Robolectric does not run a started service by itself, so the last start intent is taken,
        // checked to be SongService, and run through create and startCommand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SongService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = started.getComponent();
        // Listing the service as running makes Utils.isServiceRunning find it, as it would on a
        // device.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return service.get();
    }

    static String playing() throws Exception {
        // Waits until the shared player is playing, then names the file by comparing its data
        // source with each known file. Returns null if no file matches.
        idleUntil(() -> MediaPlayerHolder.instance != null && MediaPlayerHolder.instance.isPlaying());
        for (String s : new String[]{"verse-1.mp3", "verse-2.mp3", "verse-3.mp3", "verse-4.mp3", "sc-9101.mp3?client_id="})
            if (shadowOf(MediaPlayerHolder.instance).getDataSource().equals(DataSource.toDataSource(base() + "SourceFiles/MP3/" + s))) return s;
        return null;
    }

    static void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling lets the receivers run before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void mediaKey(int code) {
        // Only ACTION_DOWN is sent. The package is set so the broadcast reaches the app's own
        // media button receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Called after a like tap made while logged out, which must open LoginActivity. It signs in
     * and waits until the login screen finishes.
     */
    static void login(Activity from) throws Exception {
        LoginActivity login = follow(from, LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_input_email)).setText("reader@example.com");
        ((TextView) login.findViewById(R.id.login_input_password)).setText("reader123");
        login.findViewById(R.id.login_submit_button).performClick();
        idleUntil(login::isFinishing);
    }

    /** The server's likes of user 7, as GetLikesAndFavoritesByUserID answers them. */
    static String serverLikes() throws Exception {
        // Posts the form directly to the server, outside the app, so the assertions read what the
        // server stored rather than what the screen shows.
        HttpURLConnection c = (HttpURLConnection) new URL(base() + "appService/GetLikesAndFavoritesByUserID").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write("UserNameService=appuser&UserNamePassword=apppass&UserID=7&PackageID=x".getBytes());
        }
        try (InputStream in = c.getInputStream()) {
            String s = new String(in.readAllBytes());
            // Cuts the reply before its favorites key, so a contains check matches only the likes
            // part.
            return s.substring(0, s.indexOf("\"favorites\""));
        }
    }

    /** The heart a row shows, drawn from the local likes. */
    static int heart(View row) {
        // getCreatedFromResId gives the resource the heart drawable came from, so callers compare
        // it with mipmap ids.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.audio_List_Item_like)).getDrawable()).getCreatedFromResId();
    }

    // ---- jobs ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real typefaces, so that bold shows
    public void serverAudioCategoryListsSongsUnderHeaderAndPlayAll() throws Exception {
        AudioListingActivity list = openVerses(launch());
        // Row 0 is the header, with the title and subtitle.
        assertEquals("[Verses Audio, Recorded verses to listen to]", texts(row(list, 0)).toString());
        assertTrue(((TextView) find(row(list, 0), "Verses Audio")).getTypeface().isBold());
        assertNotNull(row(list, 1).findViewById(R.id.audio_list_item_play_all));
        // A header, a play-all row and four songs make 6 items, so song n sits at row n+1: row 2
        // is the first song and row 5 the last.
        assertEquals(6, ((RecyclerView) list.findViewById(R.id.audioListingRecycleView)).getAdapter().getItemCount());
        assertEquals("[Morning Verse]", texts(row(list, 2)).toString());
        assertEquals("[Short Verse]", texts(row(list, 5)).toString());
    }

    @Test
    public void offlineShowsRetryAndRetryLoads() throws Exception {
        MainActivity main = launch();
        offline(true);
        AudioListingActivity list = openVerses(main);
        assertEquals(View.VISIBLE, list.findViewById(R.id.audio_list_no_internet_layout).getVisibility());
        // Retry while still offline must leave the no-internet layout shown.
        list.findViewById(R.id.audio_list_retry_button).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.audio_list_no_internet_layout).getVisibility());
        offline(false);
        list.findViewById(R.id.audio_list_retry_button).performClick();
        assertEquals("[Night Verse]", texts(row(list, 4)).toString());
    }

    @Test
    public void serverErrorShowsDialog() throws Exception {
        // For the list request the server answers with its error object instead of the list.
        MainActivity main = launch();
        com.sun.net.httpserver.HttpServer down = ImagesTest.serverDown();
        try {
            openVerses(main);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Our Server is under Maintaince",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            ImagesTest.serverUp(down);
        }
    }

    @Test
    public void errorStatusShowsTheServerDialogAndRetryLoadsTheList() throws Exception {
        // The list request is answered with an HTTP error status, so the reply has no body.
        MainActivity main = launch();
        // Waits for the home panel before the server goes down, so that only the list request
        // meets the error.
        idleUntil(() -> panel(main, "Listen") != null);
        com.sun.net.httpserver.HttpServer down = ImagesTest.serverDown(500);
        AudioListingActivity list;
        try {
            list = openVerses(main);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Our Server is under Maintaince",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            ImagesTest.serverUp(down);
        }
        // The positive button is pressed after the server is back up, and it loads the list again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[Morning Verse]", texts(row(list, 2)).toString());
        assertEquals(6, ((RecyclerView) list.findViewById(R.id.audioListingRecycleView)).getAdapter().getItemCount());
        // The SoundCloud playlist and search requests answered with an error status (a path the server does not know).
        com.obritra.naatsharif.utilities.ApiConstants.soundcloudPlaylistUrlTemplate =
                base() + "missing/soundcloud/{playlistId}?client_id={clientId}&limit={maxResults}";
        com.obritra.naatsharif.utilities.ApiConstants.soundcloudSearchUrlTemplate =
                base() + "missing/soundcloud?client_id={clientid}&q={keyword}&limit={maxResults}";
        for (String category : new String[]{"{\"id\":22,\"name\":\"Calm Tracks Playlist\",\"type\":2,\"isPlaylist\":true,\"playListCode\":\"9001\",\"dataLimit\":20}",
                "{\"id\":23,\"name\":\"Calm Tracks Search\",\"type\":2,\"keyword\":\"calm\",\"dataLimit\":20}"}) {
            // Cleared before each start, so the latest dialog belongs to this run.
            ShadowAlertDialog.reset();
            start(SoundCloudAudioListingActivity.class, new Intent(main, SoundCloudAudioListingActivity.class)
                    .putExtra("source", 200).putExtra("CatgeroryObject", category));
            // ProgressDialog is an AlertDialog, so the loading dialog is skipped until the error
            // dialog appears.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
            assertEquals("Our Server is under Maintaince",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void soundCloudPlaylistAndSearchListTracks() throws Exception {
        MainActivity main = launch();
        // Scrolled to the bottom, the home loads page 1; panel 7's More lists its categories.
        RecyclerView panels = main.findViewById(R.id.panelListView);
        // Scrolling to the bottom triggers the next page. The loop lays out and scrolls again
        // until the panel list holds more than 6 items.
        idleUntil(() -> { layout(main); main.findViewById(R.id.main_scroll_view).scrollTo(0, 100000);
            return panels.getAdapter().getItemCount() > 6; });
        // Brings the seventh panel into view so that it gets laid out.
        panels.scrollToPosition(6);
        idleUntil(() -> panel(main, "All Sections") != null);
        find(panel(main, "All Sections"), "More").performClick();
        Activity more = follow(main, com.obritra.naatsharif.Activities.MoreDetailActivity.class);
        idleUntil(() -> { layout(more); return find(more.getWindow().getDecorView(), "Calm Tracks Playlist") != null; });
        find(more.getWindow().getDecorView(), "Calm Tracks Playlist").performClick();
        SoundCloudAudioListingActivity playlist = follow(more, SoundCloudAudioListingActivity.class);
        // Every opener picks this screen by isPlaylist, so a search category never comes here:
        // it is opened as they open it.
        assertEquals("[Calm track 1]", texts(row(playlist, 2)).toString());
        // Seven items with the first track at row 2 means five tracks.
        assertEquals(7, ((RecyclerView) playlist.findViewById(R.id.audioListingRecycleView)).getAdapter().getItemCount());
        Intent search = new Intent(main, SoundCloudAudioListingActivity.class)
                .putExtra("CatgeroryObject", "{\"id\":23,\"name\":\"Calm Tracks Search\",\"type\":2,\"keyword\":\"calm\",\"dataLimit\":20}")
                .putExtra("source", 200);
        SoundCloudAudioListingActivity found = start(SoundCloudAudioListingActivity.class, search);
        // Track n sits at row n+1 here too: track 8 is at row 9.
        assertEquals("[Calm track 8]", texts(row(found, 9)).toString());
    }

    @Test
    public void tapOnSongOpensNowPlayingAndPlaysIt() throws Exception {
        AudioListingActivity list = openVerses(launch());
        // Row 3 is the second song, so verse-2.mp3 plays.
        row(list, 3).findViewById(R.id.audioText).performClick();
        AudioDetailActivity detail = follow(list, AudioDetailActivity.class);
        runService();
        assertEquals("verse-2.mp3", playing());
        assertEquals("Evening Verse", ((TextView) detail.findViewById(R.id.audio_detail_title)).getText().toString());
    }

    @Test
    public void playAllPlaysFromFirstSongAndNextPreviousMove() throws Exception {
        AudioListingActivity list = openVerses(launch());
        row(list, 1).findViewById(R.id.audio_list_item_play_all).performClick();
        AudioDetailActivity detail = follow(list, AudioDetailActivity.class);
        runService();
        assertEquals("verse-1.mp3", playing());
        broadcast("com.obritra.naatsharif.next");
        assertEquals("verse-2.mp3", playing());
        assertEquals("Evening Verse", ((TextView) detail.findViewById(R.id.audio_detail_title)).getText().toString());
        broadcast("com.obritra.naatsharif.previous");
        broadcast("com.obritra.naatsharif.previous");
        // From the first of four songs, two steps back wrap to the last: (0 - 1 + 4) % 4 = 3,
        // which is verse-4.mp3.
        assertEquals("verse-4.mp3", playing());
    }

    @Test
    public void notificationButtonsAndMediaKeysDoWhatTheySay() throws Exception {
        AudioListingActivity list = openVerses(launch());
        row(list, 2).findViewById(R.id.audioText).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        // The controller is built here instead of through follow, so the screen can later be
        // paused and stopped.
        org.robolectric.android.controller.ActivityController<AudioDetailActivity> screen =
                Robolectric.buildActivity(AudioDetailActivity.class, next[0]).setup();
        AudioDetailActivity detail = screen.get();
        runService();
        MediaPlayer player = MediaPlayerHolder.instance;
        // Row 2 is the first song, verse-1.mp3.
        assertEquals("verse-1.mp3", playing());
        broadcast("com.obritra.naatsharif.pause");
        assertFalse(player.isPlaying());
        assertEquals(app.getString(R.string.play), ((TextView) detail.findViewById(R.id.audio_detail_play_pause)).getText().toString());
        broadcast("com.obritra.naatsharif.play");
        assertTrue(player.isPlaying());
        // The play/pause key toggles: here the song is playing, so the key pauses it.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("verse-2.mp3", playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("verse-1.mp3", playing());
        // With the now-playing screen stopped, the open broadcast must start it again.
        screen.pause().stop();
        broadcast("com.obritra.naatsharif.open");
        Intent open;
        // Skips other started activities until the one for AudioDetailActivity.
        do open = shadowOf(app).getNextStartedActivity();
        while (!AudioDetailActivity.class.getName().equals(open.getComponent() == null ? null : open.getComponent().getClassName()));
        assertEquals(2, open.getIntExtra("tag", 0));
        broadcast("com.obritra.naatsharif.delete");
        // The delete action stops the service. Destroying it must then clear the shared player and
        // release it, leaving the shadow player in END.
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(MediaPlayerHolder.getPlayer());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void addToQueueStartsServiceWithTheSongOrAddsItOnce() throws Exception {
        // The queue is preloaded with an entry that uses row 5's file.
        AppState.items = new ArrayList<>(Collections.singletonList(new com.obritra.naatsharif.model.AudioItem(9, "Old", "", false, "verse-4.mp3")));
        AudioListingActivity list = openVerses(launch());
        row(list, 4).findViewById(R.id.audio_List_Item_addtoqueue).performClick();
        // Adding to the queue with no service running starts the service with that song: row 4 is
        // verse-3.mp3.
        runService();
        assertEquals("verse-3.mp3", playing());
        row(list, 5).findViewById(R.id.audio_List_Item_addtoqueue).performClick();
        // Although the preloaded entry uses the same file, the first add of row 5 still reports it
        // added.
        assertEquals("Song Added in List", ShadowToast.getTextOfLatestToast());
        row(list, 5).findViewById(R.id.audio_List_Item_addtoqueue).performClick();
        assertEquals("Song Already in List", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppState.items.size());
        // When the first song ends the queue goes on to the added one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals("verse-4.mp3", playing());
    }

    @Test
    public void likeAndUnlikeInListNeedsLoginAndAgreesWithServer() throws Exception {
        AudioListingActivity list = openVerses(launch());
        // While logged out, the like tap opens the login screen, which login follows.
        row(list, 2).findViewById(R.id.audio_List_Item_like).performClick();
        login(list);
        row(list, 2).findViewById(R.id.audio_List_Item_like).performClick();
        idleUntil(() -> serverLikes().contains("\"id\":2101"));
        // The filled heart shows once the server holds the like.
        assertEquals(R.mipmap.ic_new_fill_heart, heart(row(list, 2)));
        row(list, 2).findViewById(R.id.audio_List_Item_like).performClick();
        idleUntil(() -> !serverLikes().contains("\"id\":2101"));
        assertEquals(R.mipmap.ic_heartnew, heart(row(list, 2)));
    }

    @Test
    public void likeAndUnlikeInNowPlayingAgreesWithServer() throws Exception {
        AudioListingActivity list = openVerses(launch());
        row(list, 3).findViewById(R.id.audioText).performClick();
        AudioDetailActivity detail = follow(list, AudioDetailActivity.class);
        layout(detail);
        ListView songs = detail.findViewById(R.id.audio_detail_list);
        // Child 1 of the now-playing list is the song whose like the server stores under 2102.
        // This screen uses other heart images than the list.
        songs.getChildAt(1).findViewById(R.id.audio_List_Item_like).performClick();
        login(detail);
        songs.getChildAt(1).findViewById(R.id.audio_List_Item_like).performClick();
        idleUntil(() -> serverLikes().contains("\"id\":2102"));
        assertEquals(R.mipmap.videolistitem_image_like_btn, heart(songs.getChildAt(1)));
        songs.getChildAt(1).findViewById(R.id.audio_List_Item_like).performClick();
        idleUntil(() -> !serverLikes().contains("\"id\":2102"));
        assertEquals(R.mipmap.videolistitem_like_image, heart(songs.getChildAt(1)));
    }

    @Test
    public void likedAudioRowUnlikeAgreesWithServer() throws Exception {
        AudioListingActivity list = openVerses(launch());
        row(list, 2).findViewById(R.id.audio_List_Item_like).performClick();
        login(list);
        // Row 5 is Short Verse, the song the likes screen then shows first.
        row(list, 5).findViewById(R.id.audio_List_Item_like).performClick();
        idleUntil(() -> serverLikes().contains("\"id\":2104"));
        shadowOf(list).clickMenuItem(R.id.action_menu_fav_likes);
        Activity likes = follow(list, com.obritra.naatsharif.Activities.FavAndLikesActivity.class);
        idleUntil(() -> { layout(likes); return likes.findViewById(R.id.audioLikeListView) != null
                && ((ListView) likes.findViewById(R.id.audioLikeListView)).getChildCount() > 0; });
        ListView rows = likes.findViewById(R.id.audioLikeListView);
        assertEquals("[Short Verse]", texts(rows.getChildAt(0)).toString());
        rows.getChildAt(0).findViewById(R.id.audio_List_Item_like).performClick();
        idleUntil(() -> !serverLikes().contains("\"id\":2104"));
        // Unliking on the likes screen removes the row from its adapter too.
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeAudioPanelShowsSongsAndOpensCategory() throws Exception {
        MainActivity main = launch();
        idleUntil(() -> panel(main, "Listen") != null);
        // The panel shows its title, its subtitle, three songs and View All, in that order.
        assertEquals("[Listen, About the listen panel, Morning Verse, Evening Verse, Night Verse, View All]",
                texts(panel(main, "Listen")).toString());
        assertTrue(((TextView) panel(main, "Listen").findViewById(R.id.audio_panel_view_all_btn)).getTypeface().isBold());
        RecyclerView panel = panel(main, "Listen").findViewById(R.id.audio_panel_RV);
        layout(main);
        View rowView = panel.getLayoutManager().findViewByPosition(1);
        float x = rowView.getLeft() + 5, y = rowView.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A down/up pair is dispatched instead of performClick, so the tap goes through the list's
        // own touch handling.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AudioListingActivity list = follow(main, AudioListingActivity.class);
        assertEquals("[Morning Verse]", texts(row(list, 2)).toString());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aFinishedSongPausesButPlayAllGoesOn() throws Exception {
        AudioListingActivity list = openVerses(launch());
        row(list, 4).findViewById(R.id.audioText).performClick();
        AudioDetailActivity single = follow(list, AudioDetailActivity.class);
        runService();
        assertEquals("verse-3.mp3", playing());
        // Idles past the song's 60 s length. A song played alone must end paused, with the play
        // label shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertFalse(MediaPlayerHolder.instance.isPlaying());
        assertEquals(app.getString(R.string.play), ((TextView) single.findViewById(R.id.audio_detail_play_pause)).getText().toString());
        row(list, 1).findViewById(R.id.audio_list_item_play_all).performClick();
        follow(list, AudioDetailActivity.class);
        assertEquals("verse-1.mp3", playing());
        // Under play-all, the end of a song moves on to the next one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals("verse-2.mp3", playing());
    }

    @Test
    public void aSongThatFailsToPlayEndsAsAFinishedOne() throws Exception {
        // Morning Verse breaks off with a stream error a second in.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Registered after reset, this entry replaces the bare verse-1.mp3 entry. The query-string
        // entry still has no error.
        broken.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base() + "SourceFiles/MP3/verse-1.mp3"), broken);
        AudioListingActivity list = openVerses(launch());
        row(list, 1).findViewById(R.id.audio_list_item_play_all).performClick();
        follow(list, AudioDetailActivity.class);
        runService();
        // Two seconds is past the error at one second, so play-all must already have moved to the
        // next song.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("verse-2.mp3", playing());
        // Played alone, it shows as paused, with no loading indicator left.
        row(list, 2).findViewById(R.id.audioText).performClick();
        AudioDetailActivity single = follow(list, AudioDetailActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(MediaPlayerHolder.instance.isPlaying());
        assertEquals(app.getString(R.string.play), ((TextView) single.findViewById(R.id.audio_detail_play_pause)).getText().toString());
        assertEquals(View.GONE, single.findViewById(R.id.audio_detail_progress).getVisibility());
    }

    @Test
    public void nowPlayingRowPlaysItsSongAndTogglesPause() throws Exception {
        AudioListingActivity list = openVerses(launch());
        row(list, 1).findViewById(R.id.audio_list_item_play_all).performClick();
        AudioDetailActivity detail = follow(list, AudioDetailActivity.class);
        runService();
        ListView songs = detail.findViewById(R.id.audio_detail_list);
        // ListView rebinds its child rows only on layout, so the list is laid out again before
        // each lookup.
        layout(detail);
        songs.getChildAt(2).findViewById(R.id.audio_List_Item_play).performClick();
        assertEquals("verse-3.mp3", playing());
        assertEquals("Night Verse", ((TextView) detail.findViewById(R.id.audio_detail_title)).getText().toString());
        layout(detail);
        // Tapping the playing row again pauses it, and a third tap resumes the same song.
        songs.getChildAt(2).findViewById(R.id.audio_List_Item_play).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MediaPlayerHolder.instance.isPlaying());
        layout(detail);
        songs.getChildAt(2).findViewById(R.id.audio_List_Item_play).performClick();
        assertEquals("verse-3.mp3", playing());
    }

    @Test
    public void offlineLikeAndQueueOnlyToast() throws Exception {
        AudioListingActivity list = openVerses(launch());
        row(list, 2).findViewById(R.id.audio_List_Item_like).performClick();
        login(list);
        offline(true);
        row(list, 2).findViewById(R.id.audio_List_Item_like).performClick();
        // This text ends with a space and the queue toast's does not; each assertion matches its
        // text exactly.
        assertEquals("Please Check Your Internet Connection! ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_heartnew, heart(row(list, 2)));
        row(list, 2).findViewById(R.id.audio_List_Item_addtoqueue).performClick();
        assertEquals("Please Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        // When offline, adding to the queue must not start SongService.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void soundCloudLikeSendsTheTrackWithItsStreamKeyAndUnlikeRemovesIt() throws Exception {
        MainActivity main = launch();
        Intent open = new Intent(main, SoundCloudAudioListingActivity.class).putExtra("source", 200)
                .putExtra("CatgeroryObject", "{\"id\":23,\"name\":\"Calm Tracks Search\",\"type\":2,\"keyword\":\"calm\",\"dataLimit\":20}");
        SoundCloudAudioListingActivity list = start(SoundCloudAudioListingActivity.class, open);
        // Row 4 holds the third track.
        row(list, 4).findViewById(R.id.audio_List_Item_like).performClick();
        login(list);
        row(list, 4).findViewById(R.id.audio_List_Item_like).performClick();
        // The stored like carries the track id, its stream URL with the client_id suffix, type 2
        // and the title, matched as the reply encodes them.
        idleUntil(() -> serverLikes().contains("{\"id\":9103,\"sourceName\":\"" + base() + "SourceFiles/MP3/sc-9103.mp3?client_id\\u003d\",\"typeId\":2,\"title\":\"Calm track 3\""));
        assertEquals(R.mipmap.ic_new_fill_heart, heart(row(list, 4)));
        row(list, 4).findViewById(R.id.audio_List_Item_like).performClick();
        idleUntil(() -> !serverLikes().contains("sc-9103"));
        assertEquals(R.mipmap.ic_heartnew, heart(row(list, 4)));
    }
}
