/*
 * Puts a SwipeMenuRecyclerView inside the handmark PullToRefreshBase, which calls
 * createRefreshableView to build the inner list. Both constructors simply pass their arguments on
 * to the base.
 */
package com.galritra.view.swiperecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a SwipeMenuRecyclerView.
 */
public class PullToRefreshSwipeRecycleView extends PullToRefreshBase<SwipeMenuRecyclerView> {

    public PullToRefreshSwipeRecycleView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes of this view don't reach the inner list.
        SwipeMenuRecyclerView view = new SwipeMenuRecyclerView(context);
        // The inner list always starts with a vertical LinearLayoutManager.
        view.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }
}
