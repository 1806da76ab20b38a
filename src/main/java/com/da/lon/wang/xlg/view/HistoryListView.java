/*
 * A ListView that takes the full height of all its rows, so it fits inside a scrolling parent.
 */
package com.da.lon.wang.xlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The search history list: measures to its full height so it scrolls with the page around it.
 */
public class HistoryListView extends ListView {
    public HistoryListView(Context context) {
        super(context);
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes ListView measure every row and use their total;
        // the shift keeps the size inside MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
