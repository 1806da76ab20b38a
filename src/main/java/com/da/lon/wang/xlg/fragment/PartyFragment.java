/*
 * Shows the activity index page in a WebView and turns link taps into native screens.
 * initView(View) finds the container, the retry image and the WebView, sets up the clients and
 * calls load. load shows the page when online, or swaps in the retry image when offline. Product
 * links store their number under "product_number" and open ProductsActivity. Other links open
 * WebViewActivity with flag 2. The progress callback keeps the loading dialog up until progress
 * reaches 100.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.activity.WebViewActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class PartyFragment extends BaseFragment {
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PartyFragment"); // 统计页面
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PartyFragment");
		MobclickAgent.onPause(getActivity());
	}

	private View view;

	private LinearLayout party_content;

	private WebView webView;
	private ImageView frush_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initView(view);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.ocoffee_party_fragment, null);
		return view;
	}

	@Override
	protected void initView() {
		initView(view);
	}

	private void initView(View view) {
		try {
			party_content = (LinearLayout) view.findViewById(R.id.party_content);
			 frush_img = (ImageView)view.findViewById(R.id.frush_img);
			 frush_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					load();
				}
			});
			webView = (WebView) view.findViewById(R.id.ocoffee_party_wv);
			webView.getSettings().setUseWideViewPort(true);// 自适应HTML的大小
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setJavaScriptEnabled(true);
			 // showDialog runs on every progress value below 100, and only the final value
			 // dismisses the dialog.
			 webView.setWebChromeClient(new WebChromeClient() {
					 @Override
					 public void onProgressChanged(WebView view, int progress) {
			 			if (progress == 100) {
			 				dismissDialog();
			 			} else {
			 				showDialog();
			 			}
					}
			 });
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// product links open the product screen, everything else a web page
					if (url != null && !url.isEmpty() && url.toUpperCase(Locale.CHINA).contains("/p/".toUpperCase(Locale.CHINA))) {
						// If the fragment is detached, the tap is consumed with no navigation.
						if (getActivity() == null)
							return true;
						Intent intent = new Intent(getActivity(), ProductsActivity.class);
						String productNumber = "";
						// The product number is the text between "/p/" and ".html". For example,
						// ".../p/123.html?x" gives "123". Without ".html", everything after "/p/"
						// is taken, including any query.
						if(url.indexOf(".html") != -1){
							productNumber = url.substring(url.indexOf("/p/") + 3, url.indexOf(".html"));
						}else{
							productNumber = url.substring(url.indexOf("/p/") + 3, url.length());
						}
						PreferenceUtils.getInstance().SetSettingString("product_number", productNumber);
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("flag", 2);
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					// Returning true for every URL means the WebView never navigates itself; each
					// tap leaves this page in place.
					return true;
				}
			});
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on first setup and on each retry-image tap. Online, it restores the container, hides
	 * the image and reloads the index page. Offline, it shows the dialog and the 2000 ms delayed
	 * dismiss.
	 */
	private void load() {
		if(!MyApplication.isNetworkAvailable(getActivity())){
			showDialog();
				party_content.setVisibility(View.GONE);
				frush_img.setVisibility(View.VISIBLE);
				// hide the loading dialog again after a short delay
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							dismissDialog();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
		}else{
			party_content.setVisibility(View.VISIBLE);
			frush_img.setVisibility(View.GONE);
			webView.loadUrl(Utils.constructUrl("http://m.shop.example/Activity-index.html?"));
		}
	}

	/**
	 * Left empty, so a refresh triggered through BaseFragment does not reload this page; only the
	 * retry image does.
	 */
	@Override
	protected void RefreshData() {
		
	}
}
