/*
 * Runs a shake screen with two modes picked by a radio group: finding a friend and drawing a
 * prize. A detected shake stops further detection, plays a two-second split-image animation with
 * sound and vibration, and then a worker thread sends the network request for the current mode.
 * That thread parses the reply and posts a numbered message to the handler, which updates views on
 * the main thread and restarts detection. Entering prize mode first loads the round data (chances
 * left, countdown, name) and may start a countdown thread that posts one tick a second. The fields
 * type, startType, shakePrize and isShakeChangeAndUnShake are shared by the main thread and these
 * workers, and they decide whether a late result is shown.
 */
package com.galritra.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galritra.R;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.web.ShowByGetUrlActivity;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.ShakeFriend;
import com.galritra.entity.ShakePrize;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.ShakeListener;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.view.TopRedView;
import com.galritra.widget.AsyncImageView;
import com.galritra.widget.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeFriendActivity extends SwipeBackActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private String title;// 标题内容
	private String errorText;// 错误提示
	private String sign_nothing;// 签名

	private String nochance;// 没有机会了
	private String error_prize;
	private String error_no_lottey;// 当前没有活动就参
	private String tip;
	private RadioButton shake_friend_check;
	private RadioButton shake_prize_check;
	private LinearLayout shake_text, prize_top_layout,
			shake_prize_loading_layout;// 摇动文字
	private TextView prize_top_title, prize_begin, shake_no_lottey;
	private LinearLayout prize_time;
	private TextView prize_hour, prize_minute, prize_second;
	private RadioGroup shake_group;
	private ImageView shake_prize_loading_img;// 抽奖加载动画
	private LayoutInflater inflater;
	private LinearLayout shake_item_layout;// 摇一摇数据显示
	private ImageView shakeImgUp_img, shakeImgDown_img;// 顶部背景图
	Vibrator mVibrator;// 震动
	private SoundPool sp;// 声音池
	private HashMap<Integer, Integer> map;// 存放音乐id
	private RelativeLayout mImgUp;// 上半部分
	private RelativeLayout mImgDn;// 下半部分
	ShakeListener mShakeListener = null; // 摇动监听
	// 数据体
	private ShakeFriend shakeFriend = null;

	private ShakePrize shakePrize = null;

	/**
	 * Current mode, TYPEFRIEND (0) or TYPEPRIZE (1); onCheckedChanged changes it through
	 * startFriendInit and startPrizeInit, and worker threads read it to decide what to request and
	 * show.
	 */
	private int type = 0;

	private final int TYPEFRIEND = 0;

	private final int TYPEPRIZE = 1;

	/**
	 * Mode captured at the moment of the shake, so ShakeThread and the request methods can tell
	 * whether the user switched modes during the two-second animation.
	 */
	private int startType = 0;// 请求哪一方的参数
	/**
	 * When true, a finished prize draw is not displayed. It is set while the countdown runs, when
	 * no chances remain and when the round is not active; a countdown tick of 0 clears it.
	 */
	private boolean isShakeChangeAndUnShake = false;// 是否是选择过程中
	/**
	 * Built once in onCreate and reused for every "no chances left" prompt; setCancelable(false)
	 * means a back press does not close it, so only the two listeners below dismiss it.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Button that opens the guide page in the in-app web screen, then closes the prompt.
	 */
	View.OnClickListener downListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			startUrlIntent("https://shake.example/Active/ActiveGuide#box_guide_about");
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
	};

	View.OnClickListener cancalListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_friend_layout);
		title = getResources().getString(R.string.shake_title);
		errorText = getResources().getString(R.string.shake_error);
		sign_nothing = getResources().getString(R.string.sign_nothing);
		nochance = getResources().getString(R.string.no_chance_to_shake);
		error_prize = getResources()
				.getString(R.string.get_prize_fail_no_net);
		error_no_lottey = getResources().getString(R.string.shake_no_lottey);
		tip=getResources().getString(R.string.tip);
		// The dialog is created before any shake can post message 7, so the handler can assume it
		// exists.
		alertDialog = new AlertDialog.Builder(ShakeFriendActivity.this)
				.create();
		alertDialog.setCancelable(false);

		TopRedView topView = new TopRedView(this, title);
		topView.showBackBtn();
		topView.hideSend();
		
		topView.showRecordImg();
		initView();
		initPrizeView();

		// SoundPool.load works asynchronously, so a shake that arrives before loading finishes may
		// play no sound.
		initSoundPool();// 初始化播放器
	}

	/**
	 * Wires the friend-mode views and the shake callback; onCreate calls it before initPrizeView,
	 * but the callback touches prize views only when a shake happens, by which time both have run.
	 */
	private void initView() {
		// 添加项显示
		inflater = LayoutInflater.from(ShakeFriendActivity.this);
		shake_item_layout = (LinearLayout) findViewById(R.id.shake_item_layout);
		shake_text = (LinearLayout) findViewById(R.id.shake_text);
		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
		// 摇动图片动画
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		// 背景图片
		shakeImgUp_img = (ImageView) findViewById(R.id.shakeImgUp_img);
		shakeImgDown_img = (ImageView) findViewById(R.id.shakeImgDown_img);

		shake_group = (RadioGroup) findViewById(R.id.shake_group);
		shake_friend_check = (RadioButton) findViewById(R.id.shake_friend_check);
		shake_prize_check = (RadioButton) findViewById(R.id.shake_prize_check);
		shake_group.setOnCheckedChangeListener(this);

		// 监听摇动动作
		mShakeListener = new ShakeListener(ShakeFriendActivity.this);
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					@Override
					public void onShake() {
						// Freezes the mode for this shake; for example, shaking in prize mode and
						// switching to friend mode within two seconds leaves startType = 1 while
						// type becomes 0.
						startType = type;
						if (type == TYPEPRIZE) {
							shake_prize_loading_img
									.startAnimation(addLoadingAnim());
							prize_top_layout.setVisibility(View.INVISIBLE);
							// With no chances (empty or "0") no animation or request happens:
							// message 7 shows the prompt, and the handler clears the loading
							// animation started just above.
							if (TextUtils.isEmpty(shakePrize.getCanTimes())
									|| "0" .equals(shakePrize.getCanTimes())) {
								isShakeChangeAndUnShake = true;
								handler.sendEmptyMessage(7);
								return;
							}

						}
						shake_text.setVisibility(View.INVISIBLE);
						shake_item_layout.removeAllViews();
						startAnim(); // 开始 摇一摇手掌动画
						// Detection stays off until the handler restarts it with a result message,
						// so one shake produces one request.
						mShakeListener.stop();// 摇动过程中停止监听
						startVibrato(); // 开始 震动
						// The two-second delay matches startAnim, whose two 1000 ms phases end
						// before the request starts; onDestroy removes this pending runnable with
						// the handler's callbacks.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 震动后执行http请求
								ShakeThread();
							}
						}, 2000);
					}
				});
	}

	private void initPrizeView() {
		prize_top_layout = (LinearLayout) findViewById(R.id.prize_top_layout);
		prize_top_layout.setVisibility((View.GONE));
		shake_prize_loading_layout = (LinearLayout) findViewById(R.id.shake_prize_loading_layout);
		shake_prize_loading_layout.setVisibility((View.GONE));
		prize_top_title = (TextView) findViewById(R.id.prize_top_title);
		prize_begin = (TextView) findViewById(R.id.prize_begin);
		prize_time = (LinearLayout) findViewById(R.id.prize_time);
		prize_hour = (TextView) findViewById(R.id.prize_hour);
		prize_minute = (TextView) findViewById(R.id.prize_minute);
		prize_second = (TextView) findViewById(R.id.prize_second);
		shake_no_lottey = (TextView) findViewById(R.id.shake_no_lottey);
		// 抽奖 加载动画
		shake_prize_loading_img = (ImageView) findViewById(R.id.shake_prize_loading_img);

	}

	/**
	 * Picks the request by the current mode. Messages 8 and 6 show the loading state only if the
	 * mode has not changed since the shake; a prize draw, which uses up a chance, is sent only then.
	 */
	private void ShakeThread() {
		// Network calls run on a new thread because they block; results reach the UI only through
		// handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case TYPEFRIEND:// 查找好友
					if (startType == TYPEFRIEND)
						handler.sendEmptyMessage(8);
					shakeFriendHttp();
					break;

				case TYPEPRIZE:// 查找红包
					if (startType == TYPEPRIZE) {
						handler.sendEmptyMessage(6);
						shakePrizeHttp();
					}
					break;

				default:
					break;
				}
			}
		}).start();
	}

	/**
	 * Performs one prize draw and maps the outcome: 4 when the reply says a prize was won, 5 for a
	 * parsed reply without a win, 0 for an empty, unparsable or failed reply.
	 */
	private void shakePrizeHttp() {
		try {
			// http 请求
			String returnStr = GalriTraCommon.getGalriTraInfo().shakePrize();
			// The draw is still sent when the user switched modes, but nothing is shown unless
			// startType is prize and the screen is not in its blocked state.
			if (startType == TYPEPRIZE) {// 切换中不进行数据显示
				if (!isShakeChangeAndUnShake) {
					isShakeChangeAndUnShake = false;
					if (TextUtils.isEmpty(returnStr)) {
						handler.sendEmptyMessage(0);
					} else {
						// The parsed result replaces shakePrize, so later clicks on the prize card
						// and the chance count use this draw's data.
						shakePrize = parseShakePrizeStr(returnStr);
						if (shakePrize != null && shakePrize.isStatus()) {// 摇到了红包
							handler.sendEmptyMessage(4);
						} else if (shakePrize != null) {
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}
			}
		} catch (GalriTraException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Loads the round data on entering prize mode: message 2 on success, 0 on an empty, unparsable
	 * or failed reply; nothing is posted if the user has already left prize mode.
	 */
	private void shakePrizeInitHttp() {// 初始化红包摇奖
		try {
			// http 请求
			String returnStr = GalriTraCommon.getGalriTraInfo().shakePrizeInit();
			if (type == TYPEPRIZE) {
				if (TextUtils.isEmpty(returnStr)) {
					handler.sendEmptyMessage(0);
				} else {
					shakePrize = parseShakePrizeInit(returnStr);
					if (shakePrize != null) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		} catch (GalriTraException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}

	// 摇动原始数据
	private void shakeFriendHttp() {
		// Requests a random user; for example, with startType = 0 a reply whose data holds a
		// non-empty username posts 1, and any other outcome posts 0.
		try {
			// http 请求
			String returnStr = GalriTraCommon.getGalriTraInfo().ShakeFriend();
			// If the shake began in prize mode but the user switched to friend mode, type sends
			// this request yet no message follows, since startFriendInit already restarted
			// detection.
			if (startType == TYPEFRIEND) {// 发送http请求时的type是好友选项
				if (TextUtils.isEmpty(returnStr)) {
					handler.sendEmptyMessage(0);
				} else {
					shakeFriend = parseShakeFriend(returnStr);
					// optString returns "" for a missing key, so a reply without a username counts
					// as no friend found.
					if (shakeFriend == null
							|| TextUtils.isEmpty(shakeFriend.getUsername())) {// 没有摇到好友
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}

		} catch (GalriTraException e) {
			handler.sendEmptyMessage(0);
		}
	}

	// 解析摇到的好友
	public ShakeFriend parseShakeFriend(String s) {
		// Returns null when the JSON is malformed, state is absent or its code is not 0, or data
		// is missing; each field comes from the data object.
		ShakeFriend shakeFriend = null;
		try {
			JSONObject js = new JSONObject(s);
			GalriTraState state = js.isNull("state") ? null : new GalriTraState(
					js.getJSONObject("state"));
			if (state != null && state.code == 0) {// 摇到了好友
				if (js.has("data")) {
					shakeFriend = new ShakeFriend();
					JSONObject data = js.optJSONObject("data");
					shakeFriend.setUsername(data.optString("username"));
					shakeFriend.setUserface(data.optString("userface"));
					shakeFriend.setUsersign(data.optString("usersign"));
					shakeFriend.setNickname(data.optString("nickname"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shakeFriend;
	}

	// 初始化摇奖成功
	public ShakePrize parseShakePrizeInit(String s) {
		// Same shape as parseShakeFriend; CountDown stays a string because "-1" marks a round
		// outside its active time, which loadingPrizeSuccess checks.
		ShakePrize prize = null;
		try {
			JSONObject js = new JSONObject(s);
			GalriTraState state = js.isNull("state") ? null : new GalriTraState(
					js.getJSONObject("state"));
			if (state != null && state.code == 0) {// 初始化成功
				if (js.has("data")) {
					prize = new ShakePrize();
					JSONObject data = js.optJSONObject("data");
					prize.setCanTimes(data.optString("CanTimes"));
					prize.setCountDown(data.optString("CountDown"));
					prize.setLuckName(data.optString("LuckName"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return prize;
	}

	// 摇到红包
	public ShakePrize parseShakePrizeStr(String s) {
		// Reads the draw reply; Status defaults to false, so a data object without it is treated
		// as "no prize", message 5.
		ShakePrize prize = null;
		try {
			JSONObject js = new JSONObject(s);
			GalriTraState state = js.isNull("state") ? null : new GalriTraState(
					js.getJSONObject("state"));
			if (state != null && state.code == 0) {// 摇到了红包
				if (js.has("data")) {
					prize = new ShakePrize();
					JSONObject data = js.optJSONObject("data");
					// Status alone decides between the win card and the fail card in
					// shakePrizeHttp.
					prize.setStatus(data.optBoolean("Status", false));
					prize.setUserId(data.optString("UserID"));
					prize.setMessage(data.optString("Message"));
					prize.setCanTimes(data.optString("CanTimes"));
					prize.setAwardId(data.optString("AwardID"));
					prize.setAwardName(data.optString("AwardName"));
					prize.setAwardPic(data.optString("AwardPic"));
					prize.setProPath(data.optString("ProPath"));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return prize;
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread and may touch views. Codes: 0 failure, 1 friend found, 2 round loaded, 3 countdown
	 * tick, 4 prize won, 5 no prize, 6 drawing, 7 no chances, 8 friend loading.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first resets the loading visuals, stopping vibration and the spinner
			// and restoring the background images; case 6 then turns the loading state back on.
			isImgVisable(true);
			mVibrator.cancel();
			shake_prize_loading_img.clearAnimation();
			shake_prize_loading_layout.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 0:
				mShakeListener.start();
				shake_text.setVisibility(View.VISIBLE);
				mImgUp.setVisibility(View.VISIBLE);
				mImgDn.setVisibility(View.VISIBLE);
				// On failure the screen goes back to friend mode; check() calls onCheckedChanged
				// only when the selection actually changes, which then runs startFriendInit.
				shake_group.check(R.id.shake_friend_check);
				if (type == TYPEFRIEND) {// 为好友查找失败
					showToast(errorText);
				} else if (type == TYPEPRIZE) {// 为抽奖
					startFriendInit();
					showToast(error_prize);
				}
				break;
			case 8:
				addFriendLoadingItem();
				break;
			case 1:
				mShakeListener.start();
				shake_text.setVisibility(View.VISIBLE);
				addItem(shakeFriend);
				break;
			case 2:// 成功获取到摇奖的数据
				loadingPrizeSuccess();
				break;
			case 3:
				// arg1 is seconds left; each tick keeps draws blocked, and only the final tick of
				// 0 unblocks them and restarts detection, which loadingPrizeSuccess had left
				// running.
				int time = msg.arg1;// 时间显示
				spliteTime(time);
				isShakeChangeAndUnShake = true;
				if (time == 0) {// 开始抽奖
					isShakeChangeAndUnShake = false;
					mShakeListener.start();
				}
				break;
			case 4:// 摇到红包了
				mShakeListener.start();
				addPrizeInitItem(shakePrize, true);
				break;
			case 5:// 没有摇到红包了
				mShakeListener.start();
				addPrizeFialItem(shakePrize);
				break;
			case 6:// 正在摇红包
				shake_prize_loading_layout.setVisibility(View.VISIBLE);
				isImgVisable(false);
				shake_prize_loading_img.startAnimation(addLoadingAnim());
				break;
			case 7:// 没有抽奖次数了
				// The dialog is shown before its buttons and text are set on it, and show() is
				// skipped if it is already open.
				if (alertDialog != null && !alertDialog.isShowing()) {
					alertDialog.show();
				}
				AlertDialogUtil.setTowButAndText(alertDialog, tip, nochance,
						downListener, cancalListener);
				break;

			default:
				break;
			}
		}

	};

	public Animation addAnim() {
		Animation anim = null;
		anim = AnimationUtils.loadAnimation(this, R.anim.shake_friend);
		return anim;
	}

	/**
	 * Loads the rotation resource with a linear interpolator so the spinner turns at a constant
	 * speed.
	 */
	private Animation addLoadingAnim() {
		Animation anim = null;
		anim = AnimationUtils.loadAnimation(this, R.anim.img_rotate_anim);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}

	/**
	 * 开始动画
	 */
	public void startAnim() {
		// Each half moves 50% of its own height apart over 1000 ms, then back by the same amount
		// starting at 1000 ms; fillAfter is not set, so both return to rest after 2 s.
		TranslateAnimation animUp1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.000f, Animation.RELATIVE_TO_SELF,
				-0.500f);
		animUp1.setDuration(1000);// 动画时间
		TranslateAnimation animUp2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.500f);
		animUp2.setDuration(1000);
		animUp2.setStartOffset(1000);
		AnimationSet setUp = new AnimationSet(true);
		setUp.addAnimation(animUp1);
		setUp.addAnimation(animUp2);
		mImgUp.startAnimation(setUp);

		TranslateAnimation animDn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.000f, Animation.RELATIVE_TO_SELF,
				0.500f);
		animDn1.setDuration(1000);
		TranslateAnimation animDn2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.000f, Animation.RELATIVE_TO_SELF,
				-0.500f);
		animDn2.setDuration(1000);
		animDn2.setStartOffset(1000);
		AnimationSet setDn = new AnimationSet(true);
		setDn.addAnimation(animDn1);
		setDn.addAnimation(animDn2);
		mImgDn.startAnimation(setDn);
	}

	// 初始化播放器
	private void initSoundPool() {
		// At most 5 sounds play at once on the music stream; only key 1 is registered, so
		// playSound accepts only 1.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		map = new HashMap<Integer, Integer>();
		map.put(1, sp.load(this, R.raw.shake2, 1)); // 绑定音乐
	}

	// 播放声音方法
	private void playSound(int sound, int loop) {
		AudioManager am = (AudioManager) this
				.getSystemService(AUDIO_SERVICE);
		// Plays at the music volume as a fraction; for example, current 6 of max 15 gives 0.4 for
		// both channels.
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = volumnCurrent / audioMaxVolumn;
		sp.play(map.get(sound), // 播放的音乐id
				volumnRatio, // 左声道音量
				volumnRatio, // 右声道音量
				1, // 优先级，0最低
				loop, // 循环次数，0无不循环，-1无永远循环
				1); // 回放速度 ，该值在0.5-2.0之间，1为正常速度
	}

	/**
	 * 显示摇到的好友
	 * 
	 * @param shakeFriend
	 */
	private void addItem(ShakeFriend shakeFriend) {
		// Only one result card is shown at a time; each add method clears the container first.
		shake_item_layout.removeAllViews();
		View view = inflater.inflate(R.layout.shake_friend_item, null);
		view.setOnClickListener(this);
		CircleImageView useFace_img = (CircleImageView) view
				.findViewById(R.id.head_img);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView shake_sign = (TextView) view.findViewById(R.id.shake_sign);
		useFace_img.setRemoteImageURL(shakeFriend.getUserface());
		// Falls back to the username when the nickname is empty, and to the "no signature" text
		// when the sign is empty.
		if (TextUtils.isEmpty(shakeFriend.getNickname())) {
			name.setText(shakeFriend.getUsername());
		} else {
			name.setText(shakeFriend.getNickname());
		}
		if (TextUtils.isEmpty(shakeFriend.getUsersign())) {
			shake_sign.setText(sign_nothing);
		} else {
			shake_sign.setText(shakeFriend.getUsersign());
		}

		view.startAnimation(addAnim());
		shake_item_layout.addView(view);
	}
	
	private void startIntent(String userName){
		Intent intent=new Intent(ShakeFriendActivity.this, CompInfoActivity.class);
		intent.putExtra("userName", userName);
		startActivity(intent);
	}

	private void startUrlIntent(String url) {
		Intent intent = new Intent(ShakeFriendActivity.this,
				ShowByGetUrlActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	public void startVibrato() {
		playSound(1, 1);
		// In an Android pattern the first value is a delay: wait 500, vibrate 200, wait 500,
		// vibrate 200; repeat index -1 plays it once. playSound(1, 1) plays the sound twice, since
		// loop counts repeats.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sp != null) {
			sp.release();
		}
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (startTimeThread != null) {
			startTimeThread.Quit();
			startTimeThread = null;
		}
		// Drops queued messages and the delayed shake runnable, so nothing runs against the screen
		// once it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mShakeListener != null) {
			mShakeListener.start();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks come from the cards built in addItem, addPrizeInitItem and addPrizeFialItem; the
		// friend card opens that user's info screen only in friend mode, and the prize link opens
		// only if ProPath is non-empty.
		int id = v.getId();
		if (id == R.id.shake_item) {
			if (type == TYPEFRIEND) {// 查询到好友则进入好友界面
				startIntent(shakeFriend.getUsername());
			}
		} else if (id == R.id.get_prize_layout) {// 查看红包
			if (!TextUtils.isEmpty(shakePrize.getProPath()))
				startUrlIntent(shakePrize.getProPath());
		} else if (id == R.id.get_more_chance) {// 获取更多机会
			startUrlIntent("https://shake.example/Active/ActiveGuide#box_guide_about");
		}
	}

	private void startFriendInit() {
		mShakeListener.start();
		// Stopping the countdown here keeps prize ticks from changing the friend screen after a
		// mode switch.
		if (startTimeThread != null) {// 扑捉到下次摇红包时间时
			startTimeThread.Quit();
			startTimeThread = null;
		}
		shake_item_layout.removeAllViews();
		shake_text.setVisibility(View.VISIBLE);
		prize_top_layout.setVisibility(View.INVISIBLE);
		shake_prize_loading_layout.setVisibility(View.GONE);
		shakeImgUp_img.setImageResource(R.drawable.shake_friend_up);
		shakeImgDown_img.setImageResource(R.drawable.shake_friend_down);
		type = TYPEFRIEND;
		mShakeListener.start();// 监听摇动

	}

	private void startPrizeInit() {
		// Shows the spinner and stops detection through loadingPrize, then loads round data on a
		// worker; detection resumes only after message 2 with an active round.
		shake_item_layout.removeAllViews();
		shake_text.setVisibility(View.GONE);
		shake_prize_loading_layout.setVisibility(View.VISIBLE);
		shakeImgUp_img.setImageResource(R.drawable.shake_prize_up);
		shakeImgDown_img.setImageResource(R.drawable.shake_prize_down);
		type = TYPEPRIZE;
		loadingPrize();
		shakePrizeInitThread();
	}

	// 显示开始加载
	private void loadingPrize() {
		isImgVisable(false);
		shake_prize_loading_img.startAnimation(addLoadingAnim());
		mShakeListener.stop();// 加载过程中停止监听
	}

	// 初始化摇红包成功，显示新页面
	private void loadingPrizeSuccess() {
		isImgVisable(true);
		prize_top_layout.setVisibility(View.VISIBLE);
		prize_top_title.setText(shakePrize.getLuckName());
		prize_begin.setVisibility(View.GONE);
		prize_time.setVisibility(View.VISIBLE);
		prize_top_title.setVisibility(View.VISIBLE);
		shake_no_lottey.setVisibility(View.GONE);
		shake_prize_loading_img.clearAnimation();
		// A countdown of "-1" means no active round: draws stay blocked and detection is not
		// restarted, so shakes are ignored until the mode changes.
		if ("-1".equals(shakePrize.getCountDown())) {// 当前不在活动时间
			isShakeChangeAndUnShake = true;
			prize_time.setVisibility(View.GONE);
			prize_top_title.setVisibility(View.GONE);
			shake_no_lottey.setVisibility(View.VISIBLE);
			Toast.makeText(ShakeFriendActivity.this, error_no_lottey,
					Toast.LENGTH_SHORT).show();
		} else {
			// With false, addPrizeInitItem starts the countdown thread, whose ticks block draws
			// until the count reaches 0.
			addPrizeInitItem(shakePrize, false);
			mShakeListener.start();// 开始监听摇动
		}

	}

	private void shakePrizeInitThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				shakePrizeInitHttp();// http 请求初始化数据
			}
		}).start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Called by the radio group and, through check(), by handler case 0.
		if (id == R.id.shake_friend_check) {
			startFriendInit();
		} else if (id == R.id.shake_prize_check) {
			startPrizeInit();
		}
	}

	/**
	 * At most one countdown runs; each starter quits and drops the previous thread before creating
	 * a new one.
	 */
	private StartTimeThread startTimeThread = null;

	// 倒计时，每秒发送一次剩余时间
	private class StartTimeThread extends Thread {
		/**
		 * Quit only sets this flag, so a thread stops at its next loop check, after waking from
		 * its current one-second sleep.
		 */
		private boolean quit = false;

		public void Quit() {
			quit = true;
		}

		@Override
		public void run() {
			// Reads the countdown once when it starts; for example, "3" posts 3, 2, 1, 0 about a
			// second apart and then ends at -1.
			int time = Integer.parseInt(shakePrize.getCountDown());
			while (time >= 0) {
				if (quit) {
					break;
				} else {
					Message mes = handler.obtainMessage();
					mes.what = 3;
					mes.arg1 = time--;
					handler.sendMessage(mes);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * View.setBackground needs API level 16 (JELLY_BEAN), which the annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void addPrizeInitItem(ShakePrize prize, boolean ifChance) {
		shake_item_layout.removeAllViews();

		View view = inflater.inflate(R.layout.shake_prize_init_item, null);
		LinearLayout get_prize_layout = (LinearLayout) view
				.findViewById(R.id.get_prize_layout);
		get_prize_layout.setOnClickListener(this);
		AsyncImageView useFace_img = (AsyncImageView) view
				.findViewById(R.id.head_img);
		TextView shake_chance = (TextView) view
				.findViewById(R.id.shake_chance);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView shake_message = (TextView) view
				.findViewById(R.id.shake_message);
		TextView get_more_chance = (TextView) view
				.findViewById(R.id.get_more_chance);
		get_more_chance.setOnClickListener(this);
		shake_chance.setText(prize.getCanTimes());

		// true shows a won prize with its name, message and image; false shows the round card and
		// starts a fresh countdown from shakePrize.
		if (ifChance) {// 显示摇到的红包
			// 背景需要清除
			view.setBackground(null);
			view.setPadding(0, 0, 0, 0);
			get_prize_layout.setVisibility(View.VISIBLE);
			name.setText(prize.getAwardName());
			shake_message.setText(prize.getMessage());
			useFace_img.setRemoteImageURL(prize.getAwardPic());
		} else {// 显示剩余时间
			if (startTimeThread != null) {// 扑捉到下次摇红包时间时
				startTimeThread.Quit();
				startTimeThread = null;
			}
			startTimeThread = new StartTimeThread();
			startTimeThread.start();
		}

		view.startAnimation(addAnim());
		shake_item_layout.addView(view);
	}

	private void addPrizeFialItem(ShakePrize prize) {
		// Shows the chances left and the server's message for a draw that won nothing, plus the
		// link for more chances.
		shake_item_layout.removeAllViews();

		View view = inflater.inflate(R.layout.shake_prize_fail_item, null);
		TextView shake_chance = (TextView) view
				.findViewById(R.id.shake_chance);
		TextView shake_message = (TextView) view
				.findViewById(R.id.shake_fail_message);
		TextView get_more_chance = (TextView) view
				.findViewById(R.id.get_more_chance);
		get_more_chance.setOnClickListener(this);
		shake_chance.setText(prize.getCanTimes());
		shake_message.setText(prize.getMessage());

		view.startAnimation(addAnim());
		shake_item_layout.addView(view);
	}

	// 加载显示
	private void addFriendLoadingItem() {
		shake_item_layout.removeAllViews();
		View view = inflater.inflate(R.layout.shake_friend_loading_layout, null);
		ImageView shake_friend_loading_img = (ImageView) view
				.findViewById(R.id.shake_friend_loading_img);
		shake_friend_loading_img.startAnimation(addLoadingAnim());
		shake_item_layout.addView(view);
	}

	// 设置显示时间
	private void spliteTime(int surplusTime) {
		int h = 0;
		int m = 0;
		int s = 0;
		// At 0 the timer row gives way to the "begin" text; the digits are still set to 0, 0, 0.
		if (surplusTime == 0){
			prize_time.setVisibility(View.GONE);
			prize_begin.setVisibility(View.VISIBLE);
		}
		// Splits seconds into h, m, s; for example, 3725 gives h = 1, m = (3725 - 3600) / 60 = 2,
		// s = 5, and 125 gives m = 2, s = 5.
		if (surplusTime < 60) {
			s = surplusTime;
		} else if (surplusTime < 3600) {
			m = surplusTime / 60;
			s = surplusTime - 60 * m;
		} else {
			h = surplusTime / 3600;
			m = (surplusTime - 3600 * h) / 60;
			s = surplusTime - 3600 * h - 60 * m;
		}
		setTime(h, m, s);
	}

	private void setTime(int h, int m, int s) {
		prize_hour.setText(h + "");
		prize_minute.setText(m + "");
		prize_second.setText(s + "");
	}

	/**
	 * INVISIBLE hides the images but keeps their space, so the layout does not shift while
	 * loading.
	 */
	private void isImgVisable(boolean b) {
		int select = b ? View.VISIBLE : View.INVISIBLE;
		shakeImgUp_img.setVisibility(select);
		shakeImgDown_img.setVisibility(select);
	}

	/**
	 * Answers true to the base activity's login check for this screen.
	 */
	@Override
	protected boolean isLoginRequired() {
		return true;
	}

}
