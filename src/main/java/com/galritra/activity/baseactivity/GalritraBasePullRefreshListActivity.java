/*
 * Specialises the pull-to-refresh base for adapter-backed lists. The subclass supplies an adapter
 * in initData, initView binds it to the pull view, and each successful load simply notifies it.
 * Item clicks are forwarded to onlistItemClick, which does nothing unless overridden.
 */
package com.galritra.activity.baseactivity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.galritra.adapter.velocity.VelocityBaseAdapter;

public abstract class GalritraBasePullRefreshListActivity<T, V extends AbsListView, P extends PullToRefreshAdapterViewBase<V>> extends
		GalritraBasePullRefreshActivity<T, V, P> {
	protected VelocityBaseAdapter adapter;

	@Override
	protected void initView() {
		super.initView();
		// adapter is already set here, because onCreate runs initData before initView.
		this.pullToRefreshView.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initVoid() {
		super.initVoid();
		//去除点击颜色
		this.pullToRefreshView.getRefreshableView().setSelector (new  ColorDrawable(android.graphics.Color.TRANSPARENT));  
		((PullToRefreshAdapterViewBase<AbsListView>) this.pullToRefreshView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				onlistItemClick(adapterView, view, position, id);
			}
		});
	}

	
	protected void onlistItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
	}

	protected abstract VelocityBaseAdapter getAdapter();

	@Override
	protected void initData() {
		// Does not call super; the base initData is empty.
		this.adapter = getAdapter();
	}

	@Override
	protected void setData(boolean clean) {
		// clean is not needed here: the base task has already cleared or extended dataList before
		// this call.
		this.adapter.notifyDataSetChanged();
	}

}
