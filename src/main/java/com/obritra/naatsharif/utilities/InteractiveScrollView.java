/*
 * Reports scrolling to two optional listeners from onScrollChanged. Every change calls the scroll
 * listener. A change that leaves the last child's bottom edge inside the visible area also calls
 * the bottom listener. Either listener may be null, and then its step is skipped.
 */
package com.obritra.naatsharif.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.support.v4.widget.NestedScrollView;

/**
 * A NestedScrollView (it measures the home list unbounded, so every panel row is laid out) that
 * tells its listeners about each scroll and about reaching the bottom of its
 * content.
 */
public class InteractiveScrollView extends NestedScrollView {

    public interface ScrollListener {
        void onScroll();
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private ScrollListener scrollListener;
    private OnBottomReachedListener onBottomReachedListener;

    public InteractiveScrollView(Context context) {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public OnBottomReachedListener getOnBottomReachedListener() {
        return onBottomReachedListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
        // The last child is taken as the content. With no children, getChildAt(-1) gives null and
        // the bottom check is skipped.
        View content = getChildAt(getChildCount() - 1);
        // Fires when the content's bottom plus bottom padding is no lower than the viewport's
        // bottom edge. For example, bottom 2000, padding 0, height 1920 and scrollY 80 give 0, so
        // it fires. It fires again on every later change made while still at the bottom.
        if (content != null && onBottomReachedListener != null
                && content.getBottom() + getPaddingBottom() - (getHeight() + getScrollY()) <= 0) {
            onBottomReachedListener.onBottomReached();
        }
    }
}
