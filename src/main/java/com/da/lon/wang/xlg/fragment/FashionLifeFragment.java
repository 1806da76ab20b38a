/*
 * Shows a fixed fashion-life list. initView gives a ScrollListView a FashionLifeAdapter built only
 * from the activity, with no network request, and RefreshData does nothing.
 */
package com.da.lon.wang.xlg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.FashionLifeAdapter;
import com.galritra.widget.ScrollListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 时尚生活
 */
public class FashionLifeFragment extends BaseFragment {

	private View view;
	private ScrollListView sListView;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FashionLifeFragment");
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FashionLifeFragment");
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ocoffee_party_fashionlife_fragment, null);
		return view;
	}
	
	@Override
	protected void initView() {
		initView(view);
	}
	
	/**
	 * Receives the view stored by inflateView, so inflateView must have run before the no-argument
	 * initView calls this overload.
	 */
	private void initView(View view) {
		sListView = (ScrollListView) view.findViewById(R.id.fashionlife_listview);
		sListView.setAdapter(new FashionLifeAdapter(getActivity()));
	}
	
	@Override
	protected void RefreshData() {
	}
}
