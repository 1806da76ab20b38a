/*
 * Vertical scroll container that takes over a gesture from its children once the finger has moved
 * up or down past the system touch slop. The press position is saved on each down event, and later
 * move events compare their vertical position against it. All other events go to the normal
 * ScrollView handling.
 */
package com.galritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 垂直滑动超过触摸阈值时拦截触摸事件的ScrollView
 */

public class RecyScrollview extends ScrollView {
    private int downX;
    private int downY;
    /**
     * Scaled touch slop in pixels, read in every constructor so the check works however the view
     * is built.
     */
    private int mTouchSlop;

    public RecyScrollview(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    public RecyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    public RecyScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are stored, so the check is not affected by the view
                // itself scrolling.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                //垂直滑动距离超过触摸阈值时拦截
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    // Returning true takes the rest of the gesture away from the child views and
                    // gives it to this ScrollView.
                    return true;
                }
                break;
            default:
                break;
        }
        // Down events and short moves still reach ScrollView's own intercept logic.
        return super.onInterceptTouchEvent(ev);
    }
}
