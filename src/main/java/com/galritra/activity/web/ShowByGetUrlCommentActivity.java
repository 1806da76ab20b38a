/*
 * Hosts a web page from the url extra with a search bar, a custom back image and a plus button,
 * and registers image and video bridges beside the shared JavaScript interfaces. The title bar is
 * shown only for a few app pages and the local error page. isShowTitleUrl decides this at start,
 * on each navigation and whenever a page begins loading.
 */
package com.galritra.activity.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.global.GalriTraCommon;

public class ShowByGetUrlCommentActivity extends WebBaseJsActivity{

	private String url;
	private LinearLayout TitleLayout;
	private boolean isshowtitle = false;
	private ImageView bacImage;
	private LinearLayout searchLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.newo2owebview);
		Intent intent =getIntent();
		url = intent.getStringExtra("url");
		isshowtitle = intent.getBooleanExtra("isshowtitle",false);
		// super.onCreate must still run before returning, because Android requires it of every
		// onCreate.
		if(TextUtils.isEmpty(url))
		{
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Opens a new instance of this activity on the fixed search address.
				Intent intent=new Intent(ShowByGetUrlCommentActivity.this, ShowByGetUrlCommentActivity.class);
				GalriTraCommon.getGalriTraInfo();
				intent.putExtra("url", "https://search-api.example/"+ "search/topicindex");
				startActivity(intent);
			}
		});
		
		TitleLayout = (LinearLayout) findViewById(R.id.nav_header_layout);
		bacImage =  (ImageView) findViewById(R.id.qr_code);
		bacImage.setBackgroundResource(R.drawable.red_header_press_btn);
		bacImage.setImageResource(R.drawable.icon_return);
		bacImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks back in page history unless the error page is showing, in which case the
				// activity closes.
				if (mWebView.canGoBack() && !mIsErr) {
					mWebView.goBack();
				} else
					finish();
				}
			});
	
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.icon_cplus);
		
		// Runs after the views are set but before the title checks below. The loading-title view
		// is looked up inside the base setup, so setLoadingtitleVisable would find it null any
		// earlier.
		super.onCreate(savedInstanceState);
		
		
		if(isShowTitleUrl(url))
			setLoadingtitleVisable(false);
		else
			TitleLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onNavRightBtnClick() {
		super.onNavRightBtnClick();
	}
	
	@Override
	protected void addJavascriptInterface() {
		mWebView.addJavascriptInterface(new OverviewApi(), "overviewApi");
		mWebView.addJavascriptInterface(new GetCamera_OrderWeb(), "getCamera");
		mWebView.addJavascriptInterface(new sendImage(), "sendImage");
		mWebView.addJavascriptInterface(new sendVideo(), "sendVideo");
	}
	
	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);
	}
	
	@Override
	protected boolean webViewShouldOverrideUrlLoading(
			android.webkit.WebView view, String url) {
		// Circle detail pages skip the loading overlay, because onPageStarted shows it only while
		// isHideProgressBar is false.
		if (url.toLowerCase().startsWith("https://app-api.example/businesscircle/circledetail/")) {
			isHideProgressBar = true;
		}else {
			isHideProgressBar = false;
		}
		
		if(isShowTitleUrl(url))
			TitleLayout.setVisibility(View.VISIBLE);
		else
			TitleLayout.setVisibility(View.GONE);
		return super.webViewShouldOverrideUrlLoading(view, url);
	}

	@Override
	protected void webViewOnPageStarted(android.webkit.WebView view, String url,
			Bitmap favicon) {
		if(isShowTitleUrl(url))
		{
			setLoadingtitleVisable(false);
			TitleLayout.setVisibility(View.VISIBLE);
		}else {
			// Other pages show the loading title instead of the title bar.
			setLoadingtitleVisable(true);
			TitleLayout.setVisibility(View.GONE);
		}
		super.webViewOnPageStarted(view, url, favicon);
	}
	
	@Override
	protected String getUrl()
	{
		return url;
	}
	
	public boolean isShowTitleUrl(String url)
	{
		// Case-insensitive prefix match, so url must not be null. The error asset path is already
		// lowercase, so it matches itself.
		return url.toLowerCase().startsWith("https://app-api.example/businesscircle/myreviewlist")||
				 (url.toLowerCase().startsWith("https://app-api.example/dynamic/detail"))||
				 (url.toLowerCase().startsWith("https://app-api.example/user/userpage")) ||
				url.toLowerCase().startsWith(ERROR_HTML);
	}
}
