/*
 * Checks several smaller screens and background paths. These cover the feedback form's validation
 * and its behaviour on a server error and offline, and the panel "more" grid. They also cover
 * location-based country registration, the protected-apps prompt, and the report sent when a
 * notification's category cannot be opened. Requests that reached the server are read from
 * server.kept, a map from request name to a list of parameter maps, and lastKept takes the final
 * entry. A Geocoder shadow, installed only for the location test, returns fixed addresses and
 * records the position it was asked about. Views are measured at 1080 by 1920 so the grid and list
 * children exist before they are clicked.
 */
package com.obritra.naatsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.obritra.naatsharif.Activities.FeedBackFormActivity;
import com.obritra.naatsharif.Activities.FromNotificationActivity;
import com.obritra.naatsharif.Activities.ImageListingActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.Activities.MoreDetailActivity;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.fcmservices.MyFirebaseMessagingService;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.utilities.AppUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The feedback form's rules, the "more" screen, country registration, the protected-apps prompt and error reports. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest extends AppHost {

    /** The device's geocoder: the addresses set here, for the position asked. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * Set by the test before the app asks, and returned as is, so a null or empty list would
         * reach the app unchanged.
         */
        static List<Address> addresses;
        /**
         * Records the position as latitude and longitude joined by a comma in double's string
         * form: 31.5 and 74.25 give "31.5,74.25".
         */
        static String asked;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            asked = latitude + "," + longitude;
            return addresses;
        }
    }

    /**
     * Throws when no request of that name was kept, so callers first wait for containsKey on the
     * same name.
     */
    static Map<String, String> lastKept(String name) {
        List<Map<String, String>> kept = server.kept.get(name);
        return kept.get(kept.size() - 1);
    }

    /**
     * Exact 1080 by 1920 measure and layout make the RecyclerView and GridView create their child
     * views, which the tests then look up and click.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void feedbackFormRefusesEmptyFieldsAndABadEmail() {
        FeedBackFormActivity form = start(FeedBackFormActivity.class, new Intent());
        // Submitting an empty form sets an error on every field; each message is asserted exactly
        // as the form sets it.
        form.findViewById(R.id.feedback_submit_button).performClick();
        for (int id : new int[]{R.id.feedback_input_email, R.id.feedback_input_comments, R.id.feedback_input_phone_no})
            assertEquals("This Field is Reuired", ((EditText) form.findViewById(id)).getError().toString());
        assertEquals("This Field is Required", ((EditText) form.findViewById(R.id.feedback_input_name)).getError().toString());

        DrawerTest.type(form, R.id.feedback_input_name, "Reader");
        // reader@example is rejected as an invalid email: the form puts the error on the email
        // field, focuses it and stays open.
        DrawerTest.type(form, R.id.feedback_input_email, "reader@example");
        DrawerTest.type(form, R.id.feedback_input_comments, "Clear sound");
        DrawerTest.type(form, R.id.feedback_input_phone_no, "0300");
        form.findViewById(R.id.feedback_submit_button).performClick();
        EditText email = form.findViewById(R.id.feedback_input_email);
        assertEquals("Invalid Email", email.getError().toString());
        assertTrue(email.hasFocus());
        assertFalse(form.isFinishing());
    }

    @Test
    public void feedbackFormStaysOpenWhenTheServerAnswersAnErrorStatus() throws Exception {
        FeedBackFormActivity form = start(FeedBackFormActivity.class, new Intent());
        DrawerTest.type(form, R.id.feedback_input_name, "Reader");
        DrawerTest.type(form, R.id.feedback_input_email, "reader@example.com");
        DrawerTest.type(form, R.id.feedback_input_comments, "Clear sound");
        DrawerTest.type(form, R.id.feedback_input_phone_no, "0300");
        // Only the submit meets the 500 status; the server is restored in finally before the
        // assertions, so a failed wait cannot leave it down.
        com.sun.net.httpserver.HttpServer down = ImagesTest.serverDown(500);
        try {
            form.findViewById(R.id.feedback_submit_button).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            ImagesTest.serverUp(down);
        }
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void feedbackFormOfflineSendsNothing() {
        FeedBackFormActivity form = start(FeedBackFormActivity.class, new Intent());
        // The network is cleared after the form has started, so the check happens at submit time:
        // a toast is shown and the form stays open.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DrawerTest.type(form, R.id.feedback_input_name, "Reader");
        DrawerTest.type(form, R.id.feedback_input_email, "reader@example.com");
        DrawerTest.type(form, R.id.feedback_input_comments, "Clear sound");
        DrawerTest.type(form, R.id.feedback_input_phone_no, "0300");
        form.findViewById(R.id.feedback_submit_button).performClick();
        assertEquals("Please Check your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void panelMoreOpensItsGridAndATapOpensTheCategory() throws Exception {
        MainActivity main = DrawerTest.home();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        // The decor view is laid out first so the first panel row's holder exists and its
        // moreItens view can be clicked.
        layout(main.getWindow().getDecorView());
        panels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreItens).performClick();
        MoreDetailActivity more = follow(main, MoreDetailActivity.class);
        Intent sent = more.getIntent();
        // The panel's id, name, description and related texts travel as intent extras, joined with
        // | here for one comparison.
        assertEquals("1|Browse|About the browse panel|Related to browse|More like browse",
                sent.getIntExtra("panelID", -1) + "|" + sent.getStringExtra("panelName") + "|" + sent.getStringExtra("panelDes")
                        + "|" + sent.getStringExtra("panelRelatedHeading") + "|" + sent.getStringExtra("panelRelatedDesc"));
        GridView grid = more.findViewById(R.id.panelGridView);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals("[Morning Recitations, Verses Audio, Sunrise Wallpapers, Booklets, About Page, Helper Tools App, Helper Tools, Reading Aid]",
                names(grid).toString());
        assertTrue(texts(more.getWindow().getDecorView()).containsAll(Arrays.asList("Browse", "About the browse panel")));

        layout(more.getWindow().getDecorView());
        // Position 2 is Sunrise Wallpapers; tapping its thumbnail opens ImageListingActivity with
        // category id 31 in the JSON extra.
        grid.getChildAt(2).findViewById(R.id.categoryThumb).performClick();
        ImageListingActivity images = follow(more, ImageListingActivity.class);
        assertEquals(31, new Gson().fromJson(images.getIntent().getStringExtra("CatgeroryObject"), Category.class).getId());
    }

    /**
     * Reads names from the adapter's items rather than from child views, so items not laid out
     * still count; every item must be a Category, apps included.
     */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((Category) grid.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void moreGridSortsAppsInAmongCategoriesAndRetriesOffline() throws Exception {
        // Starts the more screen for panel 7 directly, with the network cleared, and keeps the
        // previous NetworkInfo to restore before the retry.
        Intent panel = new Intent().putExtra("panelID", 7).putExtra("panelName", "All Sections");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MoreDetailActivity more = start(MoreDetailActivity.class, panel);
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_list_no_internet_layout).getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        more.findViewById(R.id.more_list_retry_button).performClick();
        GridView grid = more.findViewById(R.id.panelGridView);
        idleUntil(() -> grid.getAdapter() != null);
        // The apps, such as Helper Tools, sit at sorted positions among the categories, and the
        // no-internet layout is hidden after the retry.
        assertEquals("[Helper Tools, Recital Search, Calm Tracks Playlist, Garden Wallpapers, Single Booklet, Gathering Clips, Calm Tracks Search]",
                names(grid).toString());
        assertEquals(View.GONE, more.findViewById(R.id.more_list_no_internet_layout).getVisibility());
    }

    @Test
    @Config(shadows = CountryGeocoder.class)
    public void locationCountryIsStoredAndRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        here.setLongitude(74.25);
        here.setTime(1000);
        // The GPS provider is enabled with a last known fix at 31.5, 74.25, and the geocoder is
        // set to answer country PK for it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setCountryCode("PK");
        CountryGeocoder.addresses = Collections.singletonList(address);

        MainActivity main = launch();
        // Grants whatever permissions the activity last asked for and reports them to
        // onRequestPermissionsResult with request code 1; new int[n] is all zeros, which equals
        // PERMISSION_GRANTED for each permission.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(1, asked, new int[asked.length]);
        idleUntil(() -> server.kept.containsKey("AddRegistrationWithCountryCode"));
        assertEquals("31.5,74.25", CountryGeocoder.asked);
        // The country from the geocoder is stored under countryCodeKey and sent in the
        // registration together with the package and user name.
        assertEquals("PK", AppUtils.getString(main, main.getPackageName(), AppConfig.countryCodeKey));
        Map<String, String> sent = lastKept("AddRegistrationWithCountryCode");
        assertEquals("PK|com.obritra.naatsharif|appuser", sent.get("CountryCode") + "|" + sent.get("PackageID") + "|" + sent.get("UserName"));
    }

    @Test
    public void protectedAppsPromptShowsUntilItsBoxIsTicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering this activity component makes the app find a protected-apps screen, and that
        // is what brings up the prompt.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.huawei_protected_apps), shadowOf(prompt).getTitle());
        // Dismissing without ticking the box leaves the prompt to show again on the next launch.
        prompt.dismiss();
        launch();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.huawei_protected_apps), shadowOf(again).getTitle());
        // The prompt's custom view is the checkbox itself.
        CheckBox box = (CheckBox) shadowOf(again).getView();
        assertEquals(app.getString(R.string.dont_show_message), box.getText().toString());
        box.performClick();
        again.dismiss();
        launch();
        // Once the box is ticked, the third launch shows no new dialog, so the latest dialog is
        // still the one from the second launch.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noProtectedAppsScreenNoPrompt() throws Exception {
        MainActivity main = launch();
        // Without that component no prompt shows, and the skip flag is stored as true in the
        // ProtectedApps preferences.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE).getBoolean("skipProtectedAppsMessage", false));
    }

    @Test
    public void aCategoryNoScreenCanOpenIsReportedToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Category 61 with type 11 is one no screen can open.
        Intent message = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("Title", "Helper").putExtra("CategoryID", "61").putExtra("CategoryTypeID", "11");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().withIntent(message).startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).getNotification(0) != null);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // app's attempt to open category 61 fails.
        shadowOf(app).checkActivities(true);
        start(FromNotificationActivity.class, tap);
        idleUntil(() -> server.kept.containsKey("ApplicationCategoryException"));
        Map<String, String> sent = lastKept("ApplicationCategoryException");
        // The failure reaches the server as ApplicationCategoryException with the category,
        // package, user and a reason naming the categories click listener.
        assertEquals("61|com.obritra.naatsharif|appuser", sent.get("CategoryID") + "|" + sent.get("PackageName") + "|" + sent.get("UserNameService"));
        assertTrue(sent.get("Reason").contains("Exception On Click Listner of Categories"));
    }
}
