/*
 * Creates the manager in onCreate and exposes it through a static field; onBind returns null, so
 * the service works as a started service. Each onCreate replaces the field with a new manager.
 */
package com.galritra.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process's DownLoadManager alive while downloads run; getDownLoadManager() is null
 * until the service has been created.
 */
public class DownLoadService extends Service {
	private static DownLoadManager downLoadManager;

	public static DownLoadManager getDownLoadManager() {
		return downLoadManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downLoadManager = new DownLoadManager();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
