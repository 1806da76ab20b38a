/*
 * Callbacks that DownLoadManager posts for one task: onStart once the response is accepted,
 * onProgress after each chunk, then exactly one of onStop, onError or onSuccess.
 */
package com.galritra.download;

import com.galritra.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * Hears one download task; every call comes on the main thread.
 */
public interface DownLoadListener {
	void onStart(SQLDownLoadInfo sqlDownLoadInfo);

	void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

	void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

	void onError(String err, SQLDownLoadInfo sqlDownLoadInfo);

	void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);
}
