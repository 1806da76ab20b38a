/*
 * Turns a ViewPager's pages on a timer posted to a main-thread handler, and pauses it while the
 * pager is touched or detached. startAutoScroll and stopAutoScroll own the single pending turn
 * runnable and the playing flag it checks. setAdapter, window attach, touch release and
 * onPageSelect restart the full interval, while touch down and detach stop it. In vertical mode,
 * touch coordinates are rescaled across the axes before the base ViewPager sees them, so its
 * horizontal drag logic follows vertical finger moves.
 */
package com.galritra.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that turns to the next page every interval ms while it is shown, and from the last
 * page back to the first. A touch pauses the turning until the finger lifts. Vertical mode swaps
 * the touch axes, so an up or down swipe pages (the page transformer draws the pages
 * vertically).
 */
public class AutoViewPager extends ViewPager {

    private long interval = 5000;
    private boolean ignorOnDetach;
    private boolean boundaryCaching;
    private boolean vertical;
    private boolean playing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each run moves one page and posts itself again, so the loop goes on until stopAutoScroll
     * clears playing or removes it. With 3 pages and page 2 shown, next is 3, which is not below
     * the count, so it jumps to page 0 with no smooth scroll; from page 0 it goes to page 1
     * smoothly.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // This is checked on every run, not only at start, because the adapter may be swapped
            // or shrunk while a turn is pending. With one page or none, the loop ends here until
            // something restarts it.
            if (!playing || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            setCurrentItem(next >= adapter.getCount() ? 0 : next, next < adapter.getCount());
            handler.postDelayed(this, interval);
        }
    };

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** When true, leaving the window does not stop the turning (a banner in a scrolling list). */
    public void setIgnorOnDetach(boolean ignorOnDetach) {
        this.ignorOnDetach = ignorOnDetach;
    }

    /** Keeps the first and last pages when wrapping from one to the other. */
    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    public boolean isBoundaryCaching() {
        return boundaryCaching;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        startAutoScroll();
    }

    /** Starts turning again from the page now shown. */
    public void onPageSelect() {
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Removing first keeps at most one turn pending, so repeated starts (adapter set, attach,
        // each touch release) restart the interval instead of making the pages turn faster.
        handler.removeCallbacks(turn);
        playing = true;
        handler.postDelayed(turn, interval);
    }

    public void stopAutoScroll() {
        playing = false;
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without an adapter the loop would end at its first run anyway; setAdapter starts it
        // later.
        if (getAdapter() != null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unless ignorOnDetach is set, the pending turn is dropped so the handler stops paging a
        // view that is no longer in a window.
        if (!ignorOnDetach) {
            stopAutoScroll();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Maps x across the width onto y across the height and the reverse: x' = y/h*w and y' = x/w*h.
     * On a 1000 by 500 view, (400, 100) becomes (200, 200), and a second call gives back (400,
     * 100). A view of zero size is left unchanged so there is no division by zero.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The second swap undoes the first, because the mapping is its own inverse, so when
        // nothing is intercepted the children get the event in their own axes.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pauses on down and restarts the full interval on up or cancel, before super, so the
        // pause holds even when a child consumes the event.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(vertical ? swapXY(ev) : ev);
    }
}
