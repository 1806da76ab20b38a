/*
 * Stops the parent from intercepting this pager's touches, so its swipes are never taken over by
 * the surrounding scroll.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The product image pager inside a scrolling page: keeps the parent from taking its horizontal drags.
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called for every event, including ACTION_DOWN, before the pager sees it. Vertical drags
        // that start on the pager therefore stay with it as well.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
