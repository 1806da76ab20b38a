/*
 * Reads pixel sizes and density from the application's resources on every call.
 */
package com.galritra.util;

import android.util.DisplayMetrics;

import com.galritra.StringsApp;

/**
 * Screen size and dp conversion over the application's display metrics.
 */
public class ScreenUtils {
	private static DisplayMetrics metrics() {
		return StringsApp.getInstance().getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	public static int dp2px(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 28
		// px.
		return (int) (dp * metrics().density + 0.5f);
	}

	public static int dip2px(float dip) {
		return dp2px(dip);
	}
}
