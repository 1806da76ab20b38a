/*
 * Uses the same progress layout as CustomDialog and sends every cancel of the dialog to
 * setCancelVoid, which does nothing unless a subclass overrides it.
 */
package com.galritra.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galritra.R;

/**
 * The upload progress dialog: a spinner with the progress text; cancelling it calls
 * setCancelVoid, which the screen overrides to stop its upload.
 */
public class CustomLoadingDialog extends Dialog {
	private final TextView msgView;

	public CustomLoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_custom_progress);
		msgView = (TextView) findViewById(R.id.custom_progress_msg);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Only a cancel reaches this. dismiss() does not call the cancel listener, so
				// closing the dialog from code after an upload finishes does not call
				// setCancelVoid.
				setCancelVoid();
			}
		});
	}

	public void setProgress(String progress) {
		msgView.setText(progress);
	}

	public void setCancelVoid() {
	}
}
