// Stand-in for AutoScrollViewPager (cn.trinea.android:android-auto-scroll-view-pager is not served here): a ViewPager that moves to its next page on a Handler, back to the first after the last.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * interval starts at 0, so before setInterval each step is posted again with no delay; the
     * library starts at 1500 ms.
     */
    private long interval;
    private double scrollDurationFactor = 1.0;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts paging after the given delay, then every interval.
     */
    public void startAutoScroll(int delayTimeInMills) {
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, delayTimeInMills);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Stretches the smooth scroll between pages by the factor, through the pager's own scroller.
     */
    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * AutoScrollViewPager.this.scrollDurationFactor));
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own scroll speed.
        }
    }
}
