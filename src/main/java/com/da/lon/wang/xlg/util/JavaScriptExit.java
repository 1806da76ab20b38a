/*
 * Exposes clickOnAndroid to scripts in a WebView. Each call is posted to the main thread and, by
 * its numeric type, runs a page function with the escaped content, runs the content itself as
 * script, or calls a reload function; unknown types do nothing.
 */
package com.da.lon.wang.xlg.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JavaScriptExit {

	private WebView webView;

	public JavaScriptExit(WebView webView) {
		super();
		this.webView = webView;
		Log.i("aaaa", "create DemoJavaScriptInterface");
	}

	@JavascriptInterface
	public void clickOnAndroid(final int type, final String content) {
		// Calls from page scripts do not arrive on the main thread, but WebView must be used
		// there, so the work is posted.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 1:
					webView.loadUrl("javascript:yijian_show('" + escapeJsString(content) + "')");
					break;
				case 2:
					webView.loadUrl("javascript:tuikuan_show('" + escapeJsString(content) + "')");
					break;
				case 3:
					webView.loadUrl("javascript:" + content);
					break;
				case 4:
					webView.loadUrl("javascript:backReload()");
					break;
				default:
					break;
				}
			}
		});
	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
