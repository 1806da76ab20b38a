/*
 * Renders a list of match posts, where row 0 is the lead entry and later rows are replies with an
 * avatar, a time and an unread dot. Each row can carry text, a voice clip or an image grid. Voice
 * clips play through one shared MediaPlayer, and a Timer moves the seek bar while a clip plays.
 * When a row starts a group chat, getLogin looks up the other user off the UI thread and posts a
 * message to the handler. The handler broadcasts the create request, and mReceiver reacts to the
 * success or failure broadcast by updating the row, opening the share screen and syncing room
 * data. Subclasses supply deletion, voice download and pinning.
 */
package com.galritra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.Room;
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

/**
 * Abstract adapter: subclasses implement deleInfo, SetOpportunityOwnerTop and downvoice, which
 * getView and the click handlers call.
 */
public abstract class NewMatchInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this list with the caller's list, so getCount and getItem read the
	 * caller's list.
	 */
	private List<SendInfo> sendInfoList = new ArrayList<SendInfo>();
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private boolean isMine = false;
	// voice play
	private MediaPlayer mMediaPlayer;
	
	private Login login;

	private LoginResult result;

	/**
	 * Holds the holder most recently bound in getView; setSeekBar also reads its seek bar's
	 * maximum, so it is not tied to a single row.
	 */
	ViewHolder holder;

	/**
	 * Reused for every chat request: cleared, then filled with the signed-in user and the
	 * looked-up user from result.
	 */
	private List<Login> mSelectedUser = new ArrayList<Login>();
	
	private List<Login> AllSelectedUser = new ArrayList<Login>();

	MatchInfoGridViewAdapter adapter;

	private CustomDialog mProgressDialog;

/**
 * Index of the row whose room ID is set when the create-success broadcast arrives.
 */
private int createGroupPostion;
	
	private String MapperOpportunityID;

	private String MapperType;

	private GalritraCenter center = GalritraCenter.getInstance();
	
	/**
	 * Replaced on each setSeekBar call; it is cancelled once playback is found stopped.
	 */
	private  Timer mTimer;
	
	private String  name;
	
	/**
	 * Runs on the thread that created the adapter and turns worker results into UI actions; cases
	 * 0 and 6 read result, so getLogin must have set it first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Requests group creation by broadcast, using the current time in milliseconds as a
			// unique group name and the two users as members.
			case 0:
				Intent intent = new Intent("com.galritra.create_galritra_muc_action");
				intent.putExtra("groupname", String.valueOf(System
						.currentTimeMillis()));
				mSelectedUser.clear();
				mSelectedUser.add(login);
				mSelectedUser.add(result.mLogin);
				intent.putExtra("userlist",
						(Serializable) mSelectedUser);
				context.sendBroadcast(intent);
				break;
			// Lookup for an existing room: opens the share screen with both users and the room ID
			// passed as msg.obj.
			case 6:
				mProgressDialog.dismiss();
				Intent shareIntent = new Intent(context,PostsToShare.class);
				mSelectedUser.clear();
				mSelectedUser.add(login);
				mSelectedUser.add(result.mLogin);
				shareIntent.putExtra("users", (Serializable) mSelectedUser);
				shareIntent.putExtra("room", (String) msg.obj);
				context.startActivity(shareIntent);
				break;
			case 1:
				mProgressDialog.dismiss();
				break;
			// Reached from mReceiver when any action other than create-success arrives, which with
			// this filter means the failure broadcast.
			case 2:
				mProgressDialog.dismiss();
				StringsApp.getInstance().showToast(
						R.string.create_group_failed);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Registered only through setIsmine(false); it receives the result of the group-creation
	 * broadcast that handler case 0 sends.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (intent.getAction().equals("com.galritra.galritra_action_create_success")) {
				// Stores the new room ID on the pending row and redraws it.
				sendInfoList.get(createGroupPostion).setRoomID(intent.getStringExtra("group"));
				notifyDataSetChanged();
				
				// Title for the new room, built from a format resource and the signed-in user's
				// name.
				final String roomName = String.format(context.getString(R.string.update_room_name), 
						GalriTraCommon.getLoginResult(context).userName);
				
				Intent shareIntent = new Intent(context,PostsToShare.class);
				final String roomId = intent.getStringExtra("group");
				SQLiteDatabase db = DBHelper.getInstance(context)
						.getWritableDatabase();
				final RoomTable table = new RoomTable(db);
				// Prefers the member list stored for this room in the local database and falls
				// back to the two users in mSelectedUser when the stored list is null.
				if (table.query(intent.getStringExtra("group")).userList != null) {
					AllSelectedUser = table.query(intent.getStringExtra("group")).userList;
					shareIntent.putExtra("users", (Serializable) AllSelectedUser);
				}else{
					shareIntent.putExtra("users", (Serializable) mSelectedUser);
				}
				
				shareIntent.putExtra("room", intent.getStringExtra("group"));
				context.startActivity(shareIntent);
				
				// Links the first row's opportunity with the new room on the server in the
				// background.
				updateMatchinfo(intent.getStringExtra("group"));
				
				
				// Renames the room on the server off the UI thread; only a result code of 0
				// updates the local change name and broadcasts a refresh to other adapters.
				new Thread(){
					public void run() {
						super.run();
						try {
							if(GalriTraCommon.getGalriTraInfo().updateRoomInfo(intent.getStringExtra("group"), roomName).mState.code == 0){
								Room room = table.query(roomId);
								room.changeName = roomName;
								table.updata_change_name(room);
								context.sendBroadcast(new Intent("com.galritra.galritra_clear_refresh_adapter"));
							}
						} catch (GalriTraException e) {
							e.printStackTrace();
						}
					}
				}.start();
				
				// Message 1 only dismisses the progress dialog, which getLogin showed.
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * Keeps the caller's list and context, and prepares a cancelable loading dialog for getLogin.
	 */
	public NewMatchInfoAdapter(Context context, List<SendInfo> result) {
		this.context = context;
		this.sendInfoList = result;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		login = GalriTraCommon.getLoginResult(context);
		options = ImageOptionsBuilder.getInstance().getUserOptions();
		mProgressDialog = new CustomDialog(context);
		mProgressDialog.setMsg(context.getString(R.string.footer_loading_text));
		mProgressDialog.setCancelable(true);
	}

	/**
	 * Registers mReceiver only when the list is not the user's own, so deletBrocast must only
	 * follow a setIsmine(false) call; unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	public void setIsmine(boolean isMine) {
		this.isMine = isMine;
		if (!this.isMine) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galritra.galritra_action_create_success");
			filter.addAction("com.galritra.galritra_action_create_failed");
			GalriTraCommon.registerNotExported(context, mReceiver, filter);
		}
	}
	public void deletBrocast(){
		context.unregisterReceiver(mReceiver);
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
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Standard holder pattern: find views once per inflated row, then reuse them from the tag
		// when the row is recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_info_item1, null);

			holder = new ViewHolder();
			holder.headImage = (CircleImageView) convertView
					.findViewById(R.id.my_profile_avatar);
			holder.Content = (TextView) convertView.findViewById(R.id.content);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.my_grideview);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linear);
			holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekbar);
			holder.playImage = (ImageView) convertView
					.findViewById(R.id.play_image);
			holder.headFrame = (FrameLayout) convertView
					.findViewById(R.id.my_profile_avatar_box);
			holder.voiceTime = (TextView) convertView
					.findViewById(R.id.voice_time);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.done = (TextView) convertView.findViewById(R.id.done);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.lowe_layout);
			holder.bottom = (TextView) convertView.findViewById(R.id.bottom);
			
			holder.match_unread = (ImageView) convertView.findViewById(R.id.match_unread);
			holder.match_textview = (TextView) convertView.findViewById(R.id.match_textview);
			holder.match_info_divider = (LinearLayout) convertView.findViewById(R.id.match_info_divider);
			holder.sectiemLayout = (LinearLayout) convertView.findViewById(R.id.sec_time_layout);
			
			holder.secTimeImage = (ImageView) convertView.findViewById(R.id.sec_match_unread);
			holder.sectimeText = (TextView) convertView.findViewById(R.id.sec_time);
			
			holder.shareBtn = (Button) convertView.findViewById(R.id.share_btn);
			holder.match_type = (TextView) convertView.findViewById(R.id.match_type);
			
			holder.shangpin_btn= (Button) convertView.findViewById(R.id.shangpin_btn);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// A deleted entry ("1") shows only its avatar, name and time; its content, voice controls
		// and lower layout are hidden.
		if("1".equals(sendInfoList.get(position).getIsDelete())){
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
		}else{
			
			holder.Content.setVisibility(View.VISIBLE);
			holder.relativeLayout.setVisibility(View.VISIBLE);
			holder.match_unread.setVisibility(View.GONE);
			holder.voiceTime.setVisibility(View.GONE);
			// Row 0 is the lead post: no avatar or name, but the lower layout, bottom bar and type
			// label are shown.
			if(position == 0){
				holder.headImage.setVisibility(View.GONE);
				holder.headFrame.setVisibility(View.GONE);
				holder.name.setVisibility(View.GONE);
				holder.relativeLayout.setVisibility(View.VISIBLE);
				holder.bottom.setVisibility(View.VISIBLE);
				holder.match_info_divider.setVisibility(View.GONE);
				holder.match_type.setVisibility(View.VISIBLE);
			}else{
				holder.match_type.setVisibility(View.GONE);
				holder.shangpin_btn.setVisibility(View.GONE);
				if(!StringHelper.isNullOrEmpty(sendInfoList.get(position).getOpportunityID()) && !"null".equals(sendInfoList.get(position).getOpportunityID())){
					if ("1".equals(sendInfoList.get(0).getBOType())) {
					}else if ("null".equals(sendInfoList.get(position).getBOType())) {
					}
				}
				
				holder.headImage.setVisibility(View.VISIBLE);
				holder.headFrame.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.VISIBLE);
				holder.relativeLayout.setVisibility(View.GONE);
				holder.bottom.setVisibility(View.GONE);
				imageLoader.displayImage(sendInfoList.get(position).getUserFace(), holder.headImage, options);
				holder.sectiemLayout.setVisibility(View.VISIBLE);
				holder.sectimeText.setText(sendInfoList.get(position).getCreateTime());
				// An IsRead value of 0 shows the unread dot next to the reply time.
				if(sendInfoList.get(position).getIsRead() == 0){
					holder.secTimeImage.setVisibility(View.VISIBLE);
				}else{
					holder.secTimeImage.setVisibility(View.GONE);
				}
			}

			
			// An entry with empty text is treated as a voice entry, so the player controls are
			// shown instead of the text.
			if (StringHelper.isNullOrEmpty(sendInfoList.get(position)
					.getContent())) {
				holder.Content.setVisibility(View.GONE);
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.playImage.setVisibility(View.VISIBLE);
				holder.seekBar.setVisibility(View.VISIBLE);
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
				// The duration is shown only for a downloaded clip. Integer division by 1000
				// truncates, so 7500 displays as 7''.
				if (!isUnDown(position)) {
					holder.voiceTime.setVisibility(View.VISIBLE);
					holder.voiceTime.setText(((int) FileSystemHelper
							.getAmrDuration(new File(getItem(position)
									.getAudios())) / 1000)
							+ "''");
				}
				setImageOnclick(position, holder.playImage, holder.seekBar);
			} else {
				holder.Content.setVisibility(View.VISIBLE);
				holder.linearLayout.setVisibility(View.GONE);
			}
			
			// A new grid adapter is created on every bind, so the adapter field always refers to
			// the row bound last.
			adapter = new MatchInfoGridViewAdapter(context,
					sendInfoList.get(position).getList());
			holder.gridView.setAdapter(adapter);
			if(sendInfoList.size()>0){
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// Opens the tapped image in the browser view; the cast requires the
						// adapter's context to be an Activity.
						GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, sendInfoList.get(position).getList().get(arg2), arg1);
					}
				});
			}
			holder.name.setText(sendInfoList.get(position).getUserName());
			holder.Content.setText(sendInfoList.get(position).getContent());
			holder.time.setText(sendInfoList.get(position).getCreateTime());
			holder.done.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDailog(sendInfoList.get(position));
				}

			});
		
			// Shows the match label followed by the mapper count in parentheses, for example
			// "label(3)".
			holder.match_textview.setText(context.getString(R.string.match_text)+"("+sendInfoList.get(position).getMapperCount()+")");
			
			// The grid shows only when the image list is non-empty and its first entry is
			// non-empty.
			if (sendInfoList.get(position).getList().size() > 0) {
				if(!StringHelper.isNullOrEmpty(sendInfoList.get(position).getList().get(0))){
					holder.gridView.setVisibility(View.VISIBLE);
				}else{
					holder.gridView.setVisibility(View.GONE);
				}
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			
		}

		// Type "1" selects the gongying label, and any other value, including null, selects
		// caigou; this runs for deleted rows too.
		if("1".equals(sendInfoList.get(position).getBOType())){
			holder.match_type.setText(context.getString(R.string.gongying));
		}else{
			holder.match_type.setText(context.getString(R.string.caigou));
		}
		
		// Hides the divider under the last row.
		if(position == sendInfoList.size()-1){
			holder.match_info_divider.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Resets, sets the source and prepares synchronously; any exception is logged and reported as
	 * false so the caller does not start playback.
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
	 * Shows a two-button dialog: the first button records an operation code and hands the entry to
	 * deleInfo, and the second only closes the dialog.
	 */
	public void showDailog(final SendInfo sendInfo) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.show();
		AlertDialogUtil.setTowButAndNotitle(dialog, context.getString(R.string.more_done), context.getString(R.string.delete), context.getString(R.string.resend_cancle), new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				center.helper.putOperationToSp("200301");
				deleInfo(sendInfo);

				dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Removes the entry; the subclass decides how, after the delete button in showDailog is
	 * pressed.
	 */
	public abstract void deleInfo(SendInfo sendInfo);

	public abstract void SetOpportunityOwnerTop(SendInfo sendInfo);
	
	/*
	 * 设置播放附近监听
	 */
	public void setImageOnclick(final int position,final ImageView imageview,final SeekBar seekBar){
		// One tap toggles playback. A clip whose path is still remote is downloaded instead, and a
		// later tap plays it.
		imageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("initmMediaPlayer", "path : "
						+ sendInfoList.get(position).getAudios());
				// A path starting with "http" means the clip is not yet local, so the subclass
				// downloads it and playback is skipped.
				if (isUnDown(position)) {
					downvoice(position);
					return;
				}
				
				// Starts the seek bar timer before start() so the timer's first tick at 0 ms
				// already runs.
				if(!mMediaPlayer.isPlaying()){
					if (!initmMediaPlayer(sendInfoList.get(position).getAudios())) {
						return;
					}
					setSeekBar(seekBar,imageview);
					mMediaPlayer.start();
					ImageView imageview = (ImageView) v;
					imageview.setImageResource(R.drawable.icon_audio);
				}else{
					// Stopping makes isPlaying false, so the seek bar timer's next tick resets the
					// bar and icon and cancels itself.
					mMediaPlayer.stop();
					ImageView imageview = (ImageView) v;
					imageview.setImageResource(R.drawable.icon_vedio);
				}
			}
		});
	}
	/*
	 * 设置音频播放收听
	 */
	public void setSeekBar(final SeekBar seekBar,final ImageView imageView){
		// Ticks every 100 ms on the Timer's own thread.
		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				int alltime = mMediaPlayer.getCurrentPosition();
				int curtime = mMediaPlayer.getDuration();
				int maxPross = holder.seekBar.getMax();
				// Progress is scaled to the bar's maximum: position 3000 ms of a 12000 ms clip
				// with a max of 100 gives 100*3000/12000 = 25.
				int count = maxPross *alltime/curtime;
				seekBar.setProgress(count);
				
				// UI reset and timer cancel are posted through the handler so they run on its
				// thread, not the Timer's.
				if(!mMediaPlayer.isPlaying()){
					handler.post(new Runnable() {
						@Override
						public void run() {
							seekBar.setProgress(0);
							imageView.setImageResource(R.drawable.icon_vedio);
							if(mTimer!= null){
								mTimer.cancel();
							}
						}
					});
				}
				
			}
		};
		mTimer.schedule(timerTask,0,100);
	}
	/*
	 * 下载语音
	 */
	public abstract void downvoice(int position);
	
	/**
	 * Audio paths starting with "http" are remote and not yet downloaded; getAudios must not be
	 * null.
	 */
	public boolean isUnDown(int position) {
		return sendInfoList.get(position).getAudios().startsWith("http");
	}
	/**
	 * View references for one inflated row, stored as the row's tag.
	 */
	class ViewHolder {
		CircleImageView headImage;
		TextView Content;
		TextView name;
		MyGridView gridView;
		LinearLayout linearLayout;
		SeekBar seekBar;
		ImageView playImage;
		FrameLayout headFrame;
		TextView voiceTime;
		TextView time;
		TextView done;
		RelativeLayout relativeLayout;
		TextView bottom;
		Button shareBtn;
		LinearLayout match_info_divider;
		
		ImageView match_unread;
		TextView match_textview;
		LinearLayout sectiemLayout;
		ImageView secTimeImage;
		TextView sectimeText;
		TextView match_type;
		
		Button shangpin_btn;
	}
	
	/**
	 * Shows the progress dialog, searches the user by name off the UI thread and stores the match
	 * in result. A hit sends message what with roomid as obj, and no hit sends 1 to dismiss the
	 * dialog.
	 */
	public void getLogin(final String userName,final int what,final String roomid) {
		mProgressDialog.show();
		Thread thread = new Thread() {
			@Override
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
		};
		thread.start();
	}
	
	/**
	 * Sends the first row's opportunity ID with the mapper opportunity ID, room ID and mapper type
	 * to the server in the background; exceptions are only logged.
	 */
	private void updateMatchinfo(final String roomid){
		new Thread(){
			public void run() {
				super.run();
				try {
					GalriTraCommon.getGalriTraInfo().updateMatchinfo(sendInfoList.get(0).getOpportunityID(), MapperOpportunityID, roomid, MapperType);
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
