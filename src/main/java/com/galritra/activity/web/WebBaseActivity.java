/*
 * Base for the app's web screens. A subclass supplies the WebView through initWebView() and the
 * address through getUrl(); onCreate then wires the clients, applies settings and loads the page.
 * Navigation and page events go through overridable hooks for link loading, page start and titles.
 * Shared flags track the loading-overlay state, the error page and whether a page has finished.
 * Page titles are kept in a list so the back key can restore the previous one.
 */
package com.galritra.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.app.GalritraCenter;

import java.util.ArrayList;
import java.util.List;

public abstract class WebBaseActivity extends OChatBaseActivity {	
	protected WebView mWebView;
	protected Context mContext = this;
	protected String mLoadUrl;
	protected final  static String ERROR_HTML = "file:///android_asset/404.html";
	/**
	 * True while the local error page is shown. It blocks history back navigation, and the next
	 * normal page clears the history.
	 */
	protected boolean mIsErr = false;
	protected boolean isNoBack = false;
	protected boolean isNews = false;
	protected boolean isShangQuan = false;
	protected boolean isLoadOnlyFirst = false;
	protected List<String> titles;
	protected boolean isWebViewFinish = false;
	/**
	 * When true, onPageStarted does not show the loading overlay. loadUrl sets it, and progress
	 * 100 resets it unless isLoadOnlyFirst is set.
	 */
	protected boolean isHideProgressBar = false;
	private final static String LOAD_HTML = "file:///android_asset/load.html";
	protected boolean isGoBack = false;
	
	protected View loadView,back_btn,webLoadingTitle;
	protected ProgressBar loading_pgb;
	protected TextView percent_text;
	private final int TIMEOUT = 88;
	/**
	 * Default of 20000; subclasses override it before calling onCreate.
	 */
	protected long timeout = 20000;
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected boolean isLoginRequired() {
		return false;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// Order matters here. The WebView and loading views must exist before the clients are
		// attached and loadUrl shows the overlay. getUrl is read only once, so later changes to a
		// subclass url are not reloaded.
		initWebView();
		initLoadView();
		mLoadUrl = getUrl();
		
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		webSetting(mWebView);
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.requestFocusFromTouch();
		
		loadUrl();
	}
	
	public void webSetting(WebView webView) {
		WebSettings webSettings = webView.getSettings();  
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小  
		webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小  
		webSettings.setLoadsImagesAutomatically(true);
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		}else {
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		}
		webSettings.setGeolocationEnabled(true);//开启地理定位
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setEnableSmoothTransition(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setPluginState(PluginState.ON); //支持插件
		webSettings.setJavaScriptEnabled(true); //支持js
		webSettings.setSupportZoom(true); //支持缩放
		// This later call overrides the false set at the top, so pinch zoom works while the
		// on-screen controls stay hidden.
		webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
		webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
		webSettings.setSupportMultipleWindows(false); //不支持多窗口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// File pages may not read other files or cross origins, although file access itself is
			// enabled below.
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setNeedInitialFocus(true);
		webSettings.setAllowFileAccess(true); //设置可以访问文件
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
		webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
		webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
	}
	
	protected void initLoadView()
	{
		loadView = findViewById(R.id.loadWeb);
		webLoadingTitle = loadView.findViewById(R.id.web_loading_title);
		back_btn = loadView.findViewById(R.id.web_loading_back_btn);
		if(isNoBack)
		{
			back_btn.setVisibility(View.INVISIBLE);
		}
		else {
			back_btn.setVisibility(View.VISIBLE);
		}
		webLoadingTitle.setVisibility(View.GONE);
		loading_pgb = (ProgressBar)loadView.findViewById(R.id.loading_pgb);
		// Looked up in the whole layout, not inside loadView.
		percent_text = (TextView)findViewById(R.id.percent_text);
	}
	
	protected abstract void initWebView();
	
	protected abstract String getUrl();
	
	protected void loadUrl()
	{
		mWebView.loadUrl(mLoadUrl);// 加载地址
		loadView.setVisibility(View.VISIBLE);
		// Set so that the onPageStarted that follows does not show the overlay a second time.
		isHideProgressBar = true;
	}

	protected void setTitle(WebView view, String title) {
		
	}
	
	protected void webViewShouldInterceptRequest(WebView view, String url){}
	

	/**
	 * By default every link is loaded in this same WebView and reported as handled.
	 */
	protected boolean webViewShouldOverrideUrlLoading(WebView view, String url) {
		Log.e("url", url);
		view.loadUrl(url);
		return true;
	}
	
	protected void webViewOnPageStarted(WebView view, String url,Bitmap favicon){}

	protected class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 如果不需要其他对点击链接事件的处理返回true，否则返回false
			return webViewShouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			webViewShouldInterceptRequest(view, url);
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isWebViewFinish = false;
			// Network images stay blocked until onPageFinished unblocks them.
			mWebView.getSettings().setBlockNetworkImage(true);
			// The overlay is shown only if it is hidden and not suppressed. Setting the flag keeps
			// later starts in the same load from showing it again.
			if (View.INVISIBLE == loadView.getVisibility() && !isHideProgressBar) {
				loadView.setVisibility(View.VISIBLE);
				isHideProgressBar = true;
			}
			
			if(!isGoBack)
				isGoBack = false;
			
			webViewOnPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mWebView.getSettings().setBlockNetworkImage(false);
			// The error asset is filled through its setHtml script with the localized web_error
			// text. The first normal page after it clears the history, so back cannot return to
			// the error page.
			if (ERROR_HTML.equals(url)) {
				mIsErr = true;
				view.loadUrl("javascript:setHtml('"+getString(R.string.web_error)+"')");
			} else if(mIsErr){
				mIsErr = false;
				mWebView.clearHistory();
			}
			
			// Product detail pages receive the app version through their getvison script.
			if(url.toLowerCase().startsWith("https://app-api.example/Product/Detail/".toLowerCase()))
			{
				view.loadUrl("javascript:getvison('"+ GalritraCenter.getInstance().helper.getVersion() +"')");
			}
			
			isWebViewFinish = true;
		};

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (percent_text != null && percent_text.getVisibility() == View.VISIBLE)
				percent_text.setText(newProgress + "%");
			if (loading_pgb != null && loading_pgb.getVisibility() == View.VISIBLE) {
				loading_pgb.setProgress(newProgress);
			}
			
			// At 100 the overlay hides and, unless isLoadOnlyFirst is set, the flag resets. The
			// next onPageStarted then sees INVISIBLE and false and shows the overlay again.
			if (newProgress == 100) {
				loadView.setVisibility(View.INVISIBLE);
				if (!isLoadOnlyFirst)
					isHideProgressBar = false;
			}
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Created lazily; every title is appended, duplicates included.
			if(titles == null) titles = new ArrayList<String>();
			titles.add(title);

			setTitle(view, title);
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
			if(mWebView != null)
		{
			mWebView.onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mWebView != null)
		{
			mWebView.onResume();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history and restores the previous title unless the error page is
		// showing; otherwise the activity handles the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && !mIsErr) {
			isGoBack = true;
			setBackTitle();
			mWebView.goBack();
			return(true);
		}
		return super.onKeyDown(keyCode, event);
	}
	

	protected void setLoadingtitleVisable(boolean isAdd)
	{
		if(webLoadingTitle != null)
			webLoadingTitle.setVisibility(isAdd?View.VISIBLE:View.GONE);
	}
	
	protected boolean isGalritraUrl(String url)
	{
		// Case-insensitive prefix test on the app host; a null url throws.
		return url.toLowerCase().startsWith("https://app-api.example/");
	}
	
	protected boolean isPay(String url)
	{
		return url.toLowerCase().startsWith("https://app-api.example/pay/orderpay");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mWebView) {
			// Nulled after destroy so the checks in onPause and onResume skip it.
			mWebView.destroy();
			mWebView = null;
		}
	}

	protected void setBackTitle() {
		// Needs at least two titles: with [A, B, C] it removes C and shows B, leaving [A, B].
		if(titles != null && titles.size() > 1)
		{
			titles.remove(titles.size() - 1);
			setTitle(mWebView, titles.get(titles.size() - 1));
		}
	}
}
