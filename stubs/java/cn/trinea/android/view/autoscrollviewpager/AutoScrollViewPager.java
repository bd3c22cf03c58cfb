/*
 * Stand-in for Trinea's Android Auto Scroll ViewPager, which no reachable registry serves:
 * a ViewPager that moves one page forward on a fixed interval, wrapping to the first page.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * After startAutoScroll() the pager advances one page every interval (main-looper Handler).
 * The timer is paused while the view is detached from its window and resumed when reattached.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            scrollOnePage();
            handler.postDelayed(this, interval);
        }
    };
    private long interval = DEFAULT_INTERVAL_MS;
    private boolean autoScrolling;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time between two page moves, in milliseconds. */
    public void setInterval(long interval) {
        this.interval = interval;
        if (autoScrolling) {
            schedule();
        }
    }

    /** Starts moving one page forward every interval. */
    public void startAutoScroll() {
        autoScrolling = true;
        schedule();
    }

    /** Stops the automatic page moves. */
    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollStep);
    }

    private void schedule() {
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, interval);
    }

    private void scrollOnePage() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
