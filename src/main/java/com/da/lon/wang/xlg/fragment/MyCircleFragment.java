/*
 * Inflates its layout and reports page start and end to MobclickAgent on resume and pause.
 * initView, its View overload and RefreshData all have empty bodies, so nothing is loaded or
 * wired.
 */
package com.da.lon.wang.xlg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.da.lon.wang.xlg.R;
import com.umeng.analytics.MobclickAgent;

public class MyCircleFragment extends BaseFragment {

	private View view;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyCircleFragment");
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCircleFragment");
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ocoffee_party_mycircle_fragment, null);
		return view;
	}
	@Override
	protected void initView() {
		initView(view);
	}
	/**
	 * Receives the view stored by inflateView; the body is empty.
	 */
	private void initView(View view) {
	}
	@Override
	protected void RefreshData() {
		
	}
	
	

}
