/*
 * Plays a chat voice message when its view is tapped and animates that message's play icon while
 * the audio runs. onClick reads the MessageInfo from the view's tag, finds the icon ImageView and
 * hands it to AudioPlayStatus, then starts AudioPlay. AudioPlay's start and stop callbacks drive
 * the icon animation. isTrans chooses both which icon is used and which content URL is played.
 */
package com.galritra.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.MessageInfo;
import com.galritra.global.AsyncTask;

import java.io.UnsupportedEncodingException;

public class AudioPlayListener implements View.OnClickListener{
	private Context context;
	private MessageInfo msg;
	private AudioPlay mAudioPlay;
	private String url;
	private Boolean isTrans;
	private AudioPlayStatus playStatus;
	
	/**
	 * Holds the icon of the message now playing and the one before it, so starting a new message
	 * can stop the animation left on the old row.
	 */
	class AudioPlayStatus {
		private ImageView btn;
		private AnimationDrawable animBtnPlay;
		private AnimationDrawable tempAnimBtnPlay;

		public AudioPlayStatus() {
		}

		public void setBtn(ImageView iv) {
			this.btn = iv;
			initParam();
		}

		/**
		 * Precondition: the ImageView's drawable must be an AnimationDrawable, or the cast fails.
		 * Each new button starts on its idle frame.
		 */
		private void initParam() {
			if (animBtnPlay != null) {
				// Keeps the prior animation so playing() can stop it. For the first button there
				// is nothing to keep.
				tempAnimBtnPlay = animBtnPlay;
			}
			animBtnPlay = (AnimationDrawable) btn.getDrawable();
			pause();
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
			if (btn == null) {
				return;
			}
			if (animBtnPlay != null) {
				// Only the previous row's animation is stopped and reset to frame 0. If the same
				// button is set twice, both fields hold one drawable, which is then restarted
				// below.
				if (tempAnimBtnPlay != null) {
					boolean isRunning = tempAnimBtnPlay.isRunning();
					if (isRunning) {
						tempAnimBtnPlay.stop();
						tempAnimBtnPlay.selectDrawable(0);
					}
				}
				animBtnPlay.start();
			}
		}
	}
	
	public AudioPlayListener(Context mcontext,Boolean istrans) {
		this.context = mcontext;
		this.isTrans = istrans;
		playStatus = new AudioPlayStatus();
		mAudioPlay = new AudioPlay(context) {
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
			
			@Override
			public void onFileNotExists() {
				super.onFileNotExists();
			}
			
		};
	}
	public AudioPlayListener(Context mcontext) {
		this.context = mcontext;
		this.isTrans = false;
		playStatus = new AudioPlayStatus();
		mAudioPlay = new AudioPlay(context) {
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
			
			// When the file is missing, the message is updated in the database on a background
			// thread and chat lists are told to refresh. The in-memory state is set to 4 so that
			// the next tap goes to down instead of play.
			@Override
			public void onFileNotExists() {
				super.onFileNotExists();
				if(msg!=null){
					new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) throws UnsupportedEncodingException {
							try {
								MessageTable table = new MessageTable(DBHelper.getInstance(context).getWritableDatabase());
								table.updataSendStatus(msg);
								Intent intent = new Intent("com.galritra.com_galritra_chat_refresh_adapter");
								context.sendBroadcast(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}
					}.execute();
					msg.setSendState(4);
				}
			}
			
		};
	}

	public void down(MessageInfo msgInfo){
	}
	@Override
	public void onClick(View view) {
		msg = (MessageInfo)view.getTag();
		if (msg == null) {
			return;
		}
		//如果文件丢失，则跳入单条下载
		if (4 == msg.getSendState()) {
			down(msg);
			return ;
		}
		ImageView btn_play = null;
		// The cast throws when the clicked view is a container. The catch then looks up the icon
		// by id: the plain icon when istranslat is 0, otherwise the translated or untranslated
		// icon according to isTrans.
		try {
			btn_play = (ImageView) view;
		} catch (Exception e) {
			if(msg.istranslat == 0){
				btn_play = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice);
			}else{
				if (!isTrans) {
					btn_play = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice_untrans);
				}else{
					btn_play = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice_trans);
				}
			}
		}
		playStatus.setBtn(btn_play);
		play(msg);
	}
	
	public void play(MessageInfo info){
		if (isTrans) {
			url = info.getContent_trans();
		}else{
			url = info.getContent();
		}
		mAudioPlay.play(url);
	}
	
	public void stop(){
		mAudioPlay.stop();
	}

}
