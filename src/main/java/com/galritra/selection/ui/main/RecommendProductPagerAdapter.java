/*
 * Creates one RecommendProductFragment for a list entry when the pager asks for it.
 * FragmentStatePagerAdapter destroys the fragments of pages far off screen and keeps only their
 * saved state. The list is held by reference, so after changing it the caller must call
 * notifyDataSetChanged.
 */
package com.galritra.selection.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galritra.selection.data.network.entity.Product;

import java.util.List;

/** One page per recommended product. */
public class RecommendProductPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Product> mData;

    public RecommendProductPagerAdapter(FragmentManager fm, List<Product> data) {
        super(fm);
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        return RecommendProductFragment.newInstance(mData.get(position));
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
