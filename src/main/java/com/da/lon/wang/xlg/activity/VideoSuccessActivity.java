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

/**
 * Plays back the recorded clip. Confirming returns its path as "data" with RESULT_OK, and going
 * back returns no result.
 */
public class VideoSuccessActivity extends FragmentActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private VideoView videoView1;
	private ImageView back;
	private ImageView confirm;
	private String file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_success);
		init();
		if (getIntent() != null && getIntent().hasExtra("data")) {
			file = getIntent().getStringExtra("data");
			setValue();
		}

	}

	private void init() {
		videoView1 = (VideoView) findViewById(R.id.videoView1);

		videoView1.setMediaController(new MediaController(this));
		back = (ImageView) findViewById(R.id.video_back);
		confirm = (ImageView) findViewById(R.id.video_confirm);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);

	}

	private void setValue() {
		videoView1.setVideoPath(file);
		videoView1.setOnCompletionListener(this);
		videoView1.setOnPreparedListener(this);
		videoView1.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_back:
				videoView1.stopPlayback();
				finish();
				break;
			case R.id.video_confirm:
				videoView1.stopPlayback();
				if (!StringTool.isEmpty(file)) {
					// With no path, the activity finishes without a result, so the caller gets
					// RESULT_CANCELED.
					setResult(RESULT_OK, new Intent().putExtra("data", file));
				}
				finish();
				break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// On the first completion the clip is restarted and the player is set to loop. Later
		// completions loop on their own.
		videoView1.start();
		mp.setLooping(true);
	}
}
