/*
 * Displays one product page in a WebView that is created at runtime and added to goods_detale_ll.
 * initView reads the product number from preferences key "product_number", so it must be stored
 * before this fragment builds its view; PartyFragment stores it when a product link is tapped. The
 * same product URL is loaded directly and also registered with MyApplication's shared WebViewUtil,
 * whose loading callbacks are left empty.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.umeng.analytics.MobclickAgent;

public class OneFragment extends BaseFragment {
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OneFragment"); //统计页面
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OneFragment");
		MobclickAgent.onPause(getActivity());
	}
	private View view;
	private String product_number;
	private WebView webView;
	private LinearLayout goods_detale_ll;
	private WebViewUtil webViewUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	/**
	 * The context field is assigned only here and is passed to the WebViewUtil constructed in
	 * initView.
	 */
	public void setContext(Context context){
		this.context = context;
	}
	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ouka_one_fragment, null);
		return view;
	}
	@Override
	protected void initView() {
		// Read here rather than in onCreate, so each view creation picks up the most recently
		// stored product number.
		product_number = PreferenceUtils.getInstance().getSettingStr("product_number", "") ;
		initView(view);
	}
	private Context context;
	private void initView(View view) {
		try {
			goods_detale_ll = (LinearLayout)(view.findViewById(R.id.goods_detale_ll));
			// The WebView is built from the activity and placed into the layout container instead
			// of being declared in the layout.
			webView = new WebView(getActivity());
			goods_detale_ll.addView(webView);
			webView.getSettings().setUseWideViewPort(true);//自适应HTML的大小
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.loadUrl(Utils.constructUrl("http://m.shop.example/p/" + product_number +".html?viewtype=1&"));
			webViewUtil = new WebViewUtil(context);
			// The application-wide WebViewUtil is given the same URL and this WebView, with null
			// and 0 as its other arguments.
			MyApplication.getWebViewUtil().setWebView(Utils.constructUrl("http://m.shop.example/p/" + product_number +".html?viewtype=1&")
					, null, webView, 0);
			MyApplication.getWebViewUtil().setOnloadingListener(new WebViewUtil.OnLoading() {
				
				@Override
				public void onStart(String url) {
				}
				
				@Override
				public void onGetLocation(String locationStr) {
				}
				
				@Override
				public void onError() {
				}
				
				@Override
				public void onComplete(String url) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the inflated layout, so initView must not run again after destruction.
		view = null;
	}
	@Override
	protected void RefreshData() {
		
	}
}
