/*
 * Drives one AudioRecorderAction through a hold-to-record gesture. showDg() names a new .amr file
 * under getAudioPath by the current milliseconds, starts the recorder, and opens a reused dialog
 * that levelRunnable refreshes every 200 ms on the given handler. cancelDg() removes that
 * callback, stops the recorder, measures the length and reports through the subclass's stop(path).
 * The file field links the two calls: it is non-null only while a recording started by showDg is
 * running, so cancelDg without a running recording reports an empty path and never calls
 * recorder.stop().
 */
package com.galritra.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.action.AudioRecorderAction;

import java.io.File;

/**
 * Records a voice message while the user holds the button: showDg() starts the recording and a
 * small dialog showing the level, cancelDg() ends it and hands the file to stop(path), or an empty
 * path when it lasted under a second (the file is then dropped).
 */
public abstract class ReaderImpl {
	private static final long MIN_TIME = 1000;
	private final Context context;
	private final Handler handler;
	private final AudioRecorderAction recorder;
	private Dialog dialog;
	private TextView levelView;
	private File file;
	private long startTime;
	private float readerTime;

	private final Runnable levelRunnable = new Runnable() {
		@Override
		public void run() {
			if (dialog != null && dialog.isShowing()) {
				// Maps the amplitude to a level from 0 to 5 in steps of 6000; e.g. 13000 gives
				// level 2, and the inclusive loop then draws three bars.
				int level = Math.min(5, recorder.getAmplitude() / 6000);
				StringBuilder bars = new StringBuilder();
				for (int i = 0; i <= level; i++) {
					bars.append('|');
				}
				levelView.setText(context.getString(R.string.relax_finish_recode) + "\n" + bars);
				// Reschedules itself only while the dialog is showing; once the dialog is gone the
				// chain ends on its own.
				handler.postDelayed(this, 200);
			}
		}
	};

	public ReaderImpl(Context context, Handler handler, AudioRecorderAction recorder) {
		this.context = context;
		this.handler = handler;
		this.recorder = recorder;
	}

	/**
	 * The folder the voice messages are kept in.
	 */
	public static File getAudioPath(Context context) {
		File base = context.getExternalFilesDir(null);
		// Falls back to internal app storage when getExternalFilesDir returns null.
		File folder = new File(base != null ? base : context.getFilesDir(), "audio");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	public abstract void stop(String path);

	public void showDg() {
		file = new File(getAudioPath(context), System.currentTimeMillis() + ".amr");
		try {
			recorder.start(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing file marks that no recording is running, so the following cancelDg reports
			// an empty path and skips recorder.stop().
			file = null;
			return;
		}
		// Taken after the recorder has started, so the measured length does not include start-up
		// time.
		startTime = System.currentTimeMillis();
		// The dialog and its TextView are built on the first call and reused by every later
		// recording.
		if (dialog == null) {
			dialog = new Dialog(context);
			levelView = new TextView(context);
			levelView.setGravity(Gravity.CENTER);
			levelView.setPadding(40, 40, 40, 40);
			dialog.setContentView(levelView);
		}
		levelView.setText(R.string.relax_finish_recode);
		dialog.show();
		handler.post(levelRunnable);
	}

	public void cancelDg() {
		// Stops the level polling before the dialog is dismissed.
		handler.removeCallbacks(levelRunnable);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (file == null) {
			stop("");
			return;
		}
		recorder.stop();
		long time = System.currentTimeMillis() - startTime;
		// Set even when the recording is dropped; e.g. 850 ms gives readerTime 0.85 and, being
		// under MIN_TIME, an empty path.
		readerTime = time / 1000f;
		// A recording the recorder never wrote to disk is handled like one that was too short.
		if (time < MIN_TIME || !file.exists()) {
			file.delete();
			file = null;
			stop("");
			return;
		}
		String path = file.getAbsolutePath();
		// Cleared before the callback so a second cancelDg reports an empty path instead of
		// stopping the recorder again.
		file = null;
		stop(path);
	}

	/**
	 * The length of the last recording in seconds.
	 */
	public float getReaderTime() {
		return readerTime;
	}
}
