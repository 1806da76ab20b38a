/*
 * Keeps a missing local file away from VoicePlay: any path not starting with "http" must exist.
 * Otherwise playback stops and the onFileNotExists hook, empty here, runs.
 */
package com.galritra.action;

import android.content.Context;

import java.io.File;

/**
 * Plays a voice message from its url or from its local file; a local file that is gone is reported.
 */
public class AudioPlay extends VoicePlay {

	public AudioPlay(Context context) {
		super(context);
	}

	@Override
	public void play(String url) {
		if (url != null && !url.startsWith("http") && !new File(url).exists()) {
			stop();
			onFileNotExists();
			return;
		}
		super.play(url);
	}

	public void onFileNotExists() {
	}
}
