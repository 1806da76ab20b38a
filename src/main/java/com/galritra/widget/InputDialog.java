package com.galritra.widget;

import android.content.Context;

/**
 * The text input dialog under the name the chat details screen uses (see SecInputDialog).
 */
public abstract class InputDialog extends SecInputDialog {

	public InputDialog(Context context, String title) {
		super(context, title);
	}
}
