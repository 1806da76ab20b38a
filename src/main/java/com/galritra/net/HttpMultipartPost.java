/*
 * Uploads one file in the background through GalriTraInfo.uploadFile and reports the outcome to
 * the handler as a message only. Any exception counts as failure, the same as an empty answer.
 */
package com.galritra.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.galritra.global.GalriTraCommon;

/**
 * Uploads one file and tells the handler: 2201 with {@link #Url} set when it is up, 2200 when not.
 */
public class HttpMultipartPost extends AsyncTask<Void, Void, String> {

	public String Url;
	private final Context context;
	private final String filePath;
	private final Handler handler;

	public HttpMultipartPost(Context context, String filePath, Handler handler) {
		this.context = context;
		this.filePath = filePath;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return GalriTraCommon.getGalriTraInfo().uploadFile(filePath, 2);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String url) {
		if (url != null && url.length() > 0) {
			// Url is set before the message is sent, so the handler can read it when 2201 arrives.
			Url = url;
			handler.sendEmptyMessage(2201);
		} else {
			handler.sendEmptyMessage(2200);
		}
	}
}
