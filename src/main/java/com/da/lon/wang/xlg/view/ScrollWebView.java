/*
 * Tells the parent during each touch whether it may intercept, based on how far this web view is
 * scrolled.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The web view of a product's detail page: while it can still scroll up it keeps the drag, so the
 * page around it only snaps back once the web content is at its top.
 */
public class ScrollWebView extends WebView {
    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // While scrollY is above 0 the parent may not intercept, so drags scroll the web
            // content. At scrollY 0 the parent may take a downward drag, for example to snap back
            // to the upper page.
            getParent().requestDisallowInterceptTouchEvent(getScrollY() > 0);
        }
        return super.onTouchEvent(event);
    }
}
