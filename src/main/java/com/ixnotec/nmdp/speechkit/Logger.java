/*
 * Logs an error tagged with the source object's simple class name, so a null source throws.
 */
package com.ixnotec.nmdp.speechkit;

import android.util.Log;

final class Logger {
    static void error(Object source, String message) {
        Log.e(source.getClass().getSimpleName(), message);
    }
}
