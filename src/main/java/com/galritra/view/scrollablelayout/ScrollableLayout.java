/*
 * A LinearLayout that scrolls its own content by up to the header's height. onMeasure gives the
 * children the layout's height plus the header's height, yet keeps the layout itself at its given
 * height. The touch handlers take over vertical drags that can move the header and scroll with
 * scrollBy. scrollTo clamps every offset into the range from 0 to the header's height. mMaxY is
 * set in onMeasure and shared by all the other methods.
 */
package com.galritra.view.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the rest: the children
 * after it (a tab strip, then a pager with weight 1) fill the layout's height once the header is
 * gone. Dragging up hides the header; dragging down shows it again once the current page's list
 * (see ScrollableHelper) is at its top.
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    /**
     * The header's measured height, which is the largest scroll offset. It is 0 until the first
     * measure, so scrolling stays at 0 until then.
     */
    private int mMaxY;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public boolean isSticked() {
        return getScrollY() >= mMaxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        // With no header or an unbounded height, measuring is ordinary and mMaxY keeps its last
        // value.
        if (header == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The header is measured with no height limit so that its full natural height is known.
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        mMaxY = header.getMeasuredHeight();
        // For example, with an 800 px layout and a 200 px header the children get 1000 px. A 50 px
        // tab strip then leaves the weighted pager 750 px, and the strip plus pager fill exactly
        // 800 px once the header has scrolled off. The layout's measured height goes back to 800
        // px just below.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no drag and measures from the down point.
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Take over only past the touch slop, and only where scrolling can happen. Upward
                // that means while the header is not fully hidden. Downward it means while the
                // header is partly hidden and the current page's list is at its top. The distance
                // is measured from the down point, not from the last move.
                if (Math.abs(dy) > mTouchSlop && ((dy < 0 && getScrollY() < mMaxY) || (dy > 0 && getScrollY() > 0 && mHelper.isTop()))) {
                    mDragging = true;
                    // Scrolling starts from here, so the slop distance already travelled does not
                    // jump the content.
                    mLastY = ev.getY();
                }
                break;
        }
        // Once true, it stays true until the finger lifts, so the rest of the gesture comes to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes the delta positive and scrolls the content up. The int
                // cast drops the fraction on each move.
                scrollBy(0, (int) (mLastY - ev.getY()));
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, scrollBy included, passes through here and is clamped to the range from 0
        // to mMaxY.
        super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
    }
}
