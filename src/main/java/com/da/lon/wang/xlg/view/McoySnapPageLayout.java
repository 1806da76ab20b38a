/*
 * Stacks two page views vertically, each as tall as this layout. A page is shown by scrolling the
 * layout itself to page × height. onInterceptTouchEvent records where the finger went down. It
 * takes the gesture only when the drag is long enough and the current page reports it is at the
 * matching edge. From then on, onTouchEvent compares each move or lift with that same downY and
 * switches pages. Call setSnapPages before the first touch; until then every touch is passed on to
 * the children.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the two pages of a product one above the other, each as tall as this layout. Dragging up past
 * the bottom of the upper page shows the lower page; dragging down at the top of the lower page shows
 * the upper page again.
 */
public class McoySnapPageLayout extends ViewGroup {
    public interface McoySnapPage {
        View getRootView();

        View getPageView();

        boolean isAtTop();

        boolean isAtBottom();
    }

    /**
     * Threshold in raw pixels, compared with differences of MotionEvent.getY values.
     */
    private static final int SNAP_DISTANCE = 120;
    private McoySnapPage top, bottom;
    /**
     * 0 shows the top page and 1 the bottom page; the vertical scroll offset is always current ×
     * height after a snap or a layout.
     */
    private int current;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and also read by onTouchEvent, so both measure
     * the drag from the same point.
     */
    private float downY;

    public McoySnapPageLayout(Context context) {
        super(context);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnapPages(McoySnapPage top, McoySnapPage bottom) {
        this.top = top;
        this.bottom = bottom;
        // Clears any earlier pair, so the top page is always child 0 and the bottom page child 1.
        removeAllViews();
        addView(top.getPageView());
        addView(bottom.getPageView());
    }

    public int getCurrentPage() {
        return current;
    }

    public void snapToPage(int page) {
        current = page;
        // Example: with a height of 1000, page 1 scrolls to y = 1000, where child 1 is laid out.
        scrollTo(0, page * getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to exactly this layout's measured size, so each page fills the
            // screen area.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i occupies the band from i·h to (i+1)·h, below the visible area for i = 1.
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        // Reapplies the page offset, because a new height would otherwise leave the old scroll
        // position between pages.
        scrollTo(0, current * h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (top == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Example: on page 0, with the top page scrolled to its bottom, moving the finger from
            // y = 800 to 650 gives dy = -150 < -120, so the gesture is taken. On page 1 the drag
            // must go down more than 120 while the lower page is at its top.
            return (current == 0 && dy < -SNAP_DISTANCE && top.isAtBottom())
                    || (current == 1 && dy > SNAP_DISTANCE && bottom.isAtTop());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The switch happens on the first move past the threshold, without waiting for the finger
        // to lift. Later moves in the same direction leave current unchanged, because the
        // condition checks the current page.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (current == 0 && dy < -SNAP_DISTANCE) {
                snapToPage(1);
            } else if (current == 1 && dy > SNAP_DISTANCE) {
                snapToPage(0);
            }
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
