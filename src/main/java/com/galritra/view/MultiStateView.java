/*
 * Switches visibility between a content child and an empty child according to viewState. The first
 * child added that is not the empty view becomes the content. The empty view is inflated on first
 * need from the layout's app:msv_emptyView or the default layout. Every addView, setViewForState
 * and setViewState call ends in showState, which shows the current state's view and sets the other
 * to GONE.
 */
package com.galritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galritra.R;

/**
 * Shows either its content (the child given in the layout) or an empty view in its place.
 * The empty view is R.layout.view_empty_data unless setViewForState gives another.
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, EMPTY
	}

	private View contentView;
	private View emptyView;
	private ViewState viewState = ViewState.CONTENT;

	public MultiStateView(Context context) {
		super(context);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readEmptyLayout(attrs);
	}

	public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readEmptyLayout(attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// setViewForState assigns the empty view before adding it, which keeps it from being taken
		// as content here. Any further child is added but not tracked, so showState never shows or
		// hides it.
		if (contentView == null && child != emptyView) {
			contentView = child;
		}
		super.addView(child, index, params);
		// Applying the state here hides a content child that is added while the state is EMPTY.
		showState();
	}

	public View getView(ViewState state) {
		if (state == ViewState.CONTENT) {
			return contentView;
		}
		if (emptyView == null) {
			// The empty layout is inflated only the first time it is asked for.
			setViewForState(emptyLayout, ViewState.EMPTY);
		}
		return emptyView;
	}

	public void setViewForState(int layoutRes, ViewState state) {
		// Inflated against this view only for its layout params (attachToRoot is false); addView
		// below attaches it after the field is set.
		View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		if (state == ViewState.CONTENT) {
			if (contentView != null) {
				removeView(contentView);
			}
			contentView = view;
			addView(view);
		} else {
			if (emptyView != null) {
				removeView(emptyView);
			}
			emptyView = view;
			addView(view);
		}
		showState();
	}

	public ViewState getViewState() {
		return viewState;
	}

	public void setViewState(ViewState state) {
		viewState = state;
		// The empty view is created before showState, so switching to EMPTY always has a view to
		// show.
		if (state == ViewState.EMPTY) {
			getView(ViewState.EMPTY);
		}
		showState();
	}

	private void showState() {
		if (contentView != null) {
			contentView.setVisibility(viewState == ViewState.CONTENT ? View.VISIBLE : View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(viewState == ViewState.EMPTY ? View.VISIBLE : View.GONE);
		}
	}

	/** The layout of the empty view: the layout's app:msv_emptyView, else R.layout.view_empty_data. */
	private int emptyLayout = R.layout.view_empty_data;

	/**
	 * This runs after the field initializers, so emptyLayout already holds the default when the
	 * attribute is missing. The one-argument constructor skips this step and keeps the default.
	 */
	private void readEmptyLayout(AttributeSet attrs) {
		android.content.res.TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStateView);
		emptyLayout = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, emptyLayout);
		a.recycle();
	}
}
