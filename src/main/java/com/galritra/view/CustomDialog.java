/*
 * Shows R.layout.dialog_custom_progress as a dialog and finds its message TextView once, so setMsg
 * can change the text before or after show.
 */
package com.galritra.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galritra.R;

/**
 * The progress dialog of the galritra screens: a spinner with a message.
 */
public class CustomDialog extends Dialog {
	private final TextView msgView;

	public CustomDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_custom_progress);
		msgView = (TextView) findViewById(R.id.custom_progress_msg);
	}

	public void setMsg(String msg) {
		msgView.setText(msg);
	}
}
