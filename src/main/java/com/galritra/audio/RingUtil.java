/*
 * Plays the device's default ringtone through one shared instance. start stops any ringtone
 * already playing first, so at most one rings, and close stops it and drops it.
 */
package com.galritra.audio;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Rings the phone's ringtone while a translator's call waits to be accepted.
 */
public class RingUtil {

	private static final RingUtil instance = new RingUtil();
	private Ringtone ringtone;

	public static RingUtil getInstance() {
		return instance;
	}

	public synchronized void start(Context context) {
		close();
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		ringtone = RingtoneManager.getRingtone(context, uri);
		// getRingtone may return null; then nothing plays.
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public synchronized void close() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}
}
