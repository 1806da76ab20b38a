/*
 * Specialises the pull-refresh base for AbsListView-backed lists. The subclass supplies a
 * VelocityBaseAdapter through getAdapter. initData stores it, and it is bound in initView, which
 * the base class calls after initData. setData only calls notifyDataSetChanged on that adapter.
 * Item clicks are forwarded to onlistItemClick, and the list selector is made transparent.
 */
package com.galritra.fragment.basefragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.galritra.adapter.velocity.VelocityBaseAdapter;

public abstract class GalritraBasePullRefreshListFragment<T, V extends AbsListView, P extends PullToRefreshAdapterViewBase<V>> extends GalritraBasePullRefreshFragment<T, V, P> {
	
	protected VelocityBaseAdapter adapter;

	@Override
	protected void initView(View view) {
		super.initView(view);
		// adapter is already set here because GalritraBaseFragment.onViewCreated calls initData
		// before initView.
		pullToRefreshView.setAdapter(adapter);
	}

	@Override
	protected void initVoid() {
		super.initVoid();
		pullToRefreshView.getRefreshableView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Clicks go through the pull-to-refresh wrapper so subclasses only override
		// onlistItemClick.
		pullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onlistItemClick(parent, view, position, id);
			}
		});
	}

	@Override
	protected void initData() {
		// Replaces the empty base initData, so getAdapter runs once per view creation.
		adapter =getAdapter();
	}
	
	protected abstract VelocityBaseAdapter getAdapter();
	
	protected void setData(){
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onlistItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
