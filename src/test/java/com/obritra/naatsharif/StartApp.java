/*
 * Launches the main activity and waits until the panel list's adapter holds at least one item. It
 * then saves a screenshot of the home screen to target/home.png and prints the toolbar title, the
 * banner pager's page count and the texts of each panel view the list has attached.
 */
package com.obritra.naatsharif;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.obritra.naatsharif.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command (see README): the app from its launcher into the home screen, printed and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        final RecyclerView panels = main.findViewById(R.id.panelListView);
        // The null check comes first because getItemCount cannot be called on a list whose adapter
        // is not yet set.
        idleUntil(() -> panels.getAdapter() != null && panels.getAdapter().getItemCount() > 0);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        screenshot(main, "target/home.png");
        System.out.println("Toolbar: " + toolbar.getTitle());
        android.support.v4.view.ViewPager banners = main.findViewById(R.id.bannerPager);
        System.out.println("Banners: " + banners.getAdapter().getCount() + " pages in the auto-scrolling pager");
        // getChildCount counts only rows laid out as views, so panels below the visible area are
        // not printed.
        for (int i = 0; i < panels.getChildCount(); i++)
            System.out.println("Panel " + i + ": " + texts(panels.getChildAt(i)));
        System.out.println("Screenshot: target/home.png");
    }
}
