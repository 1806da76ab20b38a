/*
 * Serves a list of fragments to a pager and lets callers mark single pages for replacement. A
 * per-page flag array, sized in getCount, drives the replacement. getItemPosition answers
 * POSITION_NONE for flagged pages so the pager drops them. instantiateItem then swaps in the
 * subclass's reflashFragment result and clears the flag. Callers raise flags through
 * upDateFragment or upDateFragments, and each of them then calls notifyDataSetChanged.
 */
package com.galritra.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 使用fragment 作为item 的适配器<br>
 */
public abstract class GalritraBaseFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
	protected List<T> fragments;
	protected boolean[] fragmentsUpdateFlag;
	
	public GalritraBaseFragmentAdapter(FragmentManager fm,List<T> fragments){
		super(fm);
		this.fragments = fragments;
	}

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
    	// Rebuilds the flag array whenever its length differs from the list size, which also
    	// clears every pending flag; for example, a list growing from 3 to 4 fragments gets a
    	// fresh all-false array of 4. Until this runs the array is null, so the flag methods
    	// depend on getCount having been called first.
    	if(fragments != null && (fragmentsUpdateFlag == null || fragmentsUpdateFlag.length != fragments.size())){
    		fragmentsUpdateFlag = new boolean[fragments.size()];
    	}
        return  fragments == null ? 0 : fragments.size();
    }
    
	@Override
	public int getItemPosition(Object object) {
		// Takes the page position at the end of the pager's fragment tag as the index. With no pages
		// left, every page is gone.
		String tag = ((Fragment) object).getTag();
		int index = Integer.parseInt(tag.substring(tag.lastIndexOf(':') + 1));
		
		// The modulo folds the tag index into the array, so with 3 flags a tag index of 5 reads
		// flag 2.
		if(fragmentsUpdateFlag.length == 0 || fragmentsUpdateFlag[index%fragmentsUpdateFlag.length]){
			return POSITION_NONE;
		}else{
			return POSITION_UNCHANGED;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		// Clearing the flag after the swap means the next creation at this position keeps the
		// fragment instead of replacing it again.
		if (fragmentsUpdateFlag[position%fragmentsUpdateFlag.length]) {
			obj = reflashFragment((T)obj);
			fragmentsUpdateFlag[position%fragmentsUpdateFlag.length] = false;
		}
		return obj;
	}
	
    public void upDateFragment(int position){
    	// The position is used without the modulo, so it must lie between 0 and the flag count
    	// minus one.
    	fragmentsUpdateFlag[position] = true;
    	notifyDataSetChanged();
    }

    public void upDateFragments(boolean[] fragmentsUpdateFlag){
    	// The caller's array must match the list size, or the next getCount replaces it with an
    	// all-false array and the requested updates are lost.
    	this.fragmentsUpdateFlag = fragmentsUpdateFlag;
    	notifyDataSetChanged();
    }
    
	protected abstract T reflashFragment(T oldFragment);
}
