// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshScrollView (pull-to-refresh scroll view), written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** Children given in XML go into the inner ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are ignored in this stub; the library passes them to its ScrollView, so XML
        // attributes reach it there.
        ScrollView view = new ScrollView(context);
        view.setFillViewport(true);
        return view;
    }
}
