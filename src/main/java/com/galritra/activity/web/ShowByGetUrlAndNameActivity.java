/*
 * Shows a web page addressed by the url intent extra, titled by the name extra when given, and
 * optionally full-screen. onCreate fills in url and header state before the base web setup, which
 * reads the address through getUrl(). The right button opens SilkNewsActivity on news-article
 * pages and otherwise fetches share text from the page script. Capture launches are reported in
 * the background, and a first-visit cover is shown per user.
 */
package com.galritra.activity.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.activity.silk.SilkNewsActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.global.GalriTraCommon;

public class ShowByGetUrlAndNameActivity extends SwipeBackWebActivity {

	protected String url;
	private String name;
	private boolean isNotShowRight = true;
	private boolean isNoTitle = false;
	private View id_nav_header;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle = getIntent().getBooleanExtra("isNoTitle", false);
		if (isNoTitle) {
			setIsTitleCool(false);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}

		isNews = true;
		setContentView(R.layout.o2onewswebview);
		// Found before initUrl, which hides it in no-title mode.
		id_nav_header = findViewById(R.id.id_nav_header);
		// Must come before super.onCreate, which takes the load address from getUrl(); an empty
		// url finishes the activity.
		initUrl();
		
		super.onCreate(savedInstanceState);
		initCover();
	}
	
	@SuppressWarnings("deprecation")
	protected void initUrl()
	{
		Intent intent =getIntent();
		url = intent.getStringExtra("url");
		if(TextUtils.isEmpty(url))
		{
			finish();
			return;
		}
		fromCapture(intent);
		isNotShowRight = intent.getBooleanExtra("isNotShowRight", true);
		name=intent.getStringExtra("name");
		setNavigationTitle(name);
		
		// evaluateJavascript needs KitKat, so share is offered only there, and only when
		// isNotShowRight is false.
		if(GalritraCenter.getInstance().helper.getAndroidSDKVersion()>=Build.VERSION_CODES.KITKAT && !isNotShowRight )
		{
			setNavRightBtnVisibility(View.VISIBLE);
			setNavRightBtnImageRes(R.drawable.icon_ti_share);
		}
		if (isNoTitle) {
			id_nav_header.setVisibility(View.GONE);
		}else {
			setLoadingtitleVisable(false);
		}
		
		if(!TextUtils.isEmpty(url) && url.contains("/mobile/newarticledetailh5/") )
		{
			setNavRightBtnVisibility(View.VISIBLE);
			setNavRightBtnImageRes(R.mipmap.ic_more_news);
		}
	}

	protected void fromCapture(Intent intent) {
		// A nonzero samplecode is reported as its decimal text, so 1234 becomes "1234"; otherwise
		// the url itself is reported.
		if(intent.getBooleanExtra("iscapture", false))
		{
			int sampleCode = getIntent().getIntExtra("samplecode", 0);
			if(sampleCode!=0)
			{
				vCodeRecord(sampleCode+"");
			}else {
				vCodeRecord(url);
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onNavRightBtnClick() {
		super.onNavRightBtnClick();
		
		if(!TextUtils.isEmpty(url) && url.contains("/mobile/newarticledetailh5/") )
		{
			startActivity(new Intent(this, SilkNewsActivity.class));
			return;
		}
		
		// Until onPageFinished sets isWebViewFinish, the click does nothing here.
		if(isWebViewFinish)
		{
			mWebView.evaluateJavascript("GetShareText()", new ValueCallback<String>() {
				
				@Override
				public void onReceiveValue(String value) {
					// The script result arrives JSON-encoded: a missing value becomes the text
					// null, and a string keeps its quotes. Both are cleaned before Unicode escapes
					// are decoded and the text goes to the handler as GO_TO_SHARE.
					value = value.equals("null")?"":value.replace("\"", "");
					Message message = new Message();
					message.obj = GalritraCenter.getInstance().helper.decodeUnicode(value);
					message.what = GO_TO_SHARE;
					handler.sendMessage(message);	
				}
			});
		}
	}
	
	
	@Override
	protected void onNavBackBtnClick() {
		// This checks the starting url, not the current page. Outside the app host the default
		// back runs; otherwise the handler performs the page-side back.
		if(!isGalritraUrl(url))
		{
			super.onNavBackBtnClick();
			return;
		}
		
		handler.sendEmptyMessage(HANDLER_HTMLAPI_BACK);
    }
	
	@Override
	protected void setTitle(android.webkit.WebView view, String title) {
		if(TextUtils.isEmpty(name))
			setNavigationTitle(title);
	}
	
	@Override
	protected void addJavascriptInterface() {
		mWebView.addJavascriptInterface(new OverviewApi(),"overviewApi");
		mWebView.addJavascriptInterface(new GetCamera_OrderWeb(), "getCamera");
	}
	
	@Override
	protected boolean webViewShouldOverrideUrlLoading(WebView view,
				String url) {
		// Non-http schemes go to the system as a view intent. True is returned even when no app
		// handles the link, so the WebView never loads it.
		if(!url.startsWith("http")){
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.webViewShouldOverrideUrlLoading(view, url);
	}

	@Override
	protected void webViewOnPageStarted(WebView view, String url, Bitmap favicon) {
		super.webViewOnPageStarted(view, url, favicon);

	}
	
	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);
	}
	
	@Override
	protected String getUrl()
	{
		return url;
	}
	
	/**
	 * Reports a scanned code for the logged-in user in the background.
	 * @param osellurl
	 */
	public void vCodeRecord(final String osellurl) {
		
		// Exceptions, including a missing login, are printed and dropped on this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GalriTraCommon
							.getGalriTraInfo().vCodeValue(getLoginInfo().userID,osellurl);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	protected void initCover() {
		try {
			final View coverView = getView(R.id.web_cover);
			// A tap first dismisses a visible cover; once the cover is hidden, the same tap closes
			// the activity.
			getView(R.id.flow_view).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (coverView.getVisibility() == View.VISIBLE) {
								coverView.setVisibility(View.GONE);
							} else {
								finish();
							}
						}
					});
			coverView.setVisibility(View.GONE);
			boolean isFirst = false;
			// Without a login nothing is stored, so the cover shows on every visit. With a login
			// it shows once, recorded under is_first with the key userID plus _web.
			if (getLoginInfo() == null)
				isFirst = true;
			else
				isFirst = !GalritraCenter.getInstance().sharedHelper.getBoolean(
						"is_first", getLoginInfo().userID + "_web");
			if (isFirst) {
				if (getLoginInfo() != null)
					GalritraCenter.getInstance().sharedHelper.putBoolean("is_first",
							getLoginInfo().userID  + "_web", true);
				coverView.setVisibility(View.VISIBLE);
				coverView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						v.setVisibility(View.GONE);
						return false;
					}
				});
			} else {
				coverView.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
		}
	}
}
