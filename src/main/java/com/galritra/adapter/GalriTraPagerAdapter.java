/*
 * Keeps at most one observer and calls it from notifyDataSetChanged, which overrides the pager's
 * own method without calling super. Setting a new observer replaces the old one, and passing null
 * silences notifications. The pager callbacks are redeclared abstract for subclasses to supply.
 * getItemPosition defaults to POSITION_UNCHANGED (-1), so existing pages stay in place unless a
 * subclass returns POSITION_NONE (-2).
 */
package com.galritra.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * viewpager 适配器<br>
 *
 */
public abstract class GalriTraPagerAdapter extends PagerAdapter {
	private DataSetObserver mObserver;
	
	public interface DataSetObserver{
		void onDataSetChanged();
	}
	
	public void notifyDataSetChanged() {
		if(mObserver != null){
			mObserver.onDataSetChanged();
		}
	}

	
	public void setDataSetObserver(DataSetObserver observer) {
		mObserver = observer;
	}
    
	/**
	 * 当Items content 没有发生改变时，返回 POSITION_UNCHANGED,<br>
	 * 当Items顺序发生改变时，返回  POSITION_NONE,<br>
	 * 否则返回一个新的Position.
	 */
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public abstract int getCount();
	public abstract Object instantiateItem(View container, int position);
	public abstract void destroyItem(View container, int position, Object object);
	public abstract boolean isViewFromObject(View view, Object object);
	

	public abstract void startUpdate(View container);
	public abstract void finishUpdate(View container);
	public abstract Parcelable saveState();
	public abstract void restoreState(Parcelable state, ClassLoader loader);
	
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;
}
