/*
 * Measures at the full content height, like the list views here. It raises a flag while measuring,
 * which adapters can read through isOnMeasure, and onLayout lowers it.
 */
package com.galritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside a scrolling parent.
 */
public class MyGridView extends GridView {
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The flag is set before measuring so that getView calls made during the measure see it.
		onMeasure = true;
		// The same large AT_MOST bound, within the 30 bits of size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	private boolean onMeasure;

	/** True from a measure pass until the next layout, when getView builds throwaway rows. */
	public boolean isOnMeasure() {
		return onMeasure;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		onMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
