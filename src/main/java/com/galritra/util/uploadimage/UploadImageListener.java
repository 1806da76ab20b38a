/*
 * Runs each upload on a fresh thread and posts the result to the main thread.
 */
package com.galritra.util.uploadimage;

import android.os.Handler;
import android.os.Looper;

import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

/**
 * Uploads one picture in the background and hands the server's key for it (null on failure) to
 * getRequest on the main thread.
 */
public abstract class UploadImageListener {
	/**
	 * The handler is bound to the main looper when the object is built, so results arrive on the
	 * main thread whichever thread built it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public abstract void getRequest(String entity);

	public void startUpload(final String filePath) {
		new Thread() {
			@Override
			public void run() {
				String key = null;
				try {
					// A GalriTraException leaves key null, and getRequest still runs with that
					// null.
					key = GalriTraCommon.getGalriTraInfo().updataImage(filePath);
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
				final String result = key;
				handler.post(new Runnable() {
					@Override
					public void run() {
						getRequest(result);
					}
				});
			}
		}.start();
	}
}
