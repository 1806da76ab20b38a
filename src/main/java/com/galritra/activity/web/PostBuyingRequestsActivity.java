/*
 * Opens the buying-request list page in the WebBaseJsActivity frame, inside the shared o2owebview
 * layout, and exposes GetCamera_PostBuying to page scripts under the name getCamera.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.galritra.R;

/**
 * 发采购
 */
public class PostBuyingRequestsActivity extends WebBaseJsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content view is set ahead of super.onCreate so the base setup runs against this layout.
		setContentView(R.layout.o2owebview);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void addJavascriptInterface() {
		mWebView.addJavascriptInterface(new GetCamera_PostBuying(), "getCamera");
	}

	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);
	}

	@Override
	protected String getUrl() {
		return "https://webroot.example/Product/ProductRequestList";
	}
}
