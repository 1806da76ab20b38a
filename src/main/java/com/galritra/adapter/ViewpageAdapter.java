/*
 * Provides the pages of a ViewPager, each a web fragment with a title, and lets callers mark pages
 * to be reloaded. A flag array, resized to the fragment count in getCount, records pages that need
 * a refresh. getItemPosition returns POSITION_NONE for flagged pages, which makes the pager
 * rebuild them through instantiateItem. instantiateItem reloads each flagged page and then clears
 * its flag.
 */
package com.galritra.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galritra.fragment.WebBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewpageAdapter extends FragmentPagerAdapter {

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * Read by index in getPageTitle, so it needs one title per fragment.
     */
    private List<String> titles = new ArrayList<String>();
    private List<WebBaseFragment> fragments;


    private FragmentManager fm;
    private boolean[] fragmentsUpdateFlag;

    public ViewpageAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewpageAdapter(FragmentManager fm, List<WebBaseFragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public WebBaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        String objectTag = ((WebBaseFragment) object).getTag();
        // Takes the page position at the end of the pager's fragment tag as the page index.
        String currentPosition = objectTag.substring(objectTag.lastIndexOf(':') + 1);
        // Returning POSITION_NONE makes the pager treat the page as changed and call
        // instantiateItem for it again. The modulo keeps the index inside the flag array.
        if (fragmentsUpdateFlag[Integer.parseInt(currentPosition) % fragmentsUpdateFlag.length]) return POSITION_NONE;
        return POSITION_UNCHANGED;
    }


    @Override
    public int getCount() {
        // A change in fragment count replaces the flag array with a new one, clearing all pending
        // flags.
        if (fragmentsUpdateFlag == null || fragmentsUpdateFlag.length != fragments.size()) {
            fragmentsUpdateFlag = new boolean[fragments.size()];
        }
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass hands back the fragment the FragmentManager already holds for this
        // position when one exists. Its URL can therefore differ from the fragment in the list.
        WebBaseFragment wbFragment = (WebBaseFragment) super.instantiateItem(container, position);
        //URL不一致时才重新加载
        if (position != 0 && !wbFragment.getCurrentUrl().equals(fragments.get(position).getCurrentUrl())) {
            wbFragment.setUrl(fragments.get(position).getCurrentUrl());
            wbFragment.loadUrl();
        }
        String tag = wbFragment.getTag();
        if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
            // Flagged page 0 reloads in place. Other pages first take the URL from the list entry
            // and then load it.
            if(position!=0){
                wbFragment.setUrl(fragments.get(position).getCurrentUrl());
                wbFragment.loadUrl();
            }
            else{
                wbFragment.reloadPage();
            }
            // Clearing the flag makes later getItemPosition calls return POSITION_UNCHANGED, so
            // the page is not reloaded again.
            fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
        }
        return wbFragment;
    }

    /**
     * Needs the flag array to exist, which getCount ensures, and a position smaller than the
     * fragment count.
     */
    public void upDateFragment(int position) {
        fragmentsUpdateFlag[position] = true;
        notifyDataSetChanged();
    }

    /**
     * 按Fragment集合的size来更新Fragment集合
     *
     * @param fragmentsUpdateFlag boolean[],true代表需要更新，false代表不需要更新
     */
    public void upDateFragments(boolean[] fragmentsUpdateFlag) {
        // If the new array's length differs from the fragment count, the next getCount call
        // replaces it with a fresh, all-false array.
        this.fragmentsUpdateFlag = fragmentsUpdateFlag;
        notifyDataSetChanged();
    }
}
