/*
 * A plain Dialog whose only content is an indeterminate ProgressBar; the back key can still cancel
 * it.
 */
package com.da.lon.wang.xlg.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A small spinner shown while a request runs; touching outside does not close it. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
