/*
 * Holds at most one MediaPlayer, and every play first stops the current one. Asking again for the
 * path that is playing therefore acts as a stop toggle, and a null path only stops. Subclasses
 * hear of starts and stops through the two empty hooks.
 */
package com.galritra.action;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time; playing another, or the same one again, stops the current one.
 */
public class VoicePlay {

	protected final Context context;
	private MediaPlayer mediaPlayer;
	private String playing;

	public VoicePlay(Context context) {
		this.context = context;
	}

	public void play(String path) {
		boolean same = path != null && path.equals(playing) && mediaPlayer != null;
		stop();
		if (same || path == null) {
			return;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Set only after start succeeds, so a failed prepare never leaves a path that would
			// count as playing.
			playing = path;
			onPlayStart();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			mediaPlayer.release();
			mediaPlayer = null;
			playing = null;
			onPlayStop();
		}
	}

	public void onDestory() {
		stop();
	}

	protected void onPlayStart() {
	}

	protected void onPlayStop() {
	}
}
