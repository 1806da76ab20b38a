/*
 * Verbose logging under the tag xlg; String.valueOf turns a null message into the text "null".
 */
package com.da.lon.wang.xlg.util;

import android.util.Log;

/**
 * Verbose log lines under one tag.
 */
public class LogUtils {
    private static final String TAG = "xlg";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(int resId) {
        Log.v(TAG, "res " + resId);
    }
}
