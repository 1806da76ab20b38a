/*
 * Selects the last row again after the list gets shorter, if the list was showing its last row.
 * atBottom is kept up to date only by IosOnScrollListener, which as an inner class writes the
 * enclosing list's field; until one is attached, atBottom stays at its initial true.
 */
package com.galritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The message list of a chat: when it is scrolled to its last message and gets smaller (the keyboard
 * opens), the last message stays in sight.
 */
public class IosMessageListView extends ListView {

	private boolean atBottom = true;

	public IosMessageListView(Context context) {
		super(context);
	}

	public IosMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h < oldh && atBottom && getCount() > 0) {
			// Posted so the selection runs after the layout for the new height.
			post(new Runnable() {
				public void run() {
					setSelection(getCount() - 1);
				}
			});
		}
	}

	/** Keeps track of whether the list shows its last row; screens extend it for their own work. */
	public class IosOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// True when the visible range reaches the end: first 15 with 5 visible out of 20 rows
			// gives 20 >= 20. An empty list counts as at the bottom.
			atBottom = totalItemCount == 0 || firstVisibleItem + visibleItemCount >= totalItemCount;
		}
	}
}
