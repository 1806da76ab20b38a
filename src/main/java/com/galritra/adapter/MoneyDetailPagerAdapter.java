/*
 * Serves a fixed list of fragments to a pager by index, with optional titles from setTitles.
 */
package com.galritra.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with a title each, for a tab strip over a pager.
 */
public class MoneyDetailPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments;
	/**
	 * Starts empty so getPageTitle works before setTitles is called. Indexes past the end of the
	 * list get a null title.
	 */
	private List<String> titles = new ArrayList<String>();

	public MoneyDetailPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for this only when it has no fragment for the position yet,
		// and it keeps the one returned.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < titles.size() ? titles.get(position) : null;
	}
}
