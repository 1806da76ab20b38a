// Stand-in for the iFlytek speech SDK's RecognizerDialog: the dictation dialog, with no speech service behind it.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;

public class RecognizerDialog extends Dialog {

	public RecognizerDialog(Context context, InitListener listener) {
		// The init listener is ignored in this stub, unlike the SDK's dialog, which reports its
		// init code to it.
		super(context);
	}
}
