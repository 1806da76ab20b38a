/*
 * Wraps one lazily built ProgressDialog per instance; showDialog and dismissDialog may be called
 * repeatedly, because each checks the dialog's current state first.
 */
package com.da.lon.wang.xlg.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.da.lon.wang.xlg.R;

/**
 * The loading dialog that a screen shows while it waits for the server.
 */
public class DialogUtil {
    private final Context context;
    private ProgressDialog dialog;

    public DialogUtil(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // Showing a dialog on a finishing activity can fail with a bad window token, so that case
        // is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.loading));
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
