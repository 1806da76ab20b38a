/*
 * Shows a fixed password-recovery web page in a WebView with JavaScript enabled, under the
 * forgot-password title, and reports through isLoginRequired that no login is needed for this
 * screen.
 */
package com.galritra;

import android.os.Bundle;
import android.webkit.WebView;

public class ForgotPasswordWebViewActivity extends OChatBaseActivity {
	private WebView mWebView;
	private int mType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_webview);
		initComponent();
		setNavigationTitle(R.string.forgot_password_nav_title);
	}
	
	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	private void initComponent(){
		mType = getIntent().getIntExtra("type", 0);
		mWebView = (WebView)findViewById(R.id.MyWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("https://www.portal.example/User/ForgotPassword");
	}
	
}
