/*
 * Vertical LinearLayout that passes each size change, with the new and old dimensions, to a single
 * optional listener.
 */
package com.galritra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// No listener means size changes are ignored. Setting a new listener replaces the old one.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	private OnResizeListener mListener;

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
