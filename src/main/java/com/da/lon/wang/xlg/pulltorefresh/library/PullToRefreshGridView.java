/*
 * GridView version of the pull-to-refresh widget: all behaviour comes from the com.handmark
 * superclass, and PullToRefreshBase's defaults bridge mode and listeners.
 */
package com.da.lon.wang.xlg.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends com.handmark.pulltorefresh.library.PullToRefreshGridView
        implements PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
