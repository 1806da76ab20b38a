/*
 * Runs the HTTP request on a background thread and routes every outcome through publishProgress,
 * with a code in the first slot. onProgressUpdate then delivers loading, failure and success to
 * the AjaxCallBack on the main thread. FileEntityHandler writes the entity to the file and reports
 * the bytes through callBack. stop sets that handler's stop flag.
 */
package com.galritra.global;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Downloads a voice message: executeOnExecutor(executor, request, targetPath) fetches the request
 * into the file at targetPath and hands the file to the callback on the main thread.
 */
public class VoiceTask<T> extends android.os.AsyncTask<Object, Object, Object> implements EntityCallBack {
	/**
	 * These codes go in values[0], and onProgressUpdate reads the later slots by code: loading has
	 * two longs, failure a Throwable and a message, and success the file.
	 */
	private static final int UPDATE_LOADING = 1;
	private static final int UPDATE_FAILURE = 2;
	private static final int UPDATE_SUCCESS = 3;

	private final AbstractHttpClient client;
	private final HttpContext context;
	private final AjaxCallBack<T> callback;
	private final FileEntityHandler fileHandler = new FileEntityHandler();

	public VoiceTask(AbstractHttpClient client, HttpContext context, AjaxCallBack<T> callback) {
		this.client = client;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must hold the request first and the target path second; String.valueOf turns a
		// null path into the text "null".
		HttpUriRequest request = (HttpUriRequest) params[0];
		String target = String.valueOf(params[1]);
		try {
			HttpResponse response = client.execute(request, context);
			int status = response.getStatusLine().getStatusCode();
			// Status codes 300 and above count as failures and the body is not saved; the reason
			// phrase becomes the message.
			if (status >= 300) {
				publishProgress(UPDATE_FAILURE, new IOException("HTTP " + status),
						response.getStatusLine().getReasonPhrase());
				return null;
			}
			HttpEntity entity = response.getEntity();
			// Progress comes back through callBack while the entity is written, so loading updates
			// arrive before the success update.
			Object file = fileHandler.handleEntity(entity, this, target, false);
			publishProgress(UPDATE_SUCCESS, file);
		} catch (IOException e) {
			publishProgress(UPDATE_FAILURE, e, e.getMessage());
		}
		// The result is always null; outcomes travel only through progress updates, and
		// onPostExecute is not overridden.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Object... values) {
		if (callback == null) {
			return;
		}
		// Unboxes the Integer code. The counts from callBack are autoboxed to Long, which matches
		// the casts below.
		switch ((Integer) values[0]) {
		case UPDATE_LOADING:
			callback.onLoading((Long) values[1], (Long) values[2]);
			break;
		case UPDATE_FAILURE:
			callback.onFailure((Throwable) values[1], (String) values[2]);
			break;
		case UPDATE_SUCCESS:
			callback.onSuccess((T) values[1]);
			break;
		}
	}

	@Override
	public void callBack(long count, long current, boolean isLoadOk) {
		// Called on the download thread, so the progress is sent through publishProgress to reach
		// the callback on the main thread.
		publishProgress(UPDATE_LOADING, count, current);
	}

	public void stop() {
		fileHandler.setStop(true);
	}
}
