/*
 * Shows the help page in a web view, picking a Russian or a default page by language and keeping
 * the current URL across recreation.
 */
package com.galritra.webview;

import android.os.Bundle;

import com.galritra.R;
import com.galritra.global.GalriTraCommon;

import java.util.Locale;

/**
 * WebView显示帮助页面
 */

public class HelpWebViewActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_webview);
		setNavigationTitle(R.string.faq_nav_title);
		setFlag_title_webview(TITLE_WEBVIEW_SET);
		initWebView();
		if (null != savedInstanceState) {
			this.mUrl = savedInstanceState.getString("mbUrl");
			// Even a null saved value is passed to setUrl here.
			this.setUrl(mUrl);
		} else {
			this.mUrl = initComponent();
			this.setUrl(mUrl);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written even when null, so the key is present after every save.
		outState.putString("mbUrl", mUrl);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Returns the help page URL for the current language.
	 */
	protected String initComponent() {
		// If either the app's language setting or the device locale is ru, the first page is
		// chosen; any other pair, such as en and de, gets the second.
		return (GalriTraCommon.getLanguage().equals("ru") || Locale.getDefault().getLanguage().equals("ru")) ? "http://ru.shop-help.example/help.html"
				: "http://www.shop-help.example/help.aspx";
	}

}
