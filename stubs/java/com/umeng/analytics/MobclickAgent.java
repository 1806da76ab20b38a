// Stand-in for the Umeng analytics SDK's MobclickAgent (the served 8.0.0 jar lacks openActivityDurationTrack and needs Umeng's common SDK): page and session events are not sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void openActivityDurationTrack(boolean enable) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
