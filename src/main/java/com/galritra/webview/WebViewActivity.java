/*
 * Shows web pages in a WebView on top of the app's base activity. initWebView turns on JavaScript
 * and zoom and attaches the two inner clients. setUrl checks for null, then loads the page and
 * looks up the progress bar. The view client keeps link navigation inside the view, records each
 * started URL, and on a load error shows a toast and a dialog that goes back, reloads or closes.
 * The chrome client mirrors load progress into the bar and, by default, copies page titles to the
 * navigation title. initWebView must run before setUrl for the clients to take effect, because
 * loadWebView only re-finds the view.
 */
package com.galritra.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.util.LogHelper;

/* WebViewActivity基础类 */
public class WebViewActivity extends OChatBaseActivity {

	public static final int TITLE_WEBVIEW_NOSET = 0;// 如果是0，则从网页读标题
	public static final int TITLE_WEBVIEW_SET = 1;// 如果是1，则不从网页读标题

	private static final String TAG = WebViewActivity.class.getName();

	protected String mUrl = null;
	protected WebView mMyWebView;
	protected ProgressBar mProgressBar;
	/**
	 * Any value other than TITLE_WEBVIEW_NOSET, not only TITLE_WEBVIEW_SET, stops page titles from
	 * being applied in onReceivedTitle.
	 */
	protected int flag_title_webview=TITLE_WEBVIEW_NOSET;

	public int getFlag_title_webview() {
		return flag_title_webview;
	}

	public void setFlag_title_webview(int flag_title_webview) {
		this.flag_title_webview = flag_title_webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// Only loadWebView assigns mProgressBar, so it is still null if setUrl never ran
		// with a non-null URL before the activity is destroyed.
		if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		mMyWebView = (WebView) findViewById(R.id.MyWebView);

		/* 设置WebView支持JavaScript脚本运行 */
		mMyWebView.getSettings().setJavaScriptEnabled(true);
		/* 设置WebView支持放大缩小 */
		mMyWebView.getSettings().setSupportZoom(true);
		/* 设置WebView支持内建的缩放控制机制 */
		mMyWebView.getSettings().setBuiltInZoomControls(true);
		/* 设置用于WebView的WebViewClient子类 */
		mMyWebView.setWebViewClient(new myWebViewClient());
		mMyWebView.setWebChromeClient(new myWebChromeClient());
	}

	protected class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			
			// Returning true means the WebView never navigates by itself, so a URL loads only
			// through this call. A URL containing "tel:" anywhere, such as "tel:123" where indexOf
			// gives 0, or a false canclink leaves the current page unchanged.
			if(url.indexOf("tel:")<0 && canclink()){
				view.loadUrl(url);
			}
			
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// mUrl ends up holding the URL of the most recently started page, not the one first
			// passed to setUrl.
			mUrl=url;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			showToast(R.string.enter_web_page_error_text);
			// Each error callback builds and shows a new dialog.
			showErrorDialog();
		}
	}

	protected class myWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (getFlag_title_webview()==TITLE_WEBVIEW_NOSET){
				setNavigationTitle(title);
			}else{
				LogHelper.i(TAG,"flag_tittle_webview is TITLE_WEBVIEW_SET!");
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// These callbacks read mProgressBar, which only loadWebView assigns. Below 100 a
			// hidden bar is made visible again, so each new load after a finished one shows the
			// bar again.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
				hideProgressDialog();
			} else {
				if (View.GONE == mProgressBar.getVisibility())
					mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
		}
	}
	


	public void setUrl(String url) {
		if (url == null) {
			showToast(R.string.url_null_error);
			Log.e(TAG, this.getString(R.string.url_null_error));
		} else {
			loadWebView(url);
		}
	}

	private void loadWebView(String url) {
		// The view is found by id again here, but no clients are attached, so link handling,
		// titles and progress depend on initWebView having run.
		mMyWebView = (WebView) findViewById(R.id.MyWebView);
		mMyWebView.loadUrl(url);
		mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
	}

	/**
	 * 显示错误信息对话框
	 */
	private void showErrorDialog() {
		DialogInterface.OnClickListener errorListener = createOnClickListener();

		AlertDialog errorDialog = new AlertDialog.Builder(this)
				.setTitle(this.getString(R.string.error_title))
				.setMessage(this.getString(R.string.error_message))
				.setNegativeButton(R.string.btn_back, errorListener)
				.setNeutralButton(R.string.btn_reload, errorListener)
				.setPositiveButton(R.string.btn_end, errorListener).create();
		errorDialog.show();
	}

	/**
	 * 创建错误信息对话框事件
	 */
	private DialogInterface.OnClickListener createOnClickListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which is one of the BUTTON_ constants. Back only moves when history exists;
				// otherwise the click just dismisses the dialog.
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					finish();
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					if (mMyWebView.canGoBack()) {
						mMyWebView.goBack();
					}
					break;
				case AlertDialog.BUTTON_NEUTRAL:
					mMyWebView.reload();
					break;
				}
			}
		};
	}
	
	@Override
	public void onBackPressed() {
		// The back key first walks the WebView's history, and only when there is none does the
		// activity's own handling run.
		if (mMyWebView.canGoBack()) {
			
			mMyWebView.goBack();
		} else {
			super.onBackPressed();
		}

	}
	
	/*是否可以转跳连接*/
	public boolean canclink(){
		// The default allows links; a subclass returning false makes shouldOverrideUrlLoading
		// ignore every clicked link.
		return true;
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

}
