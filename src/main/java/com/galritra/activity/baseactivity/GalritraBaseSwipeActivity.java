/*
 * Swipe-back counterpart of GalritraBaseActivity. Subclasses supply mainLayout and initView, may
 * prepare state in initData, and get a shared GalritraCenter plus a typed view lookup.
 */
package com.galritra.activity.baseactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galritra.activity.SwipeBackActivity;
import com.galritra.app.GalritraCenter;

public abstract class GalritraBaseSwipeActivity extends SwipeBackActivity {
	private Context mContext;
	protected GalritraCenter center = GalritraCenter.getInstance();
	/**
	 * Setting this to true in initData finishes the activity before initView runs.
	 */
	protected boolean nodatafinish = false;

	/**
	 * Unchecked cast to whatever type the caller expects. A wrong type only fails, with
	 * ClassCastException, where the result is assigned.
	 */
	protected <T extends View> T $(int id) {
		return (T) super.findViewById(id);

	}

	/**
	 * Same order as GalritraBaseActivity: initData, layout, super.onCreate, then initView and
	 * initVoid unless nodatafinish is set.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		this.mContext = this;
		initData();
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
