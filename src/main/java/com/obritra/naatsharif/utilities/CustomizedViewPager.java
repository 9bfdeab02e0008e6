package com.obritra.naatsharif.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The wallpaper pager. Its pages are zoomable photo views, whose pinch gestures can hand the
 * pager a pointer index it no longer has; that touch is dropped instead of ending the screen.
 */
public class CustomizedViewPager extends ViewPager {

    public CustomizedViewPager(Context context) {
        super(context);
    }

    public CustomizedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The stale pointer index surfaces as an IllegalArgumentException from the pager's own
            // handling.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False leaves the event with the page instead of letting the exception end the
            // screen.
            return false;
        }
    }
}
