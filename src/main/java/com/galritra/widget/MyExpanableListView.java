/*
 * Replaces the parent's height with a large AT_MOST bound on every measure. The list then measures
 * every row and reports their full height instead of scrolling itself.
 */
package com.galritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list that takes the height of all its rows, to sit inside a scroll view.
 */
public class MyExpanableListView extends ExpandableListView {

	public MyExpanableListView(Context context) {
		super(context);
	}

	public MyExpanableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the 30 bits a MeasureSpec keeps for size; the top two bits
		// hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
