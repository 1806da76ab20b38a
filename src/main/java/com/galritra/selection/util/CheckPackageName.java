/*
 * Compares the given name with the running app's package name. The argument must not be null,
 * because equals is called on it.
 */
package com.galritra.selection.util;

import android.content.Context;

/**
 * Tells whether the app runs under a given package name (the build flavour).
 */
public class CheckPackageName {

    public static boolean checkPackageName(Context context, String packageName) {
        return packageName.equals(context.getPackageName());
    }
}
