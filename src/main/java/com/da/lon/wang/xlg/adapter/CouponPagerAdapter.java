/*
 * Serves the coupon pages from a list of fragments handed in at construction, one page per
 * fragment.
 */
package com.da.lon.wang.xlg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the coupon screen, one fragment each.
 */
public class CouponPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public CouponPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, and changing it later needs notifyDataSetChanged before
        // the pager sees a new count.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must lie between 0 and size minus 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
