/*
 * Plays the video at the "uriPath" intent extra in a VideoView with a MediaController, starting as
 * soon as the screen is created and pausing when it loses the foreground.
 */
package com.galritra;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "uriPath" extra (a web page asks for it) with the system controls.
 */
public class MovieByUriActivity extends OChatBaseActivity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_by_uri_layout);
		videoView = (VideoView) findViewById(R.id.movie_video);
		videoView.setMediaController(new MediaController(this));
		// A missing extra leaves Uri.parse with a null argument.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("uriPath")));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is only paused; nothing in this class restarts it when the screen returns.
		videoView.pause();
	}

	@Override
	protected boolean isLoginRequired() {
		// The video can be opened without a signed-in user.
		return false;
	}
}
