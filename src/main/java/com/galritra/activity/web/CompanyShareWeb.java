/*
 * Opens the page named by the url intent extra in the news-style web layout and adds the
 * overviewApi and getCamera JavaScript objects. onCreate reads the extras and configures the share
 * button before the base onCreate runs, so the base class finds them already set. Page titles are
 * copied into the navigation bar.
 */
package com.galritra.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;

public class CompanyShareWeb extends WebBaseJsActivity {
	private String url;
	private String companyName;
	private int userid;
	private String faceImagel;
	private boolean isnoprove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNews = true;
		setContentView(R.layout.o2onewswebview);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");

		// A missing or empty url still calls super.onCreate, which Android requires before finish,
		// and then closes the screen.
		if (TextUtils.isEmpty(url)) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		companyName = intent.getStringExtra("comname");
		userid = intent.getIntExtra("userid", 0);
		faceImagel = intent.getStringExtra("imageface");
		isnoprove = intent.getBooleanExtra("isnoprove", false);
		// The share button is made visible only when isnoprove is absent or false; its image is
		// set either way.
		if (isnoprove == false) {
			setNavRightBtnVisibility(View.VISIBLE);
		}
		setNavRightBtnImageRes(R.drawable.icon_ti_share);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void addJavascriptInterface() {
		mWebView.addJavascriptInterface(new OverviewApi(),
				"overviewApi");
		mWebView.addJavascriptInterface(new GetCamera_OrderWeb(), "getCamera");
	}

	@Override
	protected void onNavRightBtnClick() {
		super.onNavRightBtnClick();
	}

	@Override
	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.MyWebView);
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected void setTitle(WebView view, String title) {
		setNavigationTitle(title);
	}

	private String getUserUrl() {
		return "https://www.tradehub.example/supplier/home/" + userid;
	}

	private void ShareAddScore(String type) {
		new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					// Runs the score call off the main thread and posts its result to handler as
					// ADDSCORE; if the call throws, the exception is printed and no message is
					// sent.
					Login login = getLoginInfo();
					Message msg = new Message();
					msg.what = ADDSCORE;
					msg.obj = GalriTraCommon.getGalriTraInfo().ShareAddScore(
							login.userID, type);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
