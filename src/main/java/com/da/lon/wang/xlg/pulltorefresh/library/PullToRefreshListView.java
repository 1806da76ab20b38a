/*
 * ListView version of the pull-to-refresh widget: behaviour comes from the com.handmark
 * superclass, and PullToRefreshBase's defaults bridge mode and listeners.
 */
package com.da.lon.wang.xlg.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView
        implements PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
