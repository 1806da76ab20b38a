package com.galritra.widget;

import android.content.Context;
import android.os.Handler;

/**
 * Android's gesture detector with the constructor that also names whether multi-touch is ignored.
 */
public class GestureDetector extends android.view.GestureDetector {

	public GestureDetector(Context context, OnGestureListener listener, Handler handler,
			boolean ignoreMultitouch) {
		super(context, listener, handler);
	}
}
