/*
 * Drives the home screen's navigation drawer and toolbar menu under Robolectric, checking that
 * each item opens the right screen, hands off the right intent, or changes the login flag and the
 * stored likes. Small helpers wait for the panel list to fill, tap drawer items by menu id and
 * fill text fields. Tests then read started intents, toasts, dialogs and the requests kept by the
 * `server` helper. The login test depends on order: it logs in first, then taps the same drawer
 * item again to log out.
 */
package com.obritra.naatsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.obritra.naatsharif.Activities.DisclaimerActivity;
import com.obritra.naatsharif.Activities.FavAndLikesActivity;
import com.obritra.naatsharif.Activities.FeedBackFormActivity;
import com.obritra.naatsharif.Activities.LoginActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.utilities.AppUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The home screen's drawer and toolbar menu, each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppHost {

    /**
     * Text the inner send intent must carry; the drawer share test and the toolbar share test both
     * compare against it.
     */
    static final String SHARED = "Naat Collection https://play.google.com/store/apps/details?id=com.obritra.naatsharif";
    /**
     * Data URI expected from the rate drawer item and from the rating dialog's positive button.
     */
    static final String STORE = "market://details?id=com.obritra.naatsharif";

    /** The home screen once the server's data is shown. */
    static MainActivity home() throws Exception {
        // Waits until the panel list has an adapter with at least one item, so tests that need
        // loaded data do not read the screen before that data arrives.
        MainActivity main = launch();
        RecyclerView panels = main.findViewById(R.id.panelListView);
        idleUntil(() -> panels.getAdapter() != null && panels.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps a drawer item. */
    static void drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Sets the text directly with no key events; the id must name an `EditText`, or the cast
     * throws.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void favouritesOpensLikesAndFavourites() throws Exception {
        // Plain `launch()` is enough here because opening this screen needs no loaded data.
        MainActivity main = launch();
        drawer(main, R.id.nav_fav);
        follow(main, FavAndLikesActivity.class);
    }

    @Test
    public void disclaimerShowsTheHomeDataText() throws Exception {
        // `home()` is used because the disclaimer text checked below is part of the data shown
        // once loading ends.
        MainActivity main = home();
        drawer(main, R.id.nav_discalimer);
        DisclaimerActivity disclaimer = follow(main, DisclaimerActivity.class);
        assertEquals("All content shown here is made up for the stand-in server.",
                ((TextView) disclaimer.findViewById(R.id.disclaimer_text)).getText().toString());
    }

    @Test
    public void feedbackFormPostsToTheServer() throws Exception {
        MainActivity main = launch();
        drawer(main, R.id.nav_feedback);
        FeedBackFormActivity form = follow(main, FeedBackFormActivity.class);
        type(form, R.id.feedback_input_name, "Reader");
        type(form, R.id.feedback_input_email, "reader@example.com");
        type(form, R.id.feedback_input_comments, "Clear sound");
        type(form, R.id.feedback_input_phone_no, "0300 1234567");
        form.findViewById(R.id.feedback_submit_button).performClick();
        // The form finishing itself is the sign that submission succeeded; the toast is checked
        // only after that.
        idleUntil(form::isFinishing);
        List<Map<String, String>> kept = server.kept.get("AddFeedBack");
        // Takes the last request kept under "AddFeedBack", which is the one this click sent.
        Map<String, String> sent = kept.get(kept.size() - 1);
        // Joins six fields with '|' so one assertion reports every mismatch; the package name and
        // the service user name are not typed into the form.
        assertEquals("Reader|reader@example.com|0300 1234567|Clear sound|com.obritra.naatsharif|appuser",
                sent.get("Name") + "|" + sent.get("Email") + "|" + sent.get("Phone") + "|" + sent.get("Comment")
                        + "|" + sent.get("PackageName") + "|" + sent.get("UserNameService"));
        assertEquals("Feedback is submit successfully! Thank You", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndRateHandOnTheirIntents() throws Exception {
        MainActivity main = home();
        drawer(main, R.id.nav_share);
        // `getNextStartedActivity` takes intents off the queue, so the later call after the rate
        // tap returns the rate intent, not this chooser.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped inside the chooser under `EXTRA_INTENT`.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain " + SHARED,
                send.getAction() + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        drawer(main, R.id.nav_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + STORE, rate.getAction() + " " + rate.getData());
    }

    @Test
    public void toolbarShareHandsOnTheSameText() throws Exception {
        MainActivity main = home();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Runs work posted within 100 ms on the main looper before the toolbar menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SHARED, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loginThenTheSameItemLogsOut() throws Exception {
        MainActivity main = home();
        drawer(main, R.id.nav_log);
        LoginActivity login = follow(main, LoginActivity.class);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The home screen is paused by hand while login is in front and resumed after it finishes,
        // mirroring a return from the login screen before the drawer title is checked.
        system.callActivityOnPause(main);
        type(login, R.id.login_input_email, "reader@example.com");
        type(login, R.id.login_input_password, "reader123");
        login.findViewById(R.id.login_submit_button).performClick();
        idleUntil(login::isFinishing);
        system.callActivityOnResume(main);
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_log);
        assertEquals("Logout", item.getTitle());
        // The database opened here shows what logging in stored: favourite "31" as a wallpaper
        // category and a single PDF like.
        LikesDatabase likes = new LikesDatabase(main);
        assertTrue(likes.isFavorite("31"));
        assertEquals(1, likes.getLikes().size());
        LikeItem pdf = likes.getLikes().get(0);
        assertEquals("booklet-1.pdf " + CategoryType.PDF, pdf.getSourceName() + " " + pdf.getTypeId());
        Category wallpapers = likes.getFavorites().get(0);
        assertEquals("31 " + CategoryType.WALLPAPER + " cat-31.png", wallpapers.getId() + " " + wallpapers.getType() + " " + wallpapers.getImage());

        // Clearing started intents lets the null check show that the second tap opened no screen
        // and logged out instead.
        shadowOf(main).clearNextStartedActivities();
        drawer(main, R.id.nav_log);
        // The condition is already true, so this gives the looper one pass without waiting on
        // anything.
        idleUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The login flag is read with an empty first string and the key "login"; after logout it
        // must be false.
        assertFalse(AppUtils.getBoolean(main, "", "login"));
        assertTrue(likes.getFavorites().isEmpty() && likes.getLikes().isEmpty());
        // `item` was fetched before logout and is the same menu item, so its title shows the
        // change.
        assertEquals("Login", item.getTitle());
        assertEquals("You are Logout Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedLoginStaysLoggedOut() throws Exception {
        // The login screen is started on its own with an empty intent; no home screen is needed
        // for a refusal.
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_input_email, "reader@example.com");
        type(login, R.id.login_input_password, "wrong");
        login.findViewById(R.id.login_submit_button).performClick();
        // A refused login is detected by its toast, since the screen does not finish.
        idleUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        // Both parts must be false: the screen stays open and no login flag is set.
        assertFalse(login.isFinishing() || AppUtils.getBoolean(login, "", "login"));
        assertTrue(new LikesDatabase(login).getLikes().isEmpty());
    }

    @Test
    public void exitAndBackAskForARatingUntilOneIsGiven() throws Exception {
        MainActivity main = launch();
        // Exit does not close the screen while no rating has been given; it shows the "Rate Us"
        // dialog.
        drawer(main, R.id.nav_exit);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(asked).getTitle());
        asked.dismiss();
        // Back also brings up a new dialog, and the activity keeps running.
        main.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(asked, again);
        assertFalse(main.isFinishing());

        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run so the store intent is started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getData().toString());
        // Once a rating was given, back finishes the activity without asking.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        MainActivity next = launch();
        ((DrawerLayout) next.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it, and the new launch stays open.
        next.onBackPressed();
        assertFalse(next.isFinishing());
        // On this later launch exit finishes at once, showing that the rating given earlier still
        // holds.
        drawer(next, R.id.nav_exit);
        assertTrue(next.isFinishing());
    }
}
