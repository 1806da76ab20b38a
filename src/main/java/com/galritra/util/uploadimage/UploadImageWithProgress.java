/*
 * A thread that uploads one file and reports its progress and final result to the given handler as
 * messages.
 */
package com.galritra.util.uploadimage;

import android.os.Handler;
import android.os.Message;

import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.UpdataProgressListener;
import com.galritra.net.GalriTraException;

/**
 * Uploads one picture and reports to the handler: message 153 with the percent in arg1 while it
 * sends, then 136 with the server's answer (the picture's key, or null) in obj.
 */
public class UploadImageWithProgress extends Thread {
	/**
	 * These are the message what codes that the handler switches on.
	 */
	public static final int UPLOAD_RESULT = 136;
	public static final int UPLOAD_PROGRESS = 153;
	private final String filePath;
	private final Handler handler;

	public UploadImageWithProgress(String filePath, Handler handler) {
		this.filePath = filePath;
		this.handler = handler;
	}

	@Override
	public void run() {
		String result = null;
		try {
			result = GalriTraCommon.getGalriTraInfo().updataImageWithProgress(filePath, new UpdataProgressListener() {
				@Override
				public void getProgress(int progress) {
					// Runs on whatever thread the upload calls back on; the handler carries the
					// message over to its own looper.
					handler.sendMessage(handler.obtainMessage(UPLOAD_PROGRESS, progress, 0));
				}
			});
		} catch (GalriTraException e) {
			e.printStackTrace();
		}
		// Sent after a caught failure as well, with obj null.
		Message msg = handler.obtainMessage(UPLOAD_RESULT, result);
		handler.sendMessage(msg);
	}
}
