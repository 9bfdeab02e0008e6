/*
 * Drives the app's likes and favourites screens end to end under Robolectric, checking each view
 * against the local LikesDatabase and the server's copy. Helpers log in through the drawer, open
 * the favourites screen and reach each tab's fragment view, then find category tiles and list rows
 * to tap. The server is queried and seeded through the same ApiService the app uses, and state
 * changes are awaited with idleUntil. Tests that post likes call likeMore before opening any
 * screen.
 */
package com.obritra.naatsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obritra.naatsharif.Activities.DetailFavrotiesActivity;
import com.obritra.naatsharif.Activities.DetailPDFActivityTwo;
import com.obritra.naatsharif.Activities.FavAndLikesActivity;
import com.obritra.naatsharif.Activities.ImageListingActivity;
import com.obritra.naatsharif.Activities.LikeDetailActivity;
import com.obritra.naatsharif.Activities.LoginActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.Activities.YouTubePlayerWebviewActivity;
import com.obritra.naatsharif.adapters.CategoryAdapter;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.fragments.FavoritesFragment;
import com.obritra.naatsharif.fragments.LikesFragment;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.model.LikesAndFavoritesResponse;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.InteractiveScrollView;
import com.obritra.naatsharif.utilities.InterstitialAdHelper;
import com.obritra.naatsharif.utilities.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Likes and favourites, from the app's start, logged in as the seeded reader (user 7). */
@RunWith(RobolectricTestRunner.class)
public class LikesTest extends AppHost {

    /**
     * Shared application context for resources and system services; the test at the end declares a
     * local Category also named app, which hides this field inside that method.
     */
    private static final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh ApiService from the app's own client on each call, so server checks go
     * through the same configuration as the app.
     */
    private static ApiService api() {
        return ServiceProvider.getClient(app).create(ApiService.class);
    }

    /** What the server holds for user 7: like source names and favourite category ids. */
    private static List<String> onServer() throws Exception {
        // Calls execute, so the request runs synchronously on the test thread and the body is read
        // straight away.
        LikesAndFavoritesResponse r = api().getLikesAndFavorites(app.getString(R.string.username),
                app.getString(R.string.password), 7, app.getPackageName()).execute().body();
        List<String> out = new ArrayList<>();
        for (LikeItem l : r.getLikes()) out.add(l.getSourceName());
        // The "fav " prefix keeps favourite ids apart from like source names in one list, so
        // contains("fav 31") matches only the favourite with id 31.
        for (Category c : r.getFavorites()) out.add("fav " + c.getId());
        return out;
    }

    /**
     * Calls the activity's selection handler directly with the menu item, without opening the
     * drawer; the id must exist in nav_view's menu.
     */
    private static void menu(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    private static void logIn(LoginActivity login) throws Exception {
        ((EditText) login.findViewById(R.id.login_input_email)).setText("reader@example.com");
        ((EditText) login.findViewById(R.id.login_input_password)).setText("reader123");
        login.findViewById(R.id.login_submit_button).performClick();
        // Submitting starts the login; waiting until the screen is finishing is how the helpers
        // know it is done before the caller goes on.
        idleUntil(login::isFinishing);
    }

    /** The home screen after logging in through the drawer's login item. */
    private static MainActivity loggedIn() throws Exception {
        // The order matters: the login screen is started from this home screen, and the same
        // MainActivity is returned so later steps navigate from it.
        MainActivity main = launch();
        menu(main, R.id.nav_log);
        logIn(follow(main, LoginActivity.class));
        return main;
    }

    private static FavAndLikesActivity favourites(MainActivity main) throws Exception {
        menu(main, R.id.nav_fav);
        return follow(main, FavAndLikesActivity.class);
    }

    private static <T extends Fragment> View page(FavAndLikesActivity fav, Class<T> type) {
        // Returns the view of the first fragment of the requested type held by the activity's
        // fragment manager; having none is a test failure, not a null.
        for (Fragment f : fav.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The category tile (deepest view holding a name and a star) showing the given name. */
    private static View tile(View v, String name) {
        // Checks the children before the view itself, because findViewById also searches
        // descendants: an outer container holding the tile would match too, and recursing first
        // makes the innermost match win.
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View t = tile(((ViewGroup) v).getChildAt(i), name);
            if (t != null) return t;
        }
        TextView n = v.findViewById(R.id.categoryName);
        boolean match = n != null && v.findViewById(R.id.category_favroties_image) != null && name.contentEquals(n.getText());
        return match ? v : null;
    }

    private static void tap(AdapterView<?> list, int position) {
        // getChildAt takes an index among the list's current child views, so this uses the adapter
        // position as that index and relies on the list showing its rows from the first one.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    }

    private static View button(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; get(0)
        // throws IndexOutOfBoundsException when nothing matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Five liked YouTube videos, posted the way the lists' likes do. */
    private static void likeMore() throws Exception {
        // Posts ids ytp01 to ytp05 in order, which later tests depend on: position 1 maps to ytp02
        // and position 4 to ytp05.
        for (int i = 1; i <= 5; i++)
            api().addVideoLike(app.getString(R.string.username), app.getString(R.string.password), 7,
                    "ytp0" + i, "Playlist video " + i, "Video " + i, "thumb-" + i + ".png").execute();
    }

    @Test
    public void favAndLikesShowsBothTabsFromTheLocalStore() throws Exception {
        FavAndLikesActivity fav = favourites(loggedIn());
        // The tab layout must hold exactly two tabs, one for each fragment read below.
        assertEquals(2, ((android.support.design.widget.TabLayout) fav.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(texts(page(fav, LikesFragment.class)).contains("Booklet 1"));
        assertTrue(texts(page(fav, FavoritesFragment.class)).contains("Sunrise Wallpapers"));
    }

    @Test
    public void likesTabGroupsFourOfEachAndOpensTheViewers() throws Exception {
        likeMore();
        FavAndLikesActivity fav = favourites(loggedIn());
        View likes = page(fav, LikesFragment.class);
        AdapterView<?> videos = likes.findViewById(R.id.videoLikeListView);
        AdapterView<?> pdfs = likes.findViewById(R.id.pdfLikeListView);
        // Five video likes were posted but the list shows four and the view-all button appears,
        // while the single PDF like shows alone with its button gone.
        assertEquals(4, videos.getAdapter().getCount());
        assertEquals(View.VISIBLE, likes.findViewById(R.id.video_view_all_btn).getVisibility());
        assertEquals(1, pdfs.getAdapter().getCount());
        assertEquals(View.GONE, likes.findViewById(R.id.pdf_view_all_btn).getVisibility());

        // A PDF like opens the PDF viewer with the file's source name; a video like opens the
        // player at a URL ending in that video's id.
        tap(pdfs, 0);
        assertEquals("booklet-1.pdf", follow(fav, DetailPDFActivityTwo.class).getIntent().getStringExtra("sourceName"));
        tap(videos, 1);
        assertTrue(follow(fav, YouTubePlayerWebviewActivity.class).getIntent().getStringExtra("url").endsWith("/ytp02"));
        likes.findViewById(R.id.video_view_all_btn).performClick();
        Intent all = follow(fav, LikeDetailActivity.class).getIntent();
        // The view-all intent carries the type and the whole group of five, not just the four
        // shown.
        assertEquals(CategoryType.VIDEO, all.getIntExtra("type", -1));
        assertEquals(5, all.getParcelableArrayListExtra("likelist").size());
    }

    @Test
    public void likeDetailShowsTheWholeGroupAndBackReturnsToTheLikes() throws Exception {
        likeMore();
        FavAndLikesActivity fav = favourites(loggedIn());
        page(fav, LikesFragment.class).findViewById(R.id.video_view_all_btn).performClick();
        LikeDetailActivity detail = follow(fav, LikeDetailActivity.class);
        AdapterView<?> list = detail.findViewById(R.id.like_category_LV);
        assertEquals(5, list.getAdapter().getCount());
        // The fifth row, position 4, is the last like posted, so its URL ends in ytp05.
        tap(list, 4);
        assertTrue(follow(detail, YouTubePlayerWebviewActivity.class).getIntent().getStringExtra("url").endsWith("/ytp05"));
        // Back must start the likes screen again and finish the detail screen.
        detail.onBackPressed();
        follow(detail, FavAndLikesActivity.class);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void favouritesTabGroupsByTypeAndOpensTheFullListAndTheCategory() throws Exception {
        FavAndLikesActivity fav = favourites(loggedIn());
        View favs = page(fav, FavoritesFragment.class);
        // Only groups that hold favourites are shown: the wallpaper grid is visible and the video
        // grid is gone.
        assertEquals(View.VISIBLE, favs.findViewById(R.id.wallpaper_grid).getVisibility());
        assertEquals(View.GONE, favs.findViewById(R.id.video_grid).getVisibility());
        button(favs.findViewById(R.id.fav_tab_buttons), "Wallpaper").performClick();
        DetailFavrotiesActivity all = follow(fav, DetailFavrotiesActivity.class);
        tile(all.findViewById(R.id.detail_fav_grid_view), "Sunrise Wallpapers").findViewById(R.id.categoryThumb).performClick();
        // The category travels as a string extra under the key "CatgeroryObject", so its id is
        // checked as a substring of that text.
        String category = follow(all, ImageListingActivity.class).getIntent().getStringExtra("CatgeroryObject");
        assertTrue(category.contains("\"id\":31"));
    }

    @Test
    public void starRemovesOnFavouritesAndAddsOnHomeLocallyAndOnTheServer() throws Exception {
        MainActivity main = loggedIn();
        LikesDatabase db = new LikesDatabase(main);
        AdapterView<?> grid = page(favourites(main), FavoritesFragment.class).findViewById(R.id.wallpaper_grid);
        // Clearing the star empties the wallpaper grid, so Sunrise Wallpapers must have been its
        // only entry; the local store changes at once and the server is polled until it agrees.
        tile(grid, "Sunrise Wallpapers").findViewById(R.id.category_favroties_image).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(db.isFavorite("31"));
        idleUntil(() -> !onServer().contains("fav 31"));

        // The same category is starred again from the home panel list, and both stores are checked
        // to hold it once more.
        tile(main.findViewById(R.id.panelListView), "Sunrise Wallpapers").findViewById(R.id.category_favroties_image).performClick();
        assertTrue(db.isFavorite("31"));
        idleUntil(() -> onServer().contains("fav 31"));
    }

    @Test
    public void starAsksForLoginWhenLoggedOutAndChangesNothingOffline() throws Exception {
        MainActivity main = launch();
        ((InteractiveScrollView) main.findViewById(R.id.main_scroll_view)).getOnBottomReachedListener().onBottomReached();
        View panels = main.findViewById(R.id.panelListView);
        idleUntil(() -> {
            // Each poll measures and lays out the panel list at a fixed 1080 by 9000 size, since
            // an AdapterView creates its row views during layout and rows loaded later would
            // otherwise not be found.
            panels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            panels.layout(0, 0, 1080, 9000);
            return tile(panels, "Recital Search") != null;
        });
        View star = tile(panels, "Recital Search").findViewById(R.id.category_favroties_image);
        // While logged out the star opens the login screen instead of changing a favourite.
        star.performClick();
        logIn(follow(main, LoginActivity.class));

        // With no active network, the second tap only shows the offline toast, and category 12
        // stays out of the local store.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        star.performClick();
        assertEquals("Please Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertFalse(new LikesDatabase(main).isFavorite("12"));
    }

    @Test
    public void likeTapAtTheAdTurnOpensItsScreenWhenNoInterstitialIsLoaded() throws Exception {
        FavAndLikesActivity fav = favourites(loggedIn());
        // Clears the static interstitialAd field by reflection so that no ad is loaded for the
        // next tap.
        Field ad = InterstitialAdHelper.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        ad.set(null, null);
        // Putting the counter one below interstitialFrequency makes this tap the turn for an ad;
        // with none loaded, the PDF screen must still open.
        AppUtils.sharedCounter = AppConfig.interstitialFrequency - 1;
        tap(page(fav, LikesFragment.class).findViewById(R.id.pdfLikeListView), 0);
        assertEquals("booklet-1.pdf", follow(fav, DetailPDFActivityTwo.class).getIntent().getStringExtra("sourceName"));
    }

    @Test
    public void categoryCellReusedFromAnAppRowShowsNameStarAndOverlay() throws Exception {
        MainActivity main = launch();
        Category app = new Category();
        app.setType(CategoryType.APP);
        Category wallpapers = new Category();
        wallpapers.setId(31);
        wallpapers.setType(CategoryType.WALLPAPER);
        wallpapers.setName("Sunrise Wallpapers");
        CategoryAdapter adapter = new CategoryAdapter(new ArrayList<>(Arrays.asList(app, wallpapers)), main, main, null, false);
        // The cell built for the APP row at position 0 is passed back as convertView for position
        // 1, so this checks that a reused cell shows the name, star, star layout and overlay
        // again.
        View cell = adapter.getView(1, adapter.getView(0, null, null), null);
        for (int id : new int[]{R.id.categoryName, R.id.category_favroties_image, R.id.category_favroties_linear_layout, R.id.categoryThumbOpacity})
            assertEquals(View.VISIBLE, cell.findViewById(id).getVisibility());
        assertTrue(texts(cell).contains("Sunrise Wallpapers"));
    }
}
