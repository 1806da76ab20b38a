/*
 * Shows the app's fixed help page with no extra JavaScript bridges.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

public class WebHelpActivity extends WebBaseJsActivity{



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, which looks up the WebView through
		// initWebView.
		setContentView(R.layout.o2owebview);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);
	}
	@Override
	protected String getUrl() {
		return "https://app-api.example/Help/Index";
	}
	
	@Override
	protected void addJavascriptInterface() {
	}

}
