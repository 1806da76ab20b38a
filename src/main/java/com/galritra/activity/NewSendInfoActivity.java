/*
 * Screen for posting a buy or sell message made of text or a recorded voice clip, plus up to nine
 * pictures. On creation it fetches example text for the hint, restores the user's last buy/sell
 * choice, and wires the gallery, camera, hold-to-record and playback controls. Sending uploads
 * each picture, then the voice file, then the post itself, while a percentage dialog is advanced
 * through the main-thread handler. On success the handler updates a local session row, broadcasts
 * a refresh, saves the chosen type and opens a result screen before finishing.
 */
package com.galritra.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.action.AudioRecorderAction;
import com.galritra.action.VoicePlayListener;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.activity.web.ShowSendOKFinishActivity;
import com.galritra.adapter.SendImageAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.control.ReaderImpl;
import com.galritra.db.DBHelper;
import com.galritra.db.SessionTable;
import com.galritra.entity.Login;
import com.galritra.entity.NewSendInfoEntity;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.Session;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;
import com.galritra.util.uploadimage.UploadImageListener;
import com.galritra.view.CustomLoadingDialog;
import com.galritra.view.TopRedView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewSendInfoActivity extends SwipeBackActivity implements View.OnClickListener {
	
	
	 private SeekBar seekBar;
	    private int currentProgress;//上传进度条

	ImageView camera;
	ImageView gallery;
	private EditText sendEdit;
	private GridView gridView;


	private SendImageAdapter adapter;
	private RadioButton buybtn;
	private RadioButton sellbtn;
	private RadioGroup radioGroup;


	public static final String TEMP_FILE_NAME = "send.jpg";
	private ReaderImpl mReaderImpl;
	private AudioRecorderAction audioRecorder;
	private MediaPlayer mMediaPlayer;
	private VoicePlayListener playListener;
	private LinearLayout seekBarLayout;
	private ImageView delVoice;
	private ImageView playVoice;
	private TextView time;
	private TextView example_text;
	private TextView max_text;
	/**
	 * progressCopies is the number of equal progress shares for one send: the voice clip if any,
	 * each picture, and the final post. progressSingle is the integer percentage each finished
	 * share adds.
	 */
	private int progressCopies;
	private int progressSingle;

	/**
	 * Message codes for the handler. They share the switch with the literal codes 0 to 4, so they
	 * must not collide with those.
	 */
	private final int UPLOADDIALOG = 85;
	private final int CANCELUPLOAD = 86;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_send_info_layout);
		// The player is created before initView because the seek bar listener and the recorder
		// callback both use it.
		mMediaPlayer = new MediaPlayer();
		initView();
		// getMatchInfo needs this service, so the assignment must come first.
		galriTraService = RestAPI.getInstance().galriTraService();
		getMatchInfo();
	}



	private GalriTraService galriTraService;

	private Subscription mSubscription;

	private void getMatchInfo()
	{

		// Any earlier request is dropped so that only one callback can update the hint.
		if(mSubscription != null)
		{
			mSubscription.unsubscribe();
		}
		// The request runs on the IO scheduler and is observed on the main thread, so the
		// callbacks may touch views directly.
		mSubscription = galriTraService.getMatchInfo().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<NewSendInfoEntity>>() {
					@Override
					public void call(ResponseData<NewSendInfoEntity> data) {
						hideProgressDialog();
						if(data.state.code==0){
							// Code 0 means success. The server's example text is appended to the
							// localized hint prefix.
							example_text.setHint(getString(R.string.send_business_example_hint)+data.data.exampleContent);
						}else {
							if(!TextUtils.isEmpty(data.state.message)){
								showToast(data.state.message);
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
	}
	private TextView sendt_text;
	
	
	private void initView() {
		example_text = (TextView) findViewById(R.id.example_text);
		max_text = (TextView) findViewById(R.id.max_hint);
		audioRecorder = new AudioRecorderAction(getBaseContext());
		// The recorder reports back through stop. An empty path means the clip was rejected as too
		// short. Otherwise the clip replaces any typed text and is loaded for playback.
		mReaderImpl = new ReaderImpl(this,handler,audioRecorder){
			@Override
			public void stop(String voicePath) {
				if(TextUtils.isEmpty(voicePath)){
					NewSendInfoActivity.this.showToast(NewSendInfoActivity.this.getString(R.string.record_time_too_short));
					return;
				}
				NewSendInfoActivity.this.voicePath = voicePath;
				sendEdit.setText("");
				initmMediaPlayer(voicePath);
			}
		};
		sellbtn = (RadioButton) findViewById(R.id.sell);
		buybtn = (RadioButton) findViewById(R.id.buy);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		try {
			// The saved choice is stored per user ID under "buy". If reading it throws, cleanshare
			// runs and "0" leaves both buttons unchecked, so sending will ask for a type.
			type = GalritraCenter.getInstance().sharedHelper.getMultiString(getLoginInfo().userID, "buy");
		}catch (Exception e){
			cleanshare();
			type = "0";
		}

		if(type.equals("2")){
			radioGroup.check(R.id.buy);
		}else  if(type.equals("1")){
			radioGroup.check(R.id.sell);
		}
		
		gallery = (ImageView) findViewById(R.id.gallery);
		gallery.setOnClickListener(this);
		camera = (ImageView)findViewById(R.id.carmera);
		camera.setOnClickListener(this);
		sendEdit = (EditText)findViewById(R.id.send_image_edit);
		sendEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The example text is shown again when the box is emptied, but it is never hidden
				// here. Only the max hint toggles.
				if(TextUtils.isEmpty(s))
				{
					example_text.setVisibility(View.VISIBLE);
					max_text.setVisibility(View.VISIBLE);
				}
				else
				{
					max_text.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		seekBarLayout = (LinearLayout) findViewById(R.id.seekbar_layout);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The bar drives the player only while it is paused. The handler resets the bar to
				// 0 after playback stops, which lands here as seekTo(0) and rewinds the clip.
				// Example: max 100, progress 25 and a 6000 ms clip seek to 1500 ms.
				if(!mMediaPlayer.isPlaying()){
					int progress2 = seekBar.getProgress();
					int total = mMediaPlayer.getDuration();
					int max = seekBar.getMax();
					mMediaPlayer.seekTo(total * progress2/max);
				}

			}
		});

		delVoice = (ImageView) findViewById(R.id.delet_image);
		delVoice.setOnClickListener(this);
		playVoice = (ImageView) findViewById(R.id.paly_voice);
		playVoice.setOnClickListener(this);
		time = (TextView) findViewById(R.id.time);
		
		voice = (ImageView) findViewById(R.id.voice);
		voice.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press within 1000 ms of the last one is ignored but still restarts the
					// window. lastClickTime starts at construction, so a press in the first second
					// is ignored too.
					if (System.currentTimeMillis() - lastClickTime < 1000) {
						lastClickTime = System.currentTimeMillis();
						//如果两次按钮点击之间小于1秒则认为是无效
					}
					else{
						if(GalritraCenter.getInstance().helper.isVersionNotSupport(NewSendInfoActivity.this))
							return true;

						lastClickTime = System.currentTimeMillis();
						if(FeatureFunction.checkSDCard()){
							mReaderImpl.showDg();
							isrecording = true;
							// Recording is stopped automatically after 60 seconds by the runnable
							// unless the finger lifts first. stop_recording cancels this timer.
							handler.postDelayed(runnable, 60000);
							center.helper.putOperationToSp("100301");
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Safe to call on every lift, because stop_recording does nothing unless a
					// recording was started.
					stop_recording();
					break;
				default:
					break;
				}
				return true;
			}
		});
		gridView = (GridView) findViewById(R.id.image_grid);
		gridView.setSelector(new ColorDrawable(0));
		// Deleting a picture edits the shared pathList directly, and the grid hides once the list
		// becomes empty.
		adapter = new SendImageAdapter(pathList,this,handler){
			@Override
			public void onclickDeletePhoto(int position) {
				NewSendInfoActivity.this.pathList.remove(position);
				adapter.notifyDataSetChanged();
				if(NewSendInfoActivity.this.pathList.size()==0){
					gridView.setVisibility(View.GONE);
				}
			};
		};
		
		gridView.setAdapter(adapter);

		new TopRedView(this,R.string.send_business_chance).setLeft_text(R.string.cancel);

		sendt_text = (TextView)findViewById(R.id.sendt_text);
		sendt_text.setText(getString(R.string.fabu));
		sendt_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery:
			Intent intent = new Intent(this,GalleryMoreActivity.class);
			// The gallery is told how many more pictures fit under the limit of nine. Example:
			// with 3 chosen it may return 6.
			intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT",9-pathList.size());
			intent.putExtra("flag", "returnpath");
			startActivityForResult(intent, CODE_GARRALY);
			break;
		case R.id.carmera:
			if(pathList.size()<9){
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE"); 
				// The capture is written under the OChat folder on external storage. mPhotoPath is
				// kept so onActivityResult can scale the shot.
				File file = new File(Environment.getExternalStorageDirectory()+"/OChat/",System.currentTimeMillis()+""+TEMP_FILE_NAME); 
				mPhotoPath = Environment.getExternalStorageDirectory()+"/OChat/" + System.currentTimeMillis()+""+TEMP_FILE_NAME; 
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); 
				startActivityForResult(i, CODE_PICTURE); 
			}
			
			break;
		case R.id.paly_voice:
			if(mMediaPlayer.isPlaying()){
				playVoice.setImageResource(R.drawable.icon_vedio);
				mMediaPlayer.pause();
			}else {
				playVoice.setImageResource(R.drawable.icon_audio);
				mMediaPlayer.start();
			}
			break;
			
		case R.id.delet_image:
			seekBarLayout.setVisibility(View.GONE);
			sendEdit.setVisibility(View.VISIBLE);
			example_text.setVisibility(View.VISIBLE);
			max_text.setVisibility(View.VISIBLE);
			
			if(thread!=null){
				thread.setPlaying(false);
				thread = null;
			}
			if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			voicePath = "";
			break;
			
		case R.id.sendt_text:
			// A post needs either a recorded clip or non-blank text, and then a buy or sell
			// choice. The network check comes last, before the upload starts.
			if(StringHelper.isNullOrEmpty(voicePath) && StringHelper.isNullOrEmpty(sendEdit.getText().toString().trim()))
			{
				showToast(R.string.send_business_chance_empty);
			}
			else if(!sellbtn.isChecked() && !buybtn.isChecked())
			{
				showToast(R.string.please_choose_send_type);
			}
			else
			{
				if(GalriTraCommon.verifyNetwork(this)){
					updateImage();
					center.helper.putOperationToSp("100401");
				}else {
					showToast(R.string.network_error);
				}
			}
			break;
		}
	}

	private static final int CODE_GARRALY = 1;
	private static final int CODE_PICTURE = 2;
	private String mPhotoPath = "";
	private List<String> pathList = new ArrayList<String>();
	ImageView voice;

	/**
	 * Time of the last accepted record press, used for the one-second debounce.
	 */
	Long lastClickTime = System.currentTimeMillis();
	private boolean isrecording = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_GARRALY:
			if(resultCode==RESULT_OK){
				gridView.setVisibility(View.VISIBLE);
				// Paths from the "pathlist" extra are appended, not substituted, so earlier picks
				// stay in the grid.
				pathList.addAll(data.getStringArrayListExtra("pathlist"));
				adapter.setList(pathList);
			}
			break;
		case CODE_PICTURE:
			// -1 is the value of RESULT_OK. The shot is downscaled and saved as a temp copy, and
			// the copy's path is listed instead of the raw capture.
			if(-1 == resultCode){
				gridView.setVisibility(View.VISIBLE);
				File fileMenu = new File(mPhotoPath);
				String path = scalePicture(mPhotoPath,fileMenu);
				pathList.add(path);
				adapter.setList(pathList);
			}
			break;
		default:
			break;
		}
	}
	
	private String scalePicture(String fileImagePath,File fileMenu) {
		Bitmap bitmap = scalePictureBitmap(fileImagePath);
		return FeatureFunction.saveTempBitmap(bitmap, fileMenu.getName());
	}
	
	/**
	 * Decodes in two passes. The first reads only the bounds, and the second decodes with
	 * inSampleSize set to the longer side divided by 1024. The result is then scaled so its longer
	 * side is at most 1024. Example: a 3000 by 2000 image gets sample size 2, decodes near 1500 by
	 * 1000, then scales to about 1024 by 682. If decoding fails, the exception is logged and null
	 * or the bounds-pass result is returned.
	 */
	public Bitmap scalePictureBitmap(String fileImagePath) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();  
	        option.inJustDecodeBounds  = true;  
	        bitmap = BitmapFactory.decodeFile(fileImagePath, option);  
	 
	        int w = option.outWidth;  
	        int h = option.outHeight;  
	        option.inSampleSize = 1;  
			if (w > h) {
				if (w > 1024)
					option.inSampleSize = w / 1024;
			} else {
				if (h > 1024)
					option.inSampleSize = h / 1024;
			}
			option.inJustDecodeBounds = false; 
			bitmap = BitmapFactory.decodeFile(fileImagePath, option);
			
			int bm_width = bitmap.getWidth();
			int bm_height = bitmap.getHeight();
			int bm_wh = bm_height > bm_width ? bm_height : bm_width;
			float scale_wh = 1.0f;
			int w_small = bm_width;
			int h_small = bm_height;
			if (bm_wh > 1024) {
				scale_wh = (float) 1024 / bm_wh;
				w_small = (int) (bm_width * scale_wh);
				h_small = (int) (bm_height * scale_wh);
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, w_small, h_small, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private void stop_recording() {
		// The isrecording flag keeps the dialog from being cancelled twice when both the finger
		// lift and the 60-second timer fire.
		if (isrecording) {
			mReaderImpl.cancelDg();
			isrecording = false;
			handler.removeCallbacks(runnable);
		}
	}
	
	private String voicePath;
	
	private void initmMediaPlayer(String voicePath) {
		try{
			// reset lets the same player load a new clip after an earlier one. prepareAsync
			// returns before the clip is ready, so start is left to the play button.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(voicePath);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
			time.setText((int)mReaderImpl.getReaderTime()+"''");
			seekBarLayout.setVisibility(View.VISIBLE);
			sendEdit.setVisibility(View.GONE);
			max_text.setVisibility(View.GONE);
			// Any earlier progress thread is told to stop before a new one begins, so only one
			// feeds the seek bar.
			if(thread!=null){
				thread.setPlaying(false);
			}
			thread = new MediaPlayThread();
			thread.start();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private MediaPlayThread thread;
	
	 @Override
	protected void onDestroy() {
		// Teardown order: the request is unsubscribed, the ticker thread is stopped, then the
		// player is released and nulled. The handler checks for null because queued ticks can
		// still arrive.
		if(mSubscription != null)
		{
			mSubscription.unsubscribe();
		}
		if(thread!=null){
			thread.setPlaying(false);
			thread = null;
		}
		
		if(mMediaPlayer!=null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}
	 
	 /**
	  * Posts message 0 every 100 ms until setPlaying(false), so the seek bar follows playback on
	  * the main thread.
	  */
	 private class MediaPlayThread extends Thread{
			private boolean playing = true;
			final int milliseconds = 100;
			
			public void setPlaying(boolean playing) {
				this.playing = playing;
			}
			@Override
			public void run() {
				super.run();
				while (playing) {
				try {
						Thread.sleep(milliseconds);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
					handler.sendEmptyMessage(0);
				}
			}
		}
	 
	 Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Maps the playback position onto the bar. Example: max 100, 1500 of 6000 ms gives
				// 25. A zero duration gives 0 rather than dividing by zero.
				if (mMediaPlayer != null) {  
			        int position = mMediaPlayer.getCurrentPosition();  
			        int duration = mMediaPlayer.getDuration();  
			        int max = seekBar.getMax();
			        if (duration == 0) {  
			        	seekBar.setProgress(0);  
			        } else {  
			        	seekBar.setProgress(position*max/duration);  
			        }  
			        if(!mMediaPlayer.isPlaying()){
			        	seekBar.setProgress(0);
			        	playVoice.setImageResource(R.drawable.icon_vedio);
			        }
			    }  
				break;
				
				case 1:
					showToast(R.string.operate_failed);
					break;
					
			case 2:
				// The dialog jumps to 100% here, which covers the share reserved for the post
				// itself.
				if(loadingDialog != null) //保证已经获得服务器的返回值
					loadingDialog.setProgress("100%");

					SQLiteDatabase db = DBHelper.getInstance(NewSendInfoActivity.this).getWritableDatabase();
					SessionTable sessionTable = new SessionTable(db);
					//找到IM添加的数据
					Session session = sessionTable.query("sesion_id_match");

					if (session == null) {
						session = new Session();
						session.setFromId("sesion_id_match");
						session.setSendTime(System.currentTimeMillis());
						session.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
						session.setIsRoom(0);
						if (StringHelper.isNullOrEmpty(updatevoice)) {
							session.setContent(sendEdit.getText().toString());
						} else {
							session.setContent("["+ getString(R.string.voice)+"]");
						}
						session.sessionType = 1;
						sessionTable.insert(session);
					} else {
						session.setSendTime(System.currentTimeMillis());
						if (StringHelper.isNullOrEmpty(updatevoice)) {
							session.setContent(sendEdit.getText().toString());
						} else {
							session.setContent("["+getString(R.string.voice)+"]");
						}
						sessionTable.update(session);
					}
					Intent intent = new Intent();
					intent.setAction("com.galritra.galritra_refresh_alias_action");
					sendBroadcast(intent);
					// The buy/sell choice is saved only after a successful post, and it is read
					// back in initView next time.
					GalritraCenter.getInstance().sharedHelper.putMultiString(getLoginInfo().userID, "buy",type);
					GalritraCenter.getInstance().helper.setAppflyer("galritra_posts");
					Intent it = new Intent(NewSendInfoActivity.this, ShowSendOKFinishActivity.class);
					// obj holds the "data" integer parsed from the reply. optInt yields 0 when it
					// is absent.
					it.putExtra("Score", msg.obj.toString());
					startActivity(it);
					finish();
					break;
			case 3:
				showToast((String) msg.obj);
				break;
					
			case 4:
				// Takes an already joined image string and goes straight to posting.
				Images = (String) msg.obj;
				updateInfo();
				break;

				case CANCELUPLOAD:
					hideProgressDialog();
					break;

					case UPLOADDIALOG:
							// Each finished upload adds one share. Integer division can leave the
							// total short of 100. Example: 7 pictures and no voice give 8 shares
							// of 12, so 84% shows before success sets 100%.
							currentProgress += progressSingle;
							if(loadingDialog != null)
								if(currentProgress >= 100)
								{
									loadingDialog.setProgress("100%");
								}
								else
									loadingDialog.setProgress(currentProgress+"%");
							break;
			default:
				break;
			}
		super.handleMessage(msg);
		}
		 
	 };
	 
	private int size;
	String Images = "";
	 private CustomLoadingDialog  loadingDialog;

	/**
	 * The flag is read only in updateInfo's thread, after the voice upload and before the post
	 * request. Picture uploads that have already started are not stopped.
	 */
	@Override
	protected void upProgressCancelVoid() {
		//取消上传
		isCancelUpload = true;
	}

	/**
	 * Resets the counters and the cancel flag for a new attempt, then works out the progress
	 * shares. Example: a voice clip and 3 pictures give 5 shares of 20.
	 */
	private void updateImage() {
		size = 0;
		Images = "";
		progressCopies = 0;
		currentProgress = 0;
		isCancelUpload = false;
		loadingDialog = showLoadingProgressDialog("0%");
		if(!TextUtils.isEmpty(voicePath))
			progressCopies++;
		progressCopies +=  pathList.size();
		progressCopies++;
		progressSingle = 100 / progressCopies;

		// With no pictures the post goes straight out. Otherwise updateInfo waits for the last
		// upload callback.
		if(pathList.isEmpty()){
			updateInfo();
		}else {
			for (int i = 0; i < pathList.size(); i++) {
				new UploadImageListener(){
					@Override
					public void getRequest(String entity) {
						// Uploads finish in any order, so completions are counted. Each result is
						// joined in completion order, with commas between results and none after
						// the last, and the last completion triggers the post.
						size ++;
						handler.sendEmptyMessage(UPLOADDIALOG);
						if(size!=pathList.size()){
							Images += entity+",";
						}else {
							Images += entity;
							updateInfo();
						}
					};
				}.startUpload(pathList.get(i));
			}
		}
	}
	String updatevoice = "";
	String type = null;
	private void updateInfo() {
		// "1" is sell and "2" is buy. These are the same values initView maps back to the radio
		// buttons.
		if (sellbtn.isChecked()) {
			type = "1";
		} else {
			type = "2";
		}
		final String finalType = type;
		
		
		new Thread() {
			@Override
			public void run() {
				try {
					//先上传音频文件。如果有的话
                    if(!StringHelper.isNullOrEmpty(voicePath)){
						// The voice file goes up before the post, and the returned value is sent
						// as the post's voice field and later picks the session preview.
						String returnValue = GalriTraCommon.getGalriTraInfo().updataImage(voicePath);
						updatevoice = returnValue;
						handler.sendEmptyMessage(UPLOADDIALOG);
					}

					// Cancelling after the voice upload skips the post and only closes the dialog.
					if(isCancelUpload)
					{
						handler.sendEmptyMessage(CANCELUPLOAD);
						return;
					}

					String NewSendInfo = GalriTraCommon.getGalriTraInfo()
							.NewSendInfo(getLoginInfo().userID, finalType, Images,updatevoice,sendEdit.getText().toString());

					OstateNomalEntity ostateEntity = new OstateNomalEntity(NewSendInfo);
					Message msg = new Message();
					// Code 0 leads to message 2 and the success path. Any other code shows the
					// server's message through message 3.
					if (ostateEntity.code == 0) {
						msg.what = 2;
						try {
							msg.obj = new JSONObject(NewSendInfo).optInt("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					} else {
						msg.what = 3;
						msg.obj = ostateEntity.message;
						handler.sendMessage(msg);
					}
				} catch (GalriTraException e) {
					e.printStackTrace();
					// A failed request closes the dialog first, then shows the generic failure
					// toast.
					handler.sendEmptyMessage(CANCELUPLOAD);
					handler.sendEmptyMessage(1);
				}
				
				super.run();
			}
		}.start();
	}

	private boolean isCancelUpload = false;
	
	

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			stop_recording();
		}
	};
	
	private void cleanshare() {
		// Deletes each file in the app's shared_prefs folder whose name starts with "1". It runs
		// only when reading the saved buy/sell choice throws.
		File sharedFolder = new File("/data/data/"+getPackageName().toString()+"/"+"shared_prefs");
		if (sharedFolder.exists() && sharedFolder.isDirectory()) {
			for (File file : sharedFolder.listFiles()) {
				if (file.isFile() && file.getName().startsWith("1")) {
					file.delete();
				}
			}
		}
	}


	private GalritraCenter center = GalritraCenter.getInstance();

	/**
	 * The screen opens without requiring a login, although sending and restoring the choice both
	 * read getLoginInfo().
	 */
	@Override protected boolean isLoginRequired() {
		return false;
	}
}
