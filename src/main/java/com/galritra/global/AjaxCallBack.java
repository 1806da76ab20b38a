/*
 * Every hook has an empty default body, so a listener overrides only the ones it needs.
 */
package com.galritra.global;

/**
 * Hears a VoiceTask download: its start, its progress, the file on success, the cause on failure.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
