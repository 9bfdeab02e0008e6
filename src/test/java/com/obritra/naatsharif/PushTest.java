/*
 * Feeds push messages into MyFirebaseMessagingService as Robolectric service commands, with the
 * message fields as intent extras. Each test then checks the notification posted and the intent
 * saved in its tap. That saved intent is started to drive FromNotificationActivity and
 * GeneralBrowserActivity, so a message is followed from delivery to the screen it ends on. Images
 * are compared by their top-left pixel against the files the server serves. Token refresh is
 * checked through shared preferences and the requests the server kept. The helpers share one
 * application context and NotificationManager held in static fields.
 */
package com.obritra.naatsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obritra.naatsharif.Activities.CustomVideoPlayerActivity;
import com.obritra.naatsharif.Activities.FromNotificationActivity;
import com.obritra.naatsharif.Activities.GeneralBrowserActivity;
import com.obritra.naatsharif.Activities.ImageListingActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.fcmservices.MyFirebaseInstanceIDService;
import com.obritra.naatsharif.fcmservices.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.util.Map;

/** Push messages as the host delivers them, the notification's tap, FromNotificationActivity and the browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest extends AppHost {

    private static final Context app = RuntimeEnvironment.getApplication();
    private static final String base = app.getString(R.string.domain_base_url);
    /**
     * Posted notifications are read back by id through this manager's shadow.
     */
    private static final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Arguments alternate key and value, so message("Title", "News") gives the extra Title=News;
     * they must come in pairs, or the last key reads past the array's end.
     */
    private static Intent message(String... keysAndValues) {
        Intent message = new Intent(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        return message;
    }

    /** Delivers the message to the running service and returns the notification it posts under id. */
    private static Notification deliver(ServiceController<MyFirebaseMessagingService> service, Intent message, int id) throws Exception {
        // The title is read first so the wait can tell the new notification from an older one
        // under the same id, as when a second message reuses id 1.
        final String title = message.getStringExtra("Title");
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which is how the
        // message reaches the service here.
        service.withIntent(message).startCommand(0, 1);
        idleUntil(() -> shadowOf(nm).getNotification(id) != null && title.equals(shadowOf(nm).getNotification(id).extras.getString(Notification.EXTRA_TITLE)));
        return shadowOf(nm).getNotification(id);
    }

    /**
     * Delivers to a fresh service, expects the notification under id 0, and returns the intent
     * wrapped in its contentIntent, the one a tap would launch.
     */
    private static Intent tap(Intent message) throws Exception {
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        return shadowOf(deliver(service, message, 0).contentIntent).getSavedIntent();
    }

    /**
     * Images are told apart by their top-left pixel alone, so two files must differ there for the
     * image checks to mean anything.
     */
    private static int colour(Bitmap bitmap) {
        return bitmap.getPixel(0, 0);
    }

    /**
     * Fetches the file from the server under Images/ and decodes it, giving the colour that the
     * notification's copy must match.
     */
    private static int served(String image) throws Exception {
        return colour(BitmapFactory.decodeStream(new URL(base + "Images/" + image).openStream()));
    }

    private static void assertImages(Notification n, String logo, String banner) throws Exception {
        // The banner is checked in EXTRA_PICTURE and the logo as the large icon, each against the
        // colour of the served file.
        assertEquals(served(banner), colour((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)));
        assertEquals(served(logo), colour(((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap()));
    }

    /**
     * The one-element array lets the lambda keep the intent it polled for; getNextStartedActivity
     * removes the intent it returns, so it cannot simply be asked again afterwards.
     */
    private static Intent next(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String opened(Intent intent) {
        // Only explicit intents have a component; this would throw for an intent without one, such
        // as the market intent.
        return intent.getComponent().getClassName();
    }

    /** What the WebView does for a link followed in the page: asks the client, then loads it with the page callbacks. */
    private static void follow(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // When the client returns true the app has handled the link itself, as it does for movie
        // links, and nothing is loaded.
        if (client.shouldOverrideUrlLoading(web, url)) return;
        // The URL joins the shadow history before the callbacks run, so back navigation has an
        // entry to return to.
        shadowOf(web).pushEntryToHistory(url);
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    @Test
    public void bannerMessagePostsItsServerImagesAndItsTapOpensTheBrowser() throws Exception {
        String page = base + "Pages/about.html";
        // A banner message posted under id 1, with ShortDesc as the notification's text and both
        // images taken from the server.
        Notification n = deliver(Robolectric.buildService(MyFirebaseMessagingService.class).create(),
                message("Title", "News", "ShortDesc", "Read it", "SmallImageLogo", base + "Images/logo-a.png",
                        "BannerImage", base + "Images/banner-a.png", "RedirectLink", page), 1);
        assertEquals("Read it", n.extras.getString(Notification.EXTRA_TEXT));
        assertImages(n, "logo-a.png", "banner-a.png");
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GeneralBrowserActivity.class.getName(), opened(tap));
        assertEquals(page, tap.getStringExtra("link"));
        // The -1 default makes a missing source extra fail the check instead of matching.
        assertEquals(100, tap.getIntExtra("source", -1));
    }

    @Test
    public void laterMessageShowsItsOwnImagesAndOpensItsOwnCategory() throws Exception {
        // Both messages go through the same service and id 1, so the second must replace the
        // first's images and category instead of keeping them.
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        deliver(service, message("Title", "First", "SmallImageLogo", base + "Images/logo-a.png", "BannerImage", base + "Images/banner-a.png",
                "CategoryID", "31", "CategoryTypeID", "11"), 1);
        Notification second = deliver(service, message("Title", "Second", "SmallImageLogo", base + "Images/logo-b.png",
                "BannerImage", base + "Images/banner-b.png", "CategoryID", "32", "CategoryTypeID", "11"), 1);
        assertImages(second, "logo-b.png", "banner-b.png");
        // The category reaches the tap intent as JSON in the CatgeroryObject extra, which must
        // contain id 32.
        assertTrue(shadowOf(second.contentIntent).getSavedIntent().getStringExtra("CatgeroryObject").contains("\"id\":32"));
    }

    @Test
    public void tapOpensTheStoreTheAppTheCategoryOrTheHome() throws Exception {
        // A RedirectLink that is not a web address is taken as a package name: with that package
        // absent, the tap opens its market details page.
        Intent store = tap(message("Title", "Store", "RedirectLink", "com.example.helpertools"));
        assertEquals("market://details?id=com.example.helpertools", store.getDataString());

        // Installing the package with a MAIN and LAUNCHER activity makes the same message's tap
        // target that launcher component instead.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.helpertools";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName launcher = new ComponentName("com.example.helpertools", "com.example.helpertools.Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertEquals(launcher, tap(message("Title", "App", "RedirectLink", "com.example.helpertools")).getComponent());

        // A CategoryID with CategoryTypeID goes to FromNotificationActivity, and a message with
        // neither a link nor a category opens MainActivity.
        Intent category = tap(message("Title", "Category", "CategoryID", "31", "CategoryTypeID", "11"));
        assertEquals(FromNotificationActivity.class.getName(), opened(category));
        assertTrue(category.getStringExtra("CatgeroryObject").contains("\"id\":31"));
        assertEquals(MainActivity.class.getName(), opened(tap(message("Title", "Hello", "ShortDesc", "Just news"))));
    }

    @Test
    public void tokenRefreshStoresTokenAndCountryAndRegistersThem() throws Exception {
        // Running the instance ID service as a command triggers its token refresh handling.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Token and country are stored in the preferences named after the package, under the
        // AppConfig keys, with the country taken from the configuration locale.
        assertEquals(token, app.getSharedPreferences(app.getPackageName(), 0).getString(AppConfig.registrationKey, null));
        assertEquals(app.getResources().getConfiguration().locale.getCountry(),
                app.getSharedPreferences(app.getPackageName(), 0).getString(AppConfig.countryCodeKey, null));
        // Registration reaches the server in the background, so the test waits for the kept
        // AddRegistrationWithCountryCode request and checks its first entry.
        idleUntil(() -> server.kept.containsKey("AddRegistrationWithCountryCode"));
        Map<String, String> kept = server.kept.get("AddRegistrationWithCountryCode").get(0);
        assertEquals(token, kept.get("RegistrationID"));
        assertEquals(app.getPackageName(), kept.get("PackageID"));
    }

    @Test
    public void fromNotificationOpensTheCategoryWithSource100AndBackReturnsHome() throws Exception {
        Intent tap = tap(message("Title", "Category", "CategoryID", "31", "CategoryTypeID", "11"));
        // FromNotificationActivity looks up category 31 and forwards to ImageListingActivity with
        // source 100 and the category JSON, which names Sunrise Wallpapers.
        FromNotificationActivity from = start(FromNotificationActivity.class, tap);
        ImageListingActivity images = follow(from, ImageListingActivity.class);
        assertEquals(100, images.getIntent().getIntExtra("source", -1));
        assertTrue(images.getIntent().getStringExtra("CatgeroryObject").contains("Sunrise Wallpapers"));
        // Back from a screen opened with source 100 starts MainActivity.
        images.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(next(images)));
    }

    @Test
    public void fromNotificationGoesHomeOnAnEmptyReplyOrOffline() throws Exception {
        // Category 999 gets an empty reply, so FromNotificationActivity falls back to
        // MainActivity.
        Intent unknown = tap(message("Title", "Gone", "CategoryID", "999", "CategoryTypeID", "11"));
        FromNotificationActivity from = start(FromNotificationActivity.class, unknown);
        assertEquals(MainActivity.class.getName(), opened(next(from)));

        // With no active network, even the known category 31 falls back to MainActivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent category = tap(message("Title", "Category", "CategoryID", "31", "CategoryTypeID", "11"));
        assertEquals(MainActivity.class.getName(), opened(next(start(FromNotificationActivity.class, category))));
    }

    @Test
    public void browserLoadsTheLinkPlaysMovieLinksAndBackWalksHistoryThenGoesHome() throws Exception {
        String page = base + "Pages/about.html";
        // The browser's start intent comes from a real notification tap, so it carries the link
        // extra exactly as a message sets it.
        Intent tap = shadowOf(deliver(Robolectric.buildService(MyFirebaseMessagingService.class).create(),
                message("Title", "Web", "RedirectLink", page), 0).contentIntent).getSavedIntent();
        GeneralBrowserActivity browser = start(GeneralBrowserActivity.class, tap);
        WebView web = browser.findViewById(R.id.browser_webView_link);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Following the loaded page once runs its page callbacks and puts it in the shadow
        // history.
        follow(web, page);

        follow(web, base + "Pages/next.html");
        // While history holds an earlier page, back walks the WebView back to it instead of
        // leaving.
        browser.onBackPressed();
        assertEquals(page, web.getOriginalUrl());

        String movie = base + "SourceFiles/movie.mp4";
        // A link carrying PlayMovieUrl is intercepted: the browser starts
        // CustomVideoPlayerActivity with the movie URL as its extra.
        follow(web, base + "Pages/watch.html?PlayMovieUrl=" + movie);
        Intent player = next(browser);
        assertEquals(CustomVideoPlayerActivity.class.getName(), opened(player));
        assertEquals(movie, player.getStringExtra("PlayMovieUrl"));

        // With history used up, back starts MainActivity and finishes the browser.
        browser.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(next(browser)));
        assertTrue(browser.isFinishing());
    }
}
