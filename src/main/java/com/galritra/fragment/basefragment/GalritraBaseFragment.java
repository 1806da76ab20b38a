/*
 * Fragment base that inflates mainLayout(), runs initData, initView and initVoid in that order
 * once the view exists, and defers lazyLoad until the fragment is both prepared and visible.
 * setUserVisibleHint and onActivityCreated both route into onVisible. onVisible runs lazyLoad only
 * when isPrepared, isVisible and isFirstLoad all hold, then clears isFirstLoad, so it runs once
 * per view creation. The remaining methods are helpers for starting activities, setting the host's
 * result, typed view lookup and dip-to-pixel conversion.
 */
package com.galritra.fragment.basefragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galritra.app.GalritraCenter;

public abstract class GalritraBaseFragment extends OChatBaseFragment {
	private static final String TAG = "GalritraBaseFragment";
	public boolean isVisible = false;
	protected View layoutView;
	protected GalritraCenter center = GalritraCenter.getInstance();
	protected boolean isFirstLoad = true;
	protected boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(mainLayout(), null);
		return layoutView;
	}

	protected abstract int mainLayout();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initData();
		// isPrepared is set only here, so a visibility hint that arrives before the view exists
		// does nothing; resetting isFirstLoad lets a recreated view load again.
		isPrepared = true;
		isFirstLoad = true;
		initView(view);
		initVoid();
	}

	protected abstract void initView(View view);
	
	protected void initVoid(){};

	protected void initData(){
	};

	protected void lazyLoad(){};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This callback comes after onViewCreated, so a fragment already marked visible gets its
		// first lazyLoad from here.
		onVisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		// Example: hint true before the view exists sets isVisible but isPrepared is false, so it
		// returns; later onActivityCreated calls again with all three true, lazyLoad runs and
		// isFirstLoad turns false, so later visibility changes do not reload.
		if (!isPrepared || !isVisible || !isFirstLoad) {
			return;
		}
		isFirstLoad = false;
		lazyLoad();
	}

	protected void onInvisible() {
	}

	protected <T> void toActivity(Class<T> activity) {
		Intent intent = new Intent(getActivity(), activity);
		startActivity(intent);
	}

	protected void setResult(int resultCode, Intent data) {
		getActivity().setResult(resultCode, data);
	}

	protected void setResult(int resultCode) {
		getActivity().setResult(resultCode);
	}

    /**
     * T表示一个控件的类型，子类必须是View的子类，类似EditText,Button,LinearLayout
     * 方法返回T类型的实例，并强转为指定的是T
     * @param id
     * @param <T>
     * @return
     */
	@SuppressWarnings("unchecked")
	protected final <T extends View> T getView(int id) {
		try {
			// findViewById returns null when layoutView has no view with this id.
			return (T) layoutView.findViewById(id);
		} catch (ClassCastException ex) {
			Log.e(TAG, "Could not cast View to concrete class.", ex);
			throw ex;
		}
	}

	public int dipToPx(float dip) {
		final float density = getActivity().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5 px; 10 dip gives 15.5, so 15 px.
		return (int) (dip * density + 0.5f);
	}
}
