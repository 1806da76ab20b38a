/*
 * onMeasure measures each child at its natural size and counts rows, using a fixed left margin and
 * a gap after each child and each row. It reports the row count to the listener when the count
 * differs from the last one, then sets the height. onLayout places the children again from the
 * widths measured there, so a measure must come first.
 */
package com.galritra.view.dynamicloadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows that wrap at the view's width, with a small gap
 * between them, and tells the listener how many rows it holds.
 */
public class WordWrapView extends ViewGroup {
	/**
	 * Both margins are plain pixels, not scaled by density.
	 */
	private static final int SIDE_MARGIN = 10;
	private static final int TEXT_MARGIN = 10;
	private IWordWrapView wordListener;
	private int rows = 0;

	public WordWrapView(Context context) {
		super(context);
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWordListener(IWordWrapView listener) {
		wordListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int lineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
		// count is the number of rows started. It stays 0 when no child is visible, which gives a
		// height of TEXT_MARGIN.
		int x = SIDE_MARGIN, height = 0, rowHeight = 0, count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// A row wraps when the child plus the right margin would cross the width. The first
			// child of a row never wraps, so one wider than the line stays alone on its row.
			if (count == 0 || (x > SIDE_MARGIN && x + w + SIDE_MARGIN > lineWidth)) {
				// A row's height is added when it ends, and the last row is added after the loop,
				// so each row has a TEXT_MARGIN gap above it and the last row one below; two rows
				// of 30 give 10 + 30 + 10 + 30 + 10 = 90.
				height += rowHeight + TEXT_MARGIN;
				count++;
				x = SIDE_MARGIN;
				rowHeight = 0;
			}
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			x += w + TEXT_MARGIN;
		}
		height += rowHeight + TEXT_MARGIN;
		// The listener hears only changes. Because rows starts at 0, a view that never holds a
		// visible child never reports.
		if (count != rows) {
			rows = count;
			if (wordListener != null) {
				wordListener.rowsChange(rows);
			}
		}
		// With no width limit, the width is where x ended: the end of the last row, including its
		// trailing gap.
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? x : width,
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int lineWidth = r - l;
		int x = SIDE_MARGIN, y = TEXT_MARGIN, rowHeight = 0;
		boolean first = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Wraps by the same width-plus-margin test as onMeasure, but against the width the
			// view was actually given.
			if (!first && x + w + SIDE_MARGIN > lineWidth) {
				x = SIDE_MARGIN;
				y += rowHeight + TEXT_MARGIN;
				rowHeight = 0;
			}
			first = false;
			child.layout(x, y, x + w, y + h);
			rowHeight = Math.max(rowHeight, h);
			x += w + TEXT_MARGIN;
		}
	}
}
