/*
 * Shows the service market page in the WebBaseJsActivity frame with the shared o2owebview layout,
 * adding no script bridge to the page.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

/**
 * 服务市场
 */
public class ServicemarketActivity extends WebBaseJsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.o2owebview);


		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);
	}

	@Override
	protected void addJavascriptInterface() {
	}

	@Override
	protected String getUrl() {
		return "https://webroot.example/about/servermarket";
	}
}
