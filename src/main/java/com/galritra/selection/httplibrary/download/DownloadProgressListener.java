/*
 * Callbacks for one download: its start, bytes received against the total, the finished path or an
 * error text.
 */
package com.galritra.selection.httplibrary.download;

public interface DownloadProgressListener {

    void onStartDownload();

    void onProgress(long progress, long total);

    void onComplete(String path);

    void onFail(String errorInfo);
}
