/*
 * Base activity that fixes the setup order for its subclasses: initData, then the layout from
 * mainLayout, then the parent onCreate, then initView and initVoid. A subclass can set
 * nodatafinish in initData to close the screen before any view setup runs.
 */
package com.galritra.activity.baseactivity;

import android.content.Context;
import android.os.Bundle;

import com.galritra.OChatBaseActivity;
import com.galritra.app.GalritraCenter;

/**
 * 普通OSEllActivity
 * 
 */
public abstract class GalritraBaseActivity extends OChatBaseActivity {
	private Context mContext;
	/**
	 * App-wide singleton; subclasses reach shared helpers such as sharedHelper through it.
	 */
	protected GalritraCenter center = GalritraCenter.getInstance();
	protected boolean nodatafinish = false;

	@Override
	protected void onCreate(Bundle bundle) {
		this.mContext = this;
		initData();

		// The layout is in place before super.onCreate runs, so views exist for everything after
		// it.
		setContentView(mainLayout());
		super.onCreate(bundle);
		if (nodatafinish) {
			finish();
			return;
		}
		initView();
		initVoid();
	}

	protected abstract int mainLayout();

	protected void initData() {

	}

	protected abstract void initView();

	protected void initVoid() {

	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

}
