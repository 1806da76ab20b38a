/*
 * Adapter over a list of GalritraBaseFragment pages that passes the list to its base class and
 * returns each fragment unchanged from the reflashFragment hook.
 */
package com.galritra.adapter;

import android.support.v4.app.FragmentManager;

import com.galritra.fragment.basefragment.GalritraBaseFragment;

import java.util.List;

public class GalritraMainAdapter extends GalritraBaseFragmentAdapter<GalritraBaseFragment> {
	public GalritraMainAdapter(FragmentManager fm, List<GalritraBaseFragment> listContent) {
		super(fm, listContent);
	}

	@Override
	protected GalritraBaseFragment reflashFragment(GalritraBaseFragment fragment) {
		return fragment;
	}
}
