/*
 * Opens the "url" extra in the layout's MyWebView and keeps currentUrl on the page that is
 * loading. onCreate sets the content view and url before super.onCreate runs, registers two page
 * bridges, and moves currentUrl each time a page starts.
 */
package com.galritra.activity.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galritra.R;

/**
 * Shows the order pages of the url passed as "url", with the page bridges; currentUrl follows the
 * page that is shown, for the subclasses' back handling.
 */
public class WebOrderActivity extends SwipeBackWebActivity {
	protected String url;
	protected String currentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.newo2owebview);
		url = getIntent().getStringExtra("url");
		// With no url, super.onCreate still runs before finish, since Android requires it to be
		// called; the activity then closes.
		if (TextUtils.isEmpty(url)) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// Starts equal to url, then follows each page as it starts loading.
		currentUrl = url;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void addJavascriptInterface() {
		// Pages reach these objects by the names "overviewApi" and "getCamera".
		mWebView.addJavascriptInterface(new OverviewApi(), "overviewApi");
		mWebView.addJavascriptInterface(new GetCamera_OrderWeb(), "getCamera");
	}

	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);
	}

	@Override
	protected void webViewOnPageStarted(WebView view, String url, Bitmap favicon) {
		currentUrl = url;
		super.webViewOnPageStarted(view, url, favicon);
	}

	@Override
	protected String getUrl() {
		return url;
	}
}
