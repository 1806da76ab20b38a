/*
 * ScrollView version of the pull-to-refresh widget: its behaviour comes from the com.handmark
 * superclass, and PullToRefreshBase's defaults bridge mode and listeners.
 */
package com.da.lon.wang.xlg.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends com.handmark.pulltorefresh.library.PullToRefreshScrollView
        implements PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
