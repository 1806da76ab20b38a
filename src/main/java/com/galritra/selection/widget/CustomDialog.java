/*
 * Dialog that uses the myCustomDialog theme by default. Unless turned off, it sizes its window to
 * 80% of the screen width and wraps its height when created.
 */
package com.galritra.selection.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.galritra.paloma.R;
import com.galritra.selection.util.ScreenTool;

public class CustomDialog extends Dialog {
	private boolean isNeedResetParams = true;
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		this(context, R.style.myCustomDialog);
	}
	
	/**
	 * Only takes effect when set before onCreate, which runs when the dialog is first shown.
	 */
	public void setNeedResetParams(boolean isNeedResetParams) {
		this.isNeedResetParams = isNeedResetParams;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (isNeedResetParams) {
			setParams();	
		}
	}
	
	private void setParams() {
		Window win = this.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Example: a screen 1080 px wide gives a dialog 864 px wide.
		params.width = (int)(ScreenTool.getWidth(getContext()) * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
	}
}
