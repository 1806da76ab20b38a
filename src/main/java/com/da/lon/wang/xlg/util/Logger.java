/*
 * Error and info logging under the caller's tag; a null message prints as "null".
 */
package com.da.lon.wang.xlg.util;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
