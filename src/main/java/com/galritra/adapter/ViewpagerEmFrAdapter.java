/*
 * Feeds a ViewPager one EmojiFragment per page from a list given up front; the page count and
 * order are those of the list.
 */
package com.galritra.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galritra.fragment.EmojiFragment;

import java.util.List;

/** One page per emoji fragment. */
public class ViewpagerEmFrAdapter extends FragmentPagerAdapter {
    private final List<EmojiFragment> fragments;

    public ViewpagerEmFrAdapter(FragmentManager fm, List<EmojiFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public EmojiFragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page whose fragment is not already held by
        // the FragmentManager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
