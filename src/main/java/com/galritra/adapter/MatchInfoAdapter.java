/*
 * Renders SendInfo entries as list rows: a deleted entry shows only its author's avatar, name and
 * time, while any other entry shows its text or a voice clip, an image grid, a mapper count and an
 * unread mark. A single MediaPlayer, created when the first voice row is bound, is shared by all
 * rows. The play button hands a remote clip to the subclass through downvoice and plays a local
 * file, with a Timer that polls playback every 100 ms to move the seek bar. Deleting goes through
 * a confirm dialog and then the abstract deleInfo. getLogin looks a user up on a worker thread and
 * stores it in result, and the handler then reads result and login to broadcast a group-create
 * request or open the share screen.
 */
package com.galritra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.PostsToShare;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.SendInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.FileSystemHelper;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.view.CustomDialog;
import com.galritra.widget.CircleImageView;
import com.galritra.widget.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MatchInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Replaced by the constructor with the caller's own list object, so later changes to that list
	 * appear after the adapter is notified.
	 */
	private List<SendInfo> sendInfoList = new ArrayList<SendInfo>();
	/**
	 * Shared by every row and null until getView binds a voice entry; play listeners are only
	 * attached after that point, so they never see it null.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Rebuilt by the handler for codes 0 and 6 so that it holds exactly two users: the signed-in
	 * login and the looked-up result.mLogin.
	 */
	private List<Login> mSelectedUser = new ArrayList<Login>();
	private List<Login> AllSelectedUser = new ArrayList<Login>();
	private String name;
	/**
	 * Holds the timer of the latest playback; each setSeekBar call replaces it, and a tick cancels
	 * it once playback has stopped.
	 */
	private Timer mTimer;
	/**
	 * Written on getLogin's worker thread before it sends a message, and read by the handler when
	 * that message arrives.
	 */
	private LoginResult result;
	private Login login;
	private int createGroupPostion;
	private String MapperOpportunityID;
	private String MapperType;
	private DisplayImageOptions options;
	private GalritraCenter center = GalritraCenter.getInstance();

	/**
	 * The image loader, the avatar options and a cancelable progress dialog with the
	 * footer_loading_text message are set up once here, for getView and getLogin to reuse.
	 */
	public MatchInfoAdapter(Context context, List<SendInfo> sendInfoList) {
		super();
		this.context = context;
		this.sendInfoList = sendInfoList;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		login = GalriTraCommon.getLoginResult(context);
		options = ImageOptionsBuilder.getInstance().getUserOptions();
		  mProgressDialog = new CustomDialog(context);
	        mProgressDialog.setMsg(context.getString(R.string.footer_loading_text));
	        mProgressDialog.setCancelable(true);
	}

	@Override
	public int getCount() {
		return sendInfoList.size();
	}

	@Override
	public SendInfo getItem(int position) {
		return sendInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever entries are inserted or removed.
		return position;
	}
	/**
	 * A field, not a local: each getView call overwrites it with the row being bound, and the
	 * progress timer in setSeekBar reads the seek bar maximum from it.
	 */
	ViewHolder holder = null;
	MatchInfoGridViewAdapter adapter = null;
	private ImageLoader imageLoader = null;

	private CustomDialog mProgressDialog;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On first use a row inflates match_info_item and stores its child views in a ViewHolder
		// tag; recycled rows take the cached views back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_info_item, null);
			holder = new ViewHolder();
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.my_profile_avatar);
			holder.Content = (TextView) convertView.findViewById(R.id.content);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.my_grideview);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
			holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
			holder.playImage = (ImageView) convertView.findViewById(R.id.play_image);

			holder.headFrame = (FrameLayout) convertView.findViewById(R.id.my_profile_avatar_box);

			holder.voiceTime = (TextView) convertView.findViewById(R.id.voice_time);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.done = (TextView) convertView.findViewById(R.id.done);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.lowe_layout);
			holder.bottom = (TextView) convertView.findViewById(R.id.bottom);
			holder.match_unread = (ImageView) convertView.findViewById(R.id.match_unread);
			holder.match_textview = (TextView) convertView.findViewById(R.id.match_textview);
			holder.match_info_divider = (LinearLayout)convertView.findViewById(R.id.match_info_divider);
			holder.match_type = (TextView)convertView.findViewById(R.id.match_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row can arrive from either branch, so each branch sets the visibility of the
		// views it shows and hides.
		if ("1".equals(sendInfoList.get(position).getIsDelete())) {// 删除
			holder.relativeLayout.setVisibility(View.GONE);
			holder.Content.setVisibility(View.GONE);
			holder.time.setText(sendInfoList.get(position).getCreateTime());
			holder.name.setText(sendInfoList.get(position).getUserName());

			holder.playImage.setVisibility(View.GONE);
			holder.seekBar.setVisibility(View.GONE);
			holder.voiceTime.setVisibility(View.GONE);
			holder.headImage.setVisibility(View.VISIBLE);
			holder.headFrame.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);

		
			imageLoader.displayImage(sendInfoList.get(position).getUserFace(), holder.headImage, options);

		} else {
			holder.Content.setVisibility(View.VISIBLE);
			holder.relativeLayout.setVisibility(View.VISIBLE);
			// The unread mark is hidden first and then shown only when the shared flag stored for
			// this user id and opportunity id is true; in that case the item's isUnread is also
			// set.
			holder.match_unread.setVisibility(View.GONE);
			holder.voiceTime.setVisibility(View.GONE);
			holder.headImage.setVisibility(View.GONE);
			holder.headFrame.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			if(GalritraCenter.getInstance().sharedHelper.getMultiBoolean(GalriTraCommon.getLoginResult(context).userID, getItem(position).getOpportunityID())){
				getItem(position).isUnread = true;
				holder.match_unread.setVisibility(View.VISIBLE);
			}
			// Empty content marks a voice entry: the text is hidden and the player row is shown in
			// its place.
			if (StringHelper.isNullOrEmpty(sendInfoList.get(position).getContent())) {
				holder.Content.setVisibility(View.GONE);
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.playImage.setVisibility(View.VISIBLE);
				holder.seekBar.setVisibility(View.VISIBLE);

				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
				// A remote clip keeps the duration hidden, as it was hidden above. For a local
				// file, getAmrDuration gives milliseconds and integer division turns them into
				// whole seconds, e.g. 4500 ms shows as 4''.
				if (!isUnDown(position)) {
					holder.voiceTime.setVisibility(View.VISIBLE);
					int time = (int) FileSystemHelper.getAmrDuration(new File(getItem(position).getAudios()));
					holder.voiceTime.setText(time / 1000 + "''");
				}

				// Bound again on every call, so the listener always captures the row's current
				// position and views.
				setImageOnclick(position, holder.playImage, holder.seekBar);

			} else {
				holder.Content.setVisibility(View.VISIBLE);
				holder.linearLayout.setVisibility(View.GONE);
			}

			// Each bind builds a new grid adapter over this entry's list.
			adapter = new MatchInfoGridViewAdapter(context, sendInfoList.get(position).getList());
			holder.gridView.setAdapter(adapter);

			holder.name.setText(sendInfoList.get(position).getUserName());
			holder.Content.setText(sendInfoList.get(position).getContent());
			holder.time.setText(sendInfoList.get(position).getCreateTime());
			holder.done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					showDailog(sendInfoList.get(position));
				}
			});
			// Shows the match_text label followed by the mapper count in brackets, e.g. "(3)" for
			// a count of 3.
			holder.match_textview.setText(context.getString(R.string.match_text)+"("+sendInfoList.get(position).getMapperCount()+")");

			// Only the first element is checked, so a list whose first string is empty hides the
			// grid even when later strings are filled.
			if (sendInfoList.get(position).getList().size() > 0 && !StringHelper.isNullOrEmpty(sendInfoList.get(position).getList().get(0))) {
				holder.gridView.setVisibility(View.VISIBLE);
			} else {
				holder.gridView.setVisibility(View.GONE);
			}

		}

		if (!StringHelper.isNullOrEmpty(sendInfoList.get(position).getRoomID()) || "1".equals(sendInfoList.get(position).getIsDelete())) {
			if ("1".equals(sendInfoList.get(position).getIsDelete())) {
			} else {
			}
		} else {
		}
		// A BOType of exactly "1" selects gongying; any other value, null included, selects
		// caigou.
		if("1".equals(sendInfoList.get(position).getBOType())){
			holder.match_type.setText(context.getString(R.string.gongying));
		}else{
			holder.match_type.setText(context.getString(R.string.caigou));
		}
		// Only the last row drops its divider.
		if(position == sendInfoList.size()-1){
			holder.match_info_divider.setVisibility(View.GONE);
		} else {
			holder.match_info_divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView headImage;
		TextView Content;
		TextView name;
		TextView bottom;
		MyGridView gridView;
		LinearLayout linearLayout;
		SeekBar seekBar;
		ImageView playImage;
		FrameLayout headFrame;
		TextView voiceTime;
		TextView time;
		TextView done;
		RelativeLayout relativeLayout;
		ImageView match_unread;
		TextView match_textview;
		LinearLayout match_info_divider;
		TextView match_type;
	}

	/**
	 * Every failure is caught and printed, so a clip that fails to prepare only leaves the player
	 * unprepared and returns false, and the start call that follows is skipped.
	 */
	private boolean initmMediaPlayer(String path) {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Called by the play button, in place of playback, when isUnDown is true for that row.
	 */
	public abstract void downvoice(int position);

	 /**
	  * Confirming records operation code "200301" through the helper, then calls deleInfo and
	  * closes the dialog; the other button only closes it.
	  */
	 public void showDailog(final SendInfo sendInfo) {
		   final AlertDialog dialog = new AlertDialog.Builder(context).create();
	        dialog.setCancelable(true);
	        dialog.show();
	        AlertDialogUtil.setTowButAndNotitle(dialog,
	        		context.getString(R.string.more_done),  context.getString(R.string.delete) ,context
	        				.getString(R.string.resend_cancle), new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	 center.helper.putOperationToSp("200301");
	                    	deleInfo(sendInfo);
	                        dialog.dismiss();
	                    }
	                }, new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        dialog.dismiss();
	                    }
	                });
	    }
	 
	 /**
	  * Called only from the confirm button of showDailog, after the operation code has been
	  * stored.
	  */
	 public abstract void deleInfo(SendInfo sendInfo);
	 
	
	/**
	 * Because the player is shared, tapping a second row while a clip is playing stops that clip
	 * instead of starting the new one.
	 */
	public void setImageOnclick(final int position, final ImageView imageView, final SeekBar seekBar) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("initmMediaPlayer", "path : " + sendInfoList.get(position).getAudios());
				if (isUnDown(position)) {
					downvoice(position);
				} else {
					if (!mMediaPlayer.isPlaying()) {

						// Timer and start run only after a successful prepare; on failure the icon
						// stays as it was.
						if (initmMediaPlayer(sendInfoList.get(position).getAudios())) {
							setSeekBar(seekBar, imageView);
							mMediaPlayer.start();
							((ImageView) v).setImageResource(R.drawable.icon_audio);
						}
					} else {
						// A stopped player can be played again, because the next play goes through
						// initmMediaPlayer, which resets it first.
						mMediaPlayer.stop();
						((ImageView) v).setImageResource(R.drawable.icon_vedio);
					}
				}
			}
		});

	}

	/**
	 * Any path that begins with "http", https included, counts as remote; a null path throws
	 * NullPointerException from startsWith.
	 */
	public boolean isUnDown(int position) {
		return sendInfoList.get(position).getAudios().startsWith("http");
	};

	/**
	 * Progress is position * max / duration, multiplied before the integer division so precision
	 * is kept: 1500 ms of 3000 ms with a max of 100 gives 50.
	 */
	public void setSeekBar(final SeekBar seekBar, final ImageView playImage) {

		mTimer = new Timer();

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {

				int position = mMediaPlayer.getCurrentPosition();

				int duration = mMediaPlayer.getDuration();

				int max = holder.seekBar.getMax();

				seekBar.setProgress(position * max / duration);

				if (!mMediaPlayer.isPlaying()) {
					// The reset to zero, the icon swap and the timer cancel are posted to handler,
					// so they run on the handler's thread rather than the timer thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							seekBar.setProgress(0);
							playImage.setImageResource(R.drawable.icon_vedio);
							if (mTimer != null) {
								mTimer.cancel();
							}
						}
					});

				}
			}
		};
		// The first tick runs at once and the task then repeats every 100 ms until the timer is
		// cancelled.
		mTimer.schedule(timerTask, 0, 100);

	}

	/**
	 * Handles results of getLogin on the main thread: 0 broadcasts a group-create request, 1 only
	 * closes the dialog, 2 reports failure, and 6 opens the share screen for the room in msg.obj.
	 * Codes 0 and 6 fill mSelectedUser afresh with both users.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				Intent createGroupIntent = new Intent("com.galritra.create_galritra_muc_action");
				createGroupIntent.putExtra("groupname", String.valueOf(System.currentTimeMillis()));
				mSelectedUser.clear();
				mSelectedUser.add(login);
				mSelectedUser.add(result.mLogin);
				createGroupIntent.putExtra("userlist", (Serializable) mSelectedUser);
				context.sendBroadcast(createGroupIntent);
				break;
			case 1:
				mProgressDialog.dismiss();
				break;
			case 2:
				mProgressDialog.dismiss();
				StringsApp.getInstance().showToast(R.string.create_group_failed);
				break;
			case 6:
				mProgressDialog.dismiss();
				Intent intent = new Intent(context, PostsToShare.class);
				mSelectedUser.clear();
				mSelectedUser.add(login);
				mSelectedUser.add(result.mLogin);
				intent.putExtra("users", (Serializable) mSelectedUser);
				intent.putExtra("room", (String) msg.obj);
				context.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * The caller picks the message code: a found user is delivered with what and the room id in
	 * obj, and a missing user sends 1, which only closes the dialog. A GalriTraException is
	 * printed and no message is sent.
	 */
	public void getLogin(final String userName, final int what, final String roomid) {
		mProgressDialog.show();
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				super.run();
				try {
					result = GalriTraCommon.getGalriTraInfo().searchName(userName);
					if (result != null) {
						Message message = new Message();
						message.what = what;
						message.obj = roomid;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (GalriTraException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	/**
	 * Runs on a worker thread and sends the first entry's opportunity id with the mapper fields
	 * and room id; sendInfoList.get(0) throws on an empty list, and a GalriTraException is only
	 * printed.
	 */
	private void updateMatchinfo(final String roomid) {
		new Thread() {
			public void run() {
				super.run();
				try {
					GalriTraCommon.getGalriTraInfo().updateMatchinfo(sendInfoList.get(0).getOpportunityID(), MapperOpportunityID, roomid, MapperType);
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	
	public  abstract void SetOpportunityOwnerTop(final SendInfo mSendInfo) ;

}
