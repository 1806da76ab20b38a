/*
 * Downloads a URL to a local file on a background thread, then reports the outcome through a
 * Handler. The subclass's success or failure callback therefore runs on the thread that created
 * the object, not on the download thread.
 */
package com.galritra.silkchain;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * @ClassName: FileDownloadThread
 * @Description: 下载更新包
 */
@SuppressLint("HandlerLeak")
public abstract class FileDownloadThread extends Thread {
	private String filePath;
	private String urlStr;
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object; that thread must have one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				success();
				break;

			default:
				failure();
				break;
			}
		}
	};

	public FileDownloadThread(String urlStr, String filePath) {
		this.urlStr = urlStr;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		super.run();
		try {

			// Removes any earlier file at the path before the new content is written.
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			InputStream ins = conn.getInputStream();
			int len = 0;
			byte[] bytes = new byte[1024];
			OutputStream outs = new FileOutputStream(filePath);
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = ins.read(bytes)) != -1) {
				outs.write(bytes, 0, len);
			}
			outs.flush();
			outs.close();
			ins.close();
			// A what of 1 means success; any other value, such as the 0 sent after an IOException,
			// goes to failure.
			handler.sendEmptyMessage(1);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}

	public abstract void success();

	public abstract void failure();
}
