/*
 * A badge, created hidden, that wraps its target in a new FrameLayout and sits over the target's
 * top right corner.
 */
package com.galritra.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge pinned to the top right corner of a target view. The target is wrapped in a
 * FrameLayout in its place so the badge can float over it; show() and hide() toggle the badge.
 */
public class AnotherBadgeView extends TextView {
	private int horizontalMargin;
	private int verticalMargin;

	public AnotherBadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		ViewParent parent = target.getParent();
		// Without a ViewGroup parent nothing is wrapped, and the badge is never attached.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// The container takes the target's index and old layout params, so the parent lays it
			// out where the target was.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// Removal has to come first: a view can have only one parent, and addView throws if it
			// already has one.
			group.removeView(target);
			FrameLayout container = new FrameLayout(context);
			group.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// It is added after the target, so it is drawn on top of it.
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}

	public void setBadgeMargin(int margin) {
		setBadgeMargin(margin, margin);
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		// The margins take effect only once the badge is attached to the container; until then
		// they are only stored.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.rightMargin = horizontalMargin;
			lp.topMargin = verticalMargin;
			setLayoutParams(lp);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
