/*
 * Drives the app's PDF and news screens under Robolectric, starting from the home screen and
 * checking what each screen shows and which activity it starts next. The helpers at the top turn a
 * PDF listing into laid-out RecyclerView rows. They read a row's heart icon by the drawable
 * resource it was created from, and collect PDF like ids from the local LikesDatabase and from
 * serverLikes. This lets a test compare both sides after a like or unlike tap. The PDF tests cover
 * listing, the single-document shortcut, offline retry, server errors and likes, and the news
 * tests check a panel's list and the detail screen with its related news and apps. Tests that take
 * the server down bring it back in a finally block, so later tests meet a working server.
 */
package com.obritra.naatsharif;

import static com.obritra.naatsharif.ImagesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obritra.naatsharif.Activities.DetailPDFActivityTwo;
import com.obritra.naatsharif.Activities.FavAndLikesActivity;
import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.Activities.MoreDetailActivity;
import com.obritra.naatsharif.Activities.NewsDetailActivity;
import com.obritra.naatsharif.Activities.PdfListingActivity;
import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.utilities.ServiceProvider;
import com.sun.net.httpserver.HttpServer;
import uk.co.deanwild.flowtextview.FlowTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** PDF categories, the PDF viewer, PDF likes, and the news panels with the news screen. */
@RunWith(RobolectricTestRunner.class)
public class PdfNewsTest extends AppHost {

    /**
     * Every expected file and image URL in this class starts with this resource value, so the
     * assertions change together with domain_base_url.
     */
    static String base() {
        return app().getString(R.string.domain_base_url);
    }

    /**
     * The viewer is expected to load the document viewer page with the file's full URL appended as
     * is, not encoded; for booklet-2.pdf that is the viewer prefix, then base(), then
     * SourceFiles/PDF/booklet-2.pdf.
     */
    static String viewerUrl(String file) {
        return "https://docs.google.com/viewer?url=" + base() + "SourceFiles/PDF/" + file;
    }

    /**
     * Waits until the listing has attached an adapter, then lays the activity out so that view
     * holders exist for the positions the tests read.
     */
    static RecyclerView pdfRows(PdfListingActivity list) throws Exception {
        RecyclerView rv = list.findViewById(R.id.pdfList);
        idleUntil(() -> rv.getAdapter() != null);
        layout(list);
        return rv;
    }

    /**
     * Lays the hosting activity out again before each lookup, because a click or data change can
     * leave holders unbound; an unbound position gives a null holder and this line would throw.
     * The cast requires the RecyclerView's context to be the activity.
     */
    static View row(RecyclerView rv, int position) {
        layout((android.app.Activity) rv.getContext());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A row counts as liked only when its heart drawable was created from the
     * videolistitem_image_like_btn mipmap; any other drawable, the unliked one included, gives
     * false.
     */
    static boolean hearted(View row) {
        ImageView heart = row.findViewById(R.id.pdf_List_Item_like);
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.videolistitem_image_like_btn;
    }

    /**
     * Keeps only likes whose type is CategoryType.PDF, in the order LikesDatabase returns them, so
     * comparisons with List.of(4101, 4102) also depend on that order.
     */
    static List<Integer> localPdfIds() {
        List<Integer> out = new ArrayList<>();
        for (LikeItem l : new LikesDatabase(app()).getLikes()) if (l.getTypeId() == CategoryType.PDF) out.add(l.getId());
        return out;
    }

    /**
     * Same filter over the server's likes; tests poll it inside idleUntil until a like or unlike
     * request has reached the server.
     */
    static List<Integer> serverPdfIds() throws Exception {
        List<Integer> out = new ArrayList<>();
        for (LikeItem l : serverLikes()) if (l.getTypeId() == CategoryType.PDF) out.add(l.getId());
        return out;
    }

    /**
     * Depth-first search: returns the view itself when it is a RecyclerView, otherwise the first
     * one found among its children in child order, or null when the subtree holds none. News
     * panels are searched this way because the tests hold only the panel's root view.
     */
    static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    // ---- PDFs ----

    @Test
    public void aPdfCategoryListsItsDocumentsAndATapOpensTheViewerOnTheFile() throws Exception {
        PdfListingActivity list = openCategory(home(), "Browse", "Booklets", PdfListingActivity.class);
        RecyclerView rv = pdfRows(list);
        assertEquals(4, rv.getAdapter().getItemCount()); // the header row, then the documents
        // Position 0 is the header row with the category name and description, and documents
        // follow from position 1, so Booklet 2 sits at position 2.
        assertEquals(List.of("Booklets", "Short booklets to read"), texts(row(rv, 0)));
        assertEquals(List.of("Booklet 2", "A short booklet, part 2"), texts(row(rv, 2)));
        // The tap goes to the row's contentLinearlayout; it must start DetailPDFActivityTwo, whose
        // WebView loads booklet-2.pdf through the viewer URL.
        row(rv, 2).findViewById(R.id.contentLinearlayout).performClick();
        DetailPDFActivityTwo pdf = follow(list, DetailPDFActivityTwo.class);
        assertEquals(viewerUrl("booklet-2.pdf"), shadowOf((WebView) pdf.findViewById(R.id.pdfWebView)).getLastLoadedUrl());
    }

    @Test
    public void aPdfCategoryWithOneDocumentOpensItAtOnce() throws Exception {
        MainActivity main = home();
        // Single Booklet sits in the All Sections panel further down the home list, so the home
        // screen is scrolled before opening it.
        scrollHome(main);
        PdfListingActivity list = openCategory(main, "All Sections", "Single Booklet", PdfListingActivity.class);
        DetailPDFActivityTwo pdf = follow(list, DetailPDFActivityTwo.class);
        // With a single document the listing starts the viewer itself and finishes, so the user
        // never sees a one-row list.
        assertTrue(list.isFinishing());
        assertEquals(viewerUrl("booklet-4.pdf"), shadowOf((WebView) pdf.findViewById(R.id.pdfWebView)).getLastLoadedUrl());
    }

    @Test
    public void offlineThePdfListShowsRetryWhichLoadsOnceOnline() throws Exception {
        MoreDetailActivity more = more(home(), "Browse");
        // The network goes off only after the more screen has loaded, so only the PDF listing's
        // own request meets the offline state.
        offline(true);
        clickText(root(more), "Booklets");
        PdfListingActivity list = follow(more, PdfListingActivity.class);
        View retryLayout = list.findViewById(R.id.pdf_list_no_internet_layout);
        assertEquals(View.VISIBLE, retryLayout.getVisibility());
        // Bringing the network back is not enough on its own: the retry button must be pressed,
        // after which the same 4 rows load and the no-internet layout is hidden.
        offline(false);
        list.findViewById(R.id.pdf_list_retry_button).performClick();
        assertEquals(4, pdfRows(list).getAdapter().getItemCount());
        assertEquals(View.GONE, retryLayout.getVisibility());
    }

    @Test
    public void aServerErrorOnThePdfListShowsTheDialogWhoseCancelLeaves() throws Exception {
        MoreDetailActivity more = more(home(), "Browse");
        // With the server taken down this way, the listing shows the maintenance dialog, and its
        // negative button finishes the listing.
        HttpServer down = serverDown();
        try {
            clickText(root(more), "Booklets");
            PdfListingActivity list = follow(more, PdfListingActivity.class);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Our Server is under Maintaince", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idleUntil(list::isFinishing);
        } finally {
            serverUp(down);
        }
    }

    @Test
    public void anErrorStatusOnThePdfListAndOnTheRelatedNewsShowsTheirErrorStates() throws Exception {
        MainActivity main = home();
        MoreDetailActivity more = more(main, "Browse");
        // Here the server answers with status 500: the same dialog appears, but the listing stays
        // open.
        HttpServer down = serverDown(500);
        try {
            clickText(root(more), "Booklets");
            PdfListingActivity list = follow(more, PdfListingActivity.class);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Our Server is under Maintaince", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(list.isFinishing());
            // The home screen loaded before the server went down, so the news panel still has
            // items to tap; the detail shows Notice 2 as its title while both related panels stay
            // GONE.
            NewsDetailActivity news = openNews(main, "Latest Notices", 1);
            // Waits until the latest dialog has closed before reading the panels' visibility.
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Notice 2", ((TextView) news.findViewById(R.id.detail_news_title)).getText().toString());
            assertEquals(View.VISIBLE, news.findViewById(R.id.detail_news_title).getVisibility());
            assertEquals(View.GONE, news.findViewById(R.id.news_detail_complete_panel).getVisibility());
            assertEquals(View.GONE, news.findViewById(R.id.news_detail_complete_panel_grid).getVisibility());
        } finally {
            serverUp(down);
        }
    }

    @Test
    public void offlineThePdfViewerShowsRetryWhichLoadsTheFileOnceOnline() throws Exception {
        PdfListingActivity list = openCategory(home(), "Browse", "Booklets", PdfListingActivity.class);
        RecyclerView rv = pdfRows(list);
        offline(true);
        // The list loaded while online; only the viewer opens offline. Row 1 is the first
        // document, booklet-1.pdf.
        row(rv, 1).findViewById(R.id.contentLinearlayout).performClick();
        DetailPDFActivityTwo pdf = follow(list, DetailPDFActivityTwo.class);
        WebView web = pdf.findViewById(R.id.pdfWebView);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdf_detail_no_internet_layout).getVisibility());
        // Offline, nothing is handed to the WebView, so its last loaded URL stays null.
        assertNull(shadowOf(web).getLastLoadedUrl());
        pdf.findViewById(R.id.pdf_detail_retry_button).performClick(); // still offline: the retry stays
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdf_detail_no_internet_layout).getVisibility());
        offline(false);
        pdf.findViewById(R.id.pdf_detail_retry_button).performClick();
        assertEquals(viewerUrl("booklet-1.pdf"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void likeAndUnlikeOnAPdfRowReachTheLocalLikesAndTheServer() throws Exception {
        MainActivity main = home();
        login(main);
        PdfListingActivity list = openCategory(main, "Browse", "Booklets", PdfListingActivity.class);
        RecyclerView rv = pdfRows(list);
        assertTrue(hearted(row(rv, 1))); // user 7's like of booklet 1, copied at login
        assertFalse(hearted(row(rv, 2)));
        // Row 2 is booklet 2 with id 4102: the first tap must reach the server, turn the heart on
        // and add 4102 locally after the existing 4101, and the second tap undoes all three.
        row(rv, 2).findViewById(R.id.pdf_List_Item_like).performClick();
        idleUntil(() -> serverPdfIds().contains(4102));
        assertTrue(hearted(row(rv, 2)));
        assertEquals(List.of(4101, 4102), localPdfIds());
        row(rv, 2).findViewById(R.id.pdf_List_Item_like).performClick();
        idleUntil(() -> !serverPdfIds().contains(4102));
        assertFalse(hearted(row(rv, 2)));
        assertEquals(List.of(4101), localPdfIds());
    }

    @Test
    public void aLikedPdfRowOpensTheViewerAndItsHeartUnlikesLocallyAndOnTheServer() throws Exception {
        // Adds a like for user 7 on item 4103 through the API before the app starts, so that after
        // login the favourites screen has Booklet 3 to list.
        ServiceProvider.getClient(app()).create(ApiService.class).addLike(new DataModelRequest(app().getString(R.string.username),
                app().getString(R.string.password), 7, "4103")).execute();
        MainActivity main = home();
        login(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_fav, 0);
        // Choosing nav_fav from the drawer menu starts FavAndLikesActivity.
        FavAndLikesActivity likes = follow(main, FavAndLikesActivity.class);
        layout(likes);
        ListView pdfs = likes.findViewById(R.id.pdfLikeListView);
        int count = pdfs.getAdapter().getCount();
        // The row is found by its title: find returns the text view, and two getParent steps reach
        // the list's child row, so this depends on how deeply the title is nested in the row
        // layout.
        int at = pdfs.indexOfChild((View) find(pdfs, "Booklet 3").getParent().getParent());
        View row = pdfs.getChildAt(at);
        assertEquals(List.of("Booklet 3", "A short booklet, part 3"), texts(row));
        assertTrue(hearted(row));
        // The item click opens the viewer for Booklet 3; the row view stays in the likes list, so
        // its heart can still be clicked afterwards.
        pdfs.performItemClick(row, at, 0);
        DetailPDFActivityTwo pdf = follow(likes, DetailPDFActivityTwo.class);
        assertEquals(viewerUrl("booklet-3.pdf"), shadowOf((WebView) pdf.findViewById(R.id.pdfWebView)).getLastLoadedUrl());
        row.findViewById(R.id.pdf_List_Item_like).performClick();
        // Unliking from this screen removes 4103 on the server and locally, and the likes list
        // shrinks by one row.
        idleUntil(() -> !serverPdfIds().contains(4103));
        assertFalse(localPdfIds().contains(4103));
        assertEquals(count - 1, pdfs.getAdapter().getCount());
    }

    // ---- news ----

    static NewsDetailActivity openNews(MainActivity main, String panelHeading, int position) throws Exception {
        // Taps the item at the given position in the first RecyclerView inside the panel with this
        // heading, and returns the NewsDetailActivity the tap starts.
        RecyclerView news = firstList(panel(main, panelHeading));
        tap(news, position);
        return follow(main, NewsDetailActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real typefaces, so that bold shows
    public void theFirstNewsPanelShowsItsNewsAndATapOpensTheNewsWithRelatedNewsAndApps() throws Exception {
        MainActivity main = home();
        // The first child of the first panel's list shows Notice 1's title and text.
        assertEquals(List.of("Notice 1", "Plain text of notice 1, written for the stand-in server."), texts(firstList(panel(main, "Latest Notices")).getChildAt(0)));
        NewsDetailActivity news = openNews(main, "Latest Notices", 1);
        assertEquals("Notice 2", ((TextView) news.findViewById(R.id.detail_news_title)).getText().toString());
        assertTrue(((TextView) news.findViewById(R.id.detail_news_title)).getTypeface().isBold());
        assertEquals("Plain text of notice 2, written for the stand-in server.", ((FlowTextView) news.findViewById(R.id.flow_news_text_view)).getText().toString());
        ImageView image = news.findViewById(R.id.news_detail_image);
        // The image loads in the background through Universal Image Loader, so the test waits
        // until the memory cache holds a bitmap for news-2.png. It then requires the ImageView to
        // show one of those very bitmaps.
        idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(base() + "Images/News/news-2.png", ImageLoader.getInstance().getMemoryCache()).isEmpty());
        assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(base() + "Images/News/news-2.png", ImageLoader.getInstance().getMemoryCache())
                .contains(((BitmapDrawable) image.getDrawable()).getBitmap()));

        RecyclerView related = news.findViewById(R.id.news_detail_panel_RV);
        idleUntil(() -> related.getAdapter() != null);
        layout(news);
        // Related news has 4 items with Notice 1 first, and the apps grid lists two apps in order.
        assertEquals(4, related.getAdapter().getItemCount());
        assertEquals(List.of("Notice 1"), texts(related.getChildAt(0)));
        GridView apps = news.findViewById(R.id.news_detail_panel_Grid_view);
        assertEquals(List.of("Helper Tools", "Reading Aid"), texts(apps));
        // Tapping the first app tile, Helper Tools, starts a market details intent for its
        // package.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent store = shadowOf(news).getNextStartedActivity();
        assertEquals("market://details?id=com.example.helpertools", store.getDataString());

        // A related item opens another NewsDetailActivity on top of this one, now for Notice 1.
        tap(related, 0);
        NewsDetailActivity first = follow(news, NewsDetailActivity.class);
        assertEquals("Notice 1", ((TextView) first.findViewById(R.id.detail_news_title)).getText().toString());
    }

    @Test
    public void theSecondNewsPanelShowsItsNewsInItsOwnStyleAndATapOpensTheNews() throws Exception {
        MainActivity main = home();
        // More Notices lies further down the home list, so the home screen is scrolled first.
        scrollHome(main);
        RecyclerView news = firstList(panel(main, "More Notices"));
        assertEquals(List.of("Notice 3"), texts(news.getChildAt(0)));
        // The second panel's rows use their own layout, recognised by the news_second_title view
        // they contain.
        assertNotNull(news.getChildAt(0).findViewById(R.id.news_second_title));
        NewsDetailActivity detail = openNews(main, "More Notices", 1);
        assertEquals("Notice 4", ((TextView) detail.findViewById(R.id.detail_news_title)).getText().toString());
    }
}
