/*
 * Keeps tasks, listeners and running threads in three maps keyed by task ID, guarded by the
 * manager's own monitor. addTask registers a task under the current userID; startTask runs
 * download on a new thread unless one is already registered, and stopTask interrupts it. download
 * reports through post, which looks up the task's listener on the main looper when the callback
 * runs, so a listener set or removed in the meantime still takes effect. Each task writes into
 * fileName plus ".tmp" under its filePath and renames it to fileName only after the whole body has
 * been read.
 */
package com.galritra.download;

import android.os.Handler;
import android.os.Looper;

import com.galritra.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files in the background, one thread per task, into a ".tmp" file that is renamed when
 * complete; with breakpoints supported a stopped task resumes where it stopped.
 */
public class DownLoadManager {
	private final Map<String, SQLDownLoadInfo> tasks = new HashMap<String, SQLDownLoadInfo>();
	private final Map<String, DownLoadListener> listeners = new HashMap<String, DownLoadListener>();
	/**
	 * Holds the thread of each task that is downloading; an entry is removed by stopTask or by the
	 * thread itself when download ends.
	 */
	private final Map<String, Thread> running = new HashMap<String, Thread>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String userID = "";
	/**
	 * When false, every start deletes the .tmp file, so each download begins at byte 0.
	 */
	private boolean supportBreakpoint = false;

	public void changeUser(String userID) {
		this.userID = userID;
	}

	public void setSupportBreakpoint(boolean supportBreakpoint) {
		this.supportBreakpoint = supportBreakpoint;
	}

	/**
	 * Adds a task; returns 1 when the task is already known, else 0.
	 */
	public synchronized int addTask(String taskID, String url, String fileName, String filePath) {
		if (tasks.containsKey(taskID)) {
			return 1;
		}
		SQLDownLoadInfo info = new SQLDownLoadInfo();
		info.setTaskID(taskID);
		info.setUrl(url);
		info.setFileName(fileName);
		info.setFilePath(filePath);
		// The task keeps the userID that is current when it is added; a later changeUser does not
		// change it.
		info.setUserID(userID);
		tasks.put(taskID, info);
		return 0;
	}

	public synchronized void setSingleTaskListener(String taskID, DownLoadListener listener) {
		listeners.put(taskID, listener);
	}

	public synchronized void startTask(final String taskID) {
		final SQLDownLoadInfo info = tasks.get(taskID);
		// Unknown tasks and tasks that already have a thread are ignored, so repeated starts
		// create only one thread.
		if (info == null || running.containsKey(taskID)) {
			return;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				download(info);
			}
		};
		running.put(taskID, thread);
		thread.start();
	}

	public synchronized void stopTask(String taskID) {
		// Removing the entry first lets startTask run a new thread at once; the interrupted thread
		// only sees the interrupt between reads, and its finally block leaves the new entry in
		// place because it compares thread identity.
		Thread thread = running.remove(taskID);
		if (thread != null) {
			thread.interrupt();
		}
	}

	public synchronized void deleteTask(String taskID) {
		stopTask(taskID);
		SQLDownLoadInfo info = tasks.remove(taskID);
		listeners.remove(taskID);
		if (info != null) {
			// Only the partial file is deleted; a completed file under fileName is kept.
			new File(info.getFilePath(), info.getFileName() + ".tmp").delete();
		}
	}

	private void download(final SQLDownLoadInfo info) {
		File dir = new File(info.getFilePath());
		dir.mkdirs();
		File tmp = new File(dir, info.getFileName() + ".tmp");
		if (!supportBreakpoint) {
			tmp.delete();
		}
		// With breakpoints on, the bytes already in .tmp become the resume offset; e.g. 40000
		// bytes sends "Range: bytes=40000-".
		long done = tmp.length();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// A 200 answer carries the whole file, so writing restarts at offset 0 over the
				// old partial data.
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("HTTP " + code);
			}
			info.setDownloadSize(done);
			// On a 206 the content length covers only the rest, so the offset is added; e.g. 40000
			// + 60000 gives 100000. The length is -1 when the server omits it.
			info.setFileSize(done + conn.getContentLength());
			post(info, 0, null);
			RandomAccessFile out = new RandomAccessFile(tmp, "rw");
			out.seek(done);
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				// The interrupt from stopTask is checked once per chunk, after a read returns; the
				// partial file is kept so a later start can resume from it.
				if (Thread.currentThread().isInterrupted()) {
					out.close();
					in.close();
					post(info, 2, null);
					return;
				}
				out.write(buf, 0, n);
				done += n;
				info.setDownloadSize(done);
				// Posts once per chunk of up to 8192 bytes, always the same info object, so a
				// listener reads whatever downloadSize holds when its callback runs.
				post(info, 1, null);
			}
			out.close();
			in.close();
			File target = new File(dir, info.getFileName());
			// Any older file with the target name is removed first so renameTo can take its place.
			target.delete();
			if (!tmp.renameTo(target)) {
				post(info, 3, "转移文件失败");
				return;
			}
			post(info, 4, null);
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null".
			post(info, 3, String.valueOf(e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			synchronized (this) {
				// Removes only its own entry, so a thread started after stopTask keeps its
				// registration.
				if (running.get(info.getTaskID()) == Thread.currentThread()) {
					running.remove(info.getTaskID());
				}
			}
		}
	}

	/**
	 * what: 0 start, 1 progress, 2 stop, 3 error, 4 success.
	 */
	private void post(final SQLDownLoadInfo info, final int what, final String err) {
		// Callbacks run on the main thread; the listener is looked up at that moment, so a task
		// deleted in between receives nothing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				DownLoadListener listener;
				synchronized (DownLoadManager.this) {
					listener = listeners.get(info.getTaskID());
				}
				if (listener == null) {
					return;
				}
				switch (what) {
				case 0:
					listener.onStart(info);
					break;
				case 1:
					listener.onProgress(info, supportBreakpoint);
					break;
				case 2:
					listener.onStop(info, supportBreakpoint);
					break;
				case 3:
					listener.onError(err, info);
					break;
				case 4:
					listener.onSuccess(info);
					break;
				}
			}
		});
	}
}
