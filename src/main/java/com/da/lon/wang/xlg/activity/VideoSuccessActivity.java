/*
 * Plays the video whose path arrives as the data extra and lets the user confirm or discard it.
 * Confirm returns the same path under data with RESULT_OK, which VideoActivity passes on to its
 * own caller; back closes without setting a result.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.da.lon.wang.xlg.R;
import com.galritra.selection.util.StringTool;

public class VideoSuccessActivity extends FragmentActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private VideoView videoView;
	private ImageView back;
	private ImageView confirm;
	private String file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_success);
		init();
		// Without the data extra, file stays null, nothing plays, and confirm closes without a
		// result.
		if (getIntent() != null && getIntent().hasExtra("data")) {
			file = getIntent().getStringExtra("data");
			setValue();
		}

	}

	private void init() {
		videoView = (VideoView) findViewById(R.id.videoView1);

		videoView.setMediaController(new MediaController(this));
		back = (ImageView) findViewById(R.id.video_back);
		confirm = (ImageView) findViewById(R.id.video_confirm);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);

	}

	private void setValue() {
		videoView.setVideoPath(file);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_back:
				videoView.stopPlayback();
				finish();
				break;
			case R.id.video_confirm:
				videoView.stopPlayback();
				if (!StringTool.isEmpty(file)) {
					setResult(RESULT_OK, new Intent().putExtra("data", file));
				}
				finish();
				break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	/**
	 * Each time playback ends it is restarted and looping is switched on, so the preview keeps
	 * repeating until a button is pressed.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		videoView.start();
		mp.setLooping(true);
	}
}
