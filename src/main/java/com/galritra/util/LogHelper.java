/*
 * Forwards debug, info and error messages to android.util.Log.
 */
package com.galritra.util;

import android.util.Log;

/**
 * android.util.Log under the app's own name.
 */
public class LogHelper {
	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
