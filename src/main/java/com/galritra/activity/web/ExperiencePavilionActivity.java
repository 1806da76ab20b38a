/*
 * Loads the showroom page with the jsapi, overviewApi and getCamera JavaScript objects. When a
 * request for the map page passes through webViewShouldInterceptRequest, a message to the local
 * handler sets isHideProgressBar.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.galritra.R;

public class ExperiencePavilionActivity extends WebBaseJsActivity {
	private final static int HANDLER_MSG_KEY_HIDEPROGRESSBAR = 1;
	/**
	 * Created along with the activity, so handleMessage runs on that thread's looper, and the flag
	 * is written there rather than on the thread that saw the request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_MSG_KEY_HIDEPROGRESSBAR) {
				isHideProgressBar = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.o2owebview);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void addJavascriptInterface() {
		mWebView.addJavascriptInterface(new JsInterfaceApi(), "jsapi");
		mWebView.addJavascriptInterface(new OverviewApi(),
				"overviewApi");
		mWebView.addJavascriptInterface(new GetCamera_OrderWeb(), "getCamera");
	}

	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);
	}

	@Override
	protected void webViewShouldInterceptRequest(WebView view, String url) {
		super.webViewShouldInterceptRequest(view, url);
		// Lowercasing makes the prefix test case-insensitive; the base handling always runs first.
		if (url.toLowerCase().startsWith("https://api.tradehub.example/content/map/map.html")) {
			Message message = new Message();
			message.what = HANDLER_MSG_KEY_HIDEPROGRESSBAR;
			handler.sendMessage(message);
		}

	}
	
	@Override
	protected String getUrl() {
		return "https://api.tradehub.example/showroom/index";
	}

}
