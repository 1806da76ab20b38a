/*
 * Adds swipe-to-go-back to a JavaScript-enabled web activity by attaching an inflated
 * SwipeBackLayout after the base setup has loaded the page.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.galritra.R;
import com.galritra.view.SwipeBackLayout;

public abstract class SwipeBackWebActivity extends WebBaseJsActivity {
	protected SwipeBackLayout layout_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_2 = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.swipe_base_layout, null);
		layout_2.attachToActivity(this);
	}
	
	public void setIsNoScroll(boolean isNoScroll) {
		// Calls made before onCreate find no layout and are ignored.
		if (layout_2 != null) {
			layout_2.setIsNoScroll(isNoScroll);
		}
	}
}
