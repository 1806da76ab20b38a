/*
 * Supplies the home screen's pages. Position 0 always shows a RecommendProductsFragment. Every
 * later position shows a HomeProductsFragment for the category at that index, and every tab title
 * is that category's name.
 */
package com.galritra.selection.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galritra.selection.data.network.entity.Category;

import java.util.List;

public class HomeProductsPagerAdapter extends FragmentPagerAdapter {
    private List<Category> mData;

    public HomeProductsPagerAdapter(FragmentManager fm, List<Category> data) {
        super(fm);
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        // Category 0 still counts toward getCount and gives tab 0 its title, but its id is never
        // used.
        if (position == 0)
            return new  RecommendProductsFragment();
        else
        return HomeProductsFragment.newInstance(mData.get(position).id,mData.get(position).name);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(position).name;
    }
}
