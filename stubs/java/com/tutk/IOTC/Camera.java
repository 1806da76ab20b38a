// Stand-in for the TUTK IP camera SDK's Camera (a device): no camera is reachable here, so a connect reports connecting, then a timeout, and no frames come.
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
	public static final int CONNECTION_STATE_CONNECTING = 1;
	public static final int CONNECTION_STATE_CONNECTED = 2;
	public static final int CONNECTION_STATE_DISCONNECTED = 3;
	public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
	public static final int CONNECTION_STATE_TIMEOUT = 6;
	public static final int CONNECTION_STATE_CONNECT_FAILED = 8;

	private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
	private int state = CONNECTION_STATE_DISCONNECTED;

	/** Starts the SDK; nothing to set up without a device. */
	public static void init() {
	}

	public static void uninit() {
	}

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		listeners.remove(listener);
	}

	public void connect(String uid) {
		connect(uid, null);
	}

	/** Reports connecting, then, since no device answers for uid, a timeout; both on the main thread. */
	public void connect(String uid, String uid2) {
		report(CONNECTION_STATE_CONNECTING);
		report(CONNECTION_STATE_TIMEOUT);
	}

	public void disconnect() {
		if (state != CONNECTION_STATE_DISCONNECTED) {
			report(CONNECTION_STATE_DISCONNECTED);
		}
	}

	/** Opens an AV channel; without a connected session no channel opens. */
	public void start(int avChannel, String account, String password) {
	}

	public void stop(int avChannel) {
	}

	public void startListening(int avChannel) {
	}

	public void stopListening(int avChannel) {
	}

	public void startShow(int avChannel, boolean avNoClearBuf) {
	}

	public void stopShow(int avChannel) {
	}

	/** The last frame shown on the channel: null, as no device sends frames here. */
	public final Bitmap Snapshot(int avChannel) {
		return null;
	}

	private void report(final int newState) {
		state = newState;
		// Listeners run on the main thread here, whereas the SDK calls them from its own worker
		// threads.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (IRegisterIOTCListener l : listeners) {
					l.receiveSessionInfo(Camera.this, newState);
				}
			}
		});
	}
}
