/*
 * Only inflates a layout and reports page start and end to MobclickAgent on resume and pause.
 * initView and RefreshData are empty, so this class adds no listeners or data to the inflated
 * view.
 */
package com.da.lon.wang.xlg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.da.lon.wang.xlg.R;
import com.umeng.analytics.MobclickAgent;

public class LeftMenuFragment extends BaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LeftMenuFragment");
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LeftMenuFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Passing null as the parent means the root's layout parameters are not applied from
        // container.
        return inflater.inflate(R.layout.ouka_home_popupwindow, null);
	}
	
	@Override
	protected void RefreshData() {
	}

	@Override
	protected void initView() { }
}
