/*
 * Plays the audio file stored as the clicked view's tag and animates that view's background while
 * playback runs. The anonymous VoicePlay subclass passes its start and stop callbacks to
 * AudioPlayStatus, which starts the current button's AnimationDrawable or resets it.
 */
package com.galritra.action;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import java.io.File;

public class VoicePlayListener implements View.OnClickListener {
	private Context context;
	private AudioPlayStatus playStatus;

	private VoicePlay voicePlay;

	public VoicePlayListener(Context context) {
		this.context = context;
		playStatus = new AudioPlayStatus();

		voicePlay = new VoicePlay(this.context) {
			@Override
			protected void onPlayStart() {
				super.onPlayStart();
				playStatus.playing();
			}

			@Override
			protected void onPlayStop() {
				super.onPlayStop();
				playStatus.pause();
			}
		};
	}

	@Override
	public void onClick(View v) {
		try {
			// The tag must be a File. Any other tag, or a null one, throws and is caught below, so
			// nothing plays.
			File file = (File) v.getTag();
			playStatus.setBtn(v);


			play(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void play(File file){
		voicePlay.play(file.getPath());
	}
	public void stop() {
		voicePlay.stop();
	}
	public void ondestory(){
		voicePlay.onDestory();
	}
	class AudioPlayStatus {
		private View btn;

		private AnimationDrawable tempAnimBtnPlay;

		private AnimationDrawable animBtnPlay;

		public AudioPlayStatus() {
		}

		public void setBtn(View v) {
			this.btn = v;
			initParam();
		}

		private void initParam() {
			// This runs after btn is replaced but before animBtnPlay is. It therefore stops the
			// previously clicked view's animation and returns it to frame 0.
			pause();
			animBtnPlay = btn.getBackground() instanceof AnimationDrawable
					? (AnimationDrawable) btn.getBackground() : null;
		}
		public void pause() {

			if (btn == null) {
				return;
			}

			if (animBtnPlay != null) {
				animBtnPlay.stop();
				animBtnPlay.selectDrawable(0);
			}
		}

		public void playing() {

			// animBtnPlay comes from the clicked view's background, so this returns early when it has
			// no AnimationDrawable.
			if (btn == null || animBtnPlay == null) {
				return;
			}
			if (tempAnimBtnPlay != null && tempAnimBtnPlay.isRunning()) {
				tempAnimBtnPlay.stop();
				tempAnimBtnPlay.selectDrawable(0);
			}

			animBtnPlay.start();
		}
	}

}
