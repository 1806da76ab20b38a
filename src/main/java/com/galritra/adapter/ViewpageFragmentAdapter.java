/*
 * Feeds a ViewPager from a fixed list of fragments and lets callers force chosen pages to be
 * rebuilt. Each page has a boolean flag, which upDateFragment or upDateFragments sets before
 * notifying the pager. getItemPosition then reports flagged pages as gone so the pager recreates
 * them, and instantiateItem clears the flag again. getCount sizes the flag array, so it has to run
 * before the other callbacks read it.
 */
package com.galritra.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galritra.fragment.basefragment.GalritraBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewpageFragmentAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	private List<GalritraBaseFragment> fragments;
	/**
	 * Starts empty, so getPageTitle throws for any position until setTitles supplies a title for
	 * each page.
	 */
	private List<String> titles = new ArrayList<String>();

	private boolean[] fragmentsUpdateFlag;

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public ViewpageFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public ViewpageFragmentAdapter(FragmentManager fm,
			List<GalritraBaseFragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public GalritraBaseFragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Takes the page position at the end of the pager's fragment tag as the index.
		String objeStr = ((GalritraBaseFragment) object).getTag();
		// 字符位置
		String pageIndex = objeStr.substring(objeStr.lastIndexOf(':') + 1);
		// The modulo keeps the parsed index inside the array, e.g. index 7 with 3 flags reads flag
		// 1.
		if (fragmentsUpdateFlag[Integer.parseInt(pageIndex)
				% fragmentsUpdateFlag.length]) {
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;

	}

	@Override
	public int getCount() {
		// Reallocates to all-false flags whenever the count changes, e.g. 3 flags with 4 fragments
		// gives a fresh array of 4.
		if (fragmentsUpdateFlag == null
				|| fragmentsUpdateFlag.length != fragments.size()) {
			fragmentsUpdateFlag = new boolean[fragments.size()];
		}
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GalritraBaseFragment fragment = (GalritraBaseFragment) super
				.instantiateItem(container, position);
		fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
		return fragment;
	}

	public void upDateFragment(int position) {
		fragmentsUpdateFlag[position] = true;
		this.notifyDataSetChanged();
	}

	public void upDateFragments(boolean[] updateFlag) {
		// An array of the wrong length is replaced by the next getCount.
		fragmentsUpdateFlag = updateFlag;
		this.notifyDataSetChanged();
	}
}
