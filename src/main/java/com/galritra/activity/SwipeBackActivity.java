/*
 * Puts every subclass screen inside a SwipeBackLayout during onCreate, so layout_2 exists only
 * after super.onCreate has run. Subclasses can switch the swipe off, or let a ViewPager keep its
 * own horizontal swipes.
 */
package com.galritra.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.view.SwipeBackLayout;

/**
 * A screen that the user closes by swiping it to the right, as SwipeBackWebActivity does for the
 * web screens.
 */
public abstract class SwipeBackActivity extends OChatBaseActivity {
	protected SwipeBackLayout layout_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_2 = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.swipe_base_layout, null);
		layout_2.attachToActivity(this);
	}

	public void setLayoutIsNoScroll(boolean isNoScroll) {
		layout_2.setIsNoScroll(isNoScroll);
	}

	/** A swipe that starts on this pager pages it and does not close the screen. */
	public void addNoScanViewPager(android.support.v4.view.ViewPager pager) {
		pager.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
				if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
					// On the first touch the pager's ancestors are told not to intercept the
					// gesture; returning false leaves the pager to handle it as usual.
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}
}
