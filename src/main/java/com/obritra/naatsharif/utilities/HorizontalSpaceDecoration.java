package com.obritra.naatsharif.utilities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the given space after each item of a horizontal list, as PanelAdapter's news panel does.
 */
public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right edge is set. The last item gets the space too, and the first gets none on
        // its left.
        outRect.right = space;
    }
}
