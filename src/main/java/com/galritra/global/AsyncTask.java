/*
 * Wraps a private android.os.AsyncTask and forwards its background and post steps to the hooks of
 * this class. execute calls onPreExecute itself before queueing and returns this for chaining.
 */
package com.galritra.global;

import android.util.Log;

/**
 * The app's background task: onPreExecute on the caller's thread, doInBackground on a worker
 * thread, onPostExecute on the main thread. Unlike android.os.AsyncTask, doInBackground may throw;
 * a thrown exception is logged and onPostExecute gets null.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * There is one platform task per instance, so an instance runs only once; a second execute
	 * fails in the platform task after onPreExecute has already run again.
	 */
	private final android.os.AsyncTask<Params, Progress, Result> task = new android.os.AsyncTask<Params, Progress, Result>() {
		@SafeVarargs
		@Override
		protected final Result doInBackground(Params... params) {
			try {
				return AsyncTask.this.doInBackground(params);
			} catch (Exception e) {
				Log.e("AsyncTask", "doInBackground", e);
				// A null result stands for failure, so onPostExecute can't tell it apart from a
				// genuine null result.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			AsyncTask.this.onPostExecute(result);
		}
	};

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params) throws Exception;

	protected void onPostExecute(Result result) {
	}

	/** Stops the task: onPostExecute is then not called. */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return task.cancel(mayInterruptIfRunning);
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		onPreExecute();
		// The thread pool executor lets tasks run in parallel instead of on the serial default
		// executor.
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
		return this;
	}
}
