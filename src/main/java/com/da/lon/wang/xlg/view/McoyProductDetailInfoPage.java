/*
 * Puts the given content view inside a new ScrollView. It tells the snap layout whether that
 * scroll view is at its top or bottom edge. The scroll view is the child the snap layout adds, and
 * getRootView still returns the content.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * The upper page of a product: its info view, inside a scroll view. It is at its bottom when the
 * scroll view cannot scroll down any more.
 */
public class McoyProductDetailInfoPage implements McoySnapPageLayout.McoySnapPage {
    private final ScrollView scrollView;
    private final View rootView;

    public McoyProductDetailInfoPage(Context context, View rootView) {
        this.rootView = rootView;
        scrollView = new ScrollView(context);
        scrollView.addView(rootView);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getPageView() {
        return scrollView;
    }

    @Override
    public boolean isAtTop() {
        // canScrollVertically(-1) is false once no upward scroll is left.
        return !scrollView.canScrollVertically(-1);
    }

    @Override
    public boolean isAtBottom() {
        // At the bottom, the snap layout may take an upward drag and show the lower page.
        return !scrollView.canScrollVertically(1);
    }
}
