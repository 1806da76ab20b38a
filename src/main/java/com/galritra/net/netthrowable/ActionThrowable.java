/*
 * The shared error callback of the server calls: it prints the stack trace and shows a toast. Any
 * IOException shows the network error text, and anything else, such as a failed parse, shows the
 * load error text.
 */
package com.galritra.net.netthrowable;

import com.galritra.R;
import com.galritra.StringsApp;

import java.io.IOException;

import rx.functions.Action1;

/**
 * The shared error handler of the server calls: tells the user that the network failed, or that
 * the answer could not be loaded.
 */
public class ActionThrowable implements Action1<Throwable> {
	@Override
	public void call(Throwable throwable) {
		throwable.printStackTrace();
		StringsApp.getInstance().showToast(throwable instanceof IOException
				? R.string.network_error : R.string.load_error);
	}
}
