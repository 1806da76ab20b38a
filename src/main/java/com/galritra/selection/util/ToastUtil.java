/*
 * Shows short toasts through the application context, so no activity is needed.
 */
package com.galritra.selection.util;

import android.widget.Toast;

import com.galritra.StringsApp;

/** Shows a short toast from anywhere, through the application context. */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(StringsApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
