/*
 * Shows another user's profile and lets the viewer add or remove that user as a friend. The user
 * is chosen from one launch extra in initData; initVoid then calls getData, which looks the user
 * up over the network and keeps the result in userInfo. The bottom buttons, the click handler and
 * the friend calls all read userInfo, so they assume getData has succeeded. Network callbacks and
 * the background thread report back through the shared handler, which turns result codes into
 * toasts, dialogs or finishing the activity. A receiver registered in initView and removed in
 * onDestroy marks the user as a friend when the "userInfo" broadcast arrives.
 */
package com.galritra.activity.cominfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.Category;
import com.galritra.entity.Login;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CompInfoActivity extends GalritraBaseActivity implements OnClickListener {

	private Activity context;

	private CompInfoFragment1 fragment1;
	private CompInfoFragment2 fragment2;
	private UserInfoFragment fragmentU;

	/**
	 * Animation keys read by turnToFragment: IN slides the new page in from the right, OUT slides
	 * back from the left; any other key gives no custom animation.
	 */
	private int FRAGMENT_VERICAL_IN = 1111;
	private int FRAGMENT_VERICAL_OUT = 1112;

	/**
	 * Only one of these three is set by initData, picked in the order id, name, uid; getData
	 * searches by uid if vistorUid is set, and by name otherwise.
	 */
	private String vistorId = "";
	private String vistorName = "";
	private String vistorUid = "";

	private SparseArray<List<Category>> categorySpArray = new SparseArray<List<Category>>();
	private List<List<Category>> list = new ArrayList<List<Category>>();

	/**
	 * Message codes for the handler; each sender and case below must use the same value.
	 */
	private final int GETINFOSUCCESS = 34;
	private final int GETINFOFAIL = 35;
	private final int DELETE_FRIEND_SUCCESS = 123;
	private final int DELETE_FRIEND_FAILED = 124;
	private final int ADD_FRIEND_SEND_SUCCESS = 125;
	private final int ADD_FRIEND_SEND_FAILED = 126;

	private final int ATTENTION_SUCCESS = 127;
	private final int ATTENTION_FAILED = 128;
	
	private Subscription mSubscription;
	
	private Login login;
	
	private boolean isRegister = false;

	private TextView delete_friend, contact_now;
	private LinearLayout bottom_layout;
	private AlertDialog deleteDialog;
	private String isDeleteFriend;
	private String yes;
	private String no;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity; the
	 * plain thread in attention can still post to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETINFOSUCCESS:
				// Both the info-success and info-fail cases pass the whole message to fragment1;
				// only success also shows the bottom buttons.
				fragment1.setMsg(msg);
				bottom_layout.setVisibility(View.VISIBLE);
				break;

			case GETINFOFAIL:
				fragment1.setMsg(msg);
				break;

			case DELETE_FRIEND_SUCCESS:
				showToast(R.string.delete_friend_success);
				// Deleting a friend closes the page, because its add/delete buttons would
				// otherwise show the old state.
				context.finish();
				break;
			case DELETE_FRIEND_FAILED:
				if (msg.obj == null) {
					showToast(R.string.delete_friend_failed);
				} else {
					showToast(msg.obj.toString());
				}
				break;
			case ADD_FRIEND_SEND_SUCCESS:
				center.helper.setAppflyer("galritra_add_friends");
				final AlertDialog deldialog = new AlertDialog.Builder(CompInfoActivity.this.context).create();
				// The dialog is only shown if the activity is still alive; showing it on a
				// finishing activity would fail.
				if (CompInfoActivity.this.context == null || CompInfoActivity.this.context.isFinishing()) {
					break;
				}
				deldialog.show();
				String tip = getResources().getString(R.string.send_friend_apply_success);
				String ok = getResources().getString(R.string.submit);
				AlertDialogUtil.setOneButAndNotitle(deldialog, tip, ok, new OnClickListener() {
					@Override
					public void onClick(View v) {
						deldialog.dismiss();
					}
				});
				break;
			case ADD_FRIEND_SEND_FAILED:
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					showToast(""+msg.obj.toString());
				}else{
					showToast(R.string.send_friend_apply_failed);	
				}
				break;
			case ATTENTION_SUCCESS:
				hideProgressDialog();
				break;
			case ATTENTION_FAILED:
				if (msg.obj == null) {
					showToast(R.string.operate_failed);
				} else {
					showToast(msg.obj.toString());
				}
				break;

			default:
				break;
			}

		}
	};
	private Login userInfo;

	@Override
	protected void initData() {
		context = CompInfoActivity.this;
		fragment1 = new CompInfoFragment1();
		fragment2 = new CompInfoFragment2();
		fragmentU = new UserInfoFragment();
		// Extras are checked in a fixed order, so "userid" wins if several are set; with none set
		// the activity finishes, since getData would have no one to look up.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("userid"))) {
			vistorId = getIntent().getStringExtra("userid");
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("userName"))) {
			vistorName = getIntent().getStringExtra("userName");
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("firendUid"))) {
			vistorUid = getIntent().getStringExtra("firendUid");
		} else {
			finish();
			return;
		}
		
		
	}

	@Override
	protected int mainLayout() {
		return R.layout.company_info_activity_new;
	}

	@Override
	protected void initView() {
		// Both pages are added to the same container; getData later hides fragment1 and shows
		// fragmentU once the user has loaded.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_place, fragmentU);
		transaction.add(R.id.fragment_place, fragment1);
		transaction.commit();

		setNavRightBtnVisibility(View.GONE);

		delete_friend = (TextView) findViewById(R.id.delete_friend);
		contact_now = (TextView) findViewById(R.id.contact_now);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		isDeleteFriend = this.getResources().getString(R.string.delete_friend_prompt);
		yes = this.getResources().getString(R.string.send_ok);
		no = this.getResources().getString(R.string.cancel);
		// The receiver is registered here so setbeFriend can run for as long as the page is open.
		registerFriend();
	}

	@Override
	protected void initVoid() {
		super.initVoid();
		getData();
	}

	public void toPage(int page) {
		// Only page 2 moves forward to fragment2; every other value returns to fragment1.
		if (page == 2) {
			turnToFragment(fragment1, fragment2, FRAGMENT_VERICAL_IN);
		} else {
			turnToFragment(fragment2, fragment1, FRAGMENT_VERICAL_OUT);
		}
	}

	public void turnToFragment(Fragment finalFragment, Fragment targetFragment, int animKey) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animKey == FRAGMENT_VERICAL_IN) {
			transaction.setCustomAnimations(R.anim.slide_fragment_vertical_right_in_anim, R.anim.slide_fragment_vertical_left_out_anim);
		} else if (animKey == FRAGMENT_VERICAL_OUT) {
			transaction.setCustomAnimations(R.anim.slide_fragment_vertical_left_in_anim, R.anim.slide_fragment_vertical_right_out_anim);
		}
		// The target is added on first use and only shown after that, so each fragment is added to
		// the container at most once.
		if (!targetFragment.isAdded()) {
			transaction.hide(finalFragment).add(R.id.fragment_place, targetFragment);
		} else {
			transaction.hide(finalFragment).show(targetFragment);
		}
		transaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onNavBackBtnClick() {
		// A RESULT_OK result tells the caller this user ended as a friend, so the caller
		// can refresh.
		if(userInfo!=null&&userInfo.isFriend==1){
			setResult(RESULT_OK);
		}
		super.onNavBackBtnClick();
	}
	
	@Override
	protected void onNavRightBtnClick() {
		super.onNavRightBtnClick();
	}
	/**
	 * 设置显示朋友并显示删除朋友按键
	 */
	public void setDeleteFriend() {
		// Puts the button back into its delete form after the user becomes a friend, and makes the
		// contact button visible again.
		delete_friend.setText(R.string.delete_friend_);
		delete_friend.setBackgroundResource(R.drawable.o2o_submit_btn_bg_unclick_round);
		contact_now.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除朋友
	 */
	public void deleteFriend() {

		// Uses userInfo.uid, so this needs a finished getData; the "del_friend" action tells the
		// endpoint to remove the friendship.
		RestAPI.getInstance().galriTraService().agreeFriend(userInfo.uid+"",GalriTraCommon.getUid(context), "del_friend")
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<ResponseData<Object>>() {
			@Override
			public void call(ResponseData<Object> objectResponseData) {
				if (objectResponseData.state != null && objectResponseData.state.code == 0) {

					// The local user table is updated to match the server; if the user has no row
					// yet, the loaded userInfo is written instead.
					SQLiteDatabase db = DBHelper.getInstance(CompInfoActivity.this.context).getWritableDatabase();
					UserTable table = new UserTable(db);
					Login login = table.query(userInfo.uid + "");
					if (login == null) {
						login = userInfo;
					}
					login.isFriend = 0;
					// Group id -999 goes with isFriend 0 here, while setbeFriend writes group 0
					// when the user becomes a friend.
					login.groupId = -999;
					table.update(login);
					// Sent as a sticky broadcast, so a receiver that registers later still gets
					// the latest refresh request.
					CompInfoActivity.this.context.sendStickyBroadcast(new Intent("com.galritra.galritra_refresh_action"));
					handler.sendEmptyMessage(DELETE_FRIEND_SUCCESS);
				} else {
					Message msg = new Message();
					msg.what = DELETE_FRIEND_FAILED;
					// A null message makes the handler fall back to the default delete-failed
					// text.
					msg.obj = objectResponseData.state != null ? objectResponseData.state.message : null;
					handler.sendMessage(msg);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				handler.sendEmptyMessage(DELETE_FRIEND_FAILED);
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * 添加朋友
	 */
	public void addFriend() {

		// Same endpoint as deleteFriend, with the "to_friend" action; code 0 means the friend
		// request was sent.
		RestAPI.getInstance().galriTraService().agreeFriend(userInfo.uid+"",GalriTraCommon.getUid(context), "to_friend")
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<ResponseData<Object>>() {
			@Override
			public void call(ResponseData<Object> objectResponseData) {
				if (objectResponseData.state != null && objectResponseData.state.code == 0) {
					handler.sendEmptyMessage(ADD_FRIEND_SEND_SUCCESS);
				} else {
					String message = objectResponseData.state != null ? objectResponseData.state.message : null;
					// This exact server text means the users are already friends, so it is
					// replaced by the app's own string, which is still shown as a toast through
					// the failure case.
					if ("already friend, don't need to add again".equals(message)) {
						message = CompInfoActivity.this.context.getResources().getString(R.string.add_friend_success);
					}
					Message msg = new Message();
					msg.what = ADD_FRIEND_SEND_FAILED;
					msg.obj = message;
					handler.sendMessage(msg);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				handler.sendEmptyMessage(ADD_FRIEND_SEND_FAILED);
				throwable.printStackTrace();
			}
		});
	}

	
	//注册成为好友的广播
	private void registerFriend(){
		IntentFilter filter = new IntentFilter();  
        filter.addAction("userInfo");
        // isRegister is set only after registration, so onDestroy unregisters only a receiver that
        // was really registered.
        context.registerReceiver(receiver, filter);
        isRegister = true;
	}
	
	//收到广播后设为好友
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter only holds "userInfo", so the
			// receiver never reacts to any other intent.
			if (intent!=null&&intent.getAction().equals("userInfo")) {
				setbeFriend();
			}
		}
	};
	
	//成为好友设置显示
	private void setbeFriend(){
		// The in-memory flag and the buttons change first, so the page updates even when the
		// database already shows the user as a friend.
		userInfo.isFriend = 1;
		setDeleteFriend();
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		UserTable table = new UserTable(db);
		Login login = table.query(userInfo.uid + "");
		// If the stored row already says friend, nothing is written, so its group id is left as it
		// is.
		if(login!=null&&login.isFriend==1){
			return;
		}
		if (login == null) {
			login = userInfo;
		}
		login.isFriend = 1;
		login.groupId = 0;
		table.update(login);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isRegister means a second call would not unregister the receiver twice.
		if(isRegister){
			context.unregisterReceiver(receiver);
		}
		isRegister = false;
		if(mSubscription!=null&&mSubscription.isUnsubscribed()){
			mSubscription.unsubscribe();
		}
	}

	/**
	 * 设置底部的添加、删除按键
	 * @param login 
	 */
	private void setAddDeleteView(Login login) {
		// Both buttons share this activity's onClick, which chooses add or delete from
		// userInfo.isFriend at click time.
		contact_now.setOnClickListener(this);
		delete_friend.setOnClickListener(this);
		if (login.isFriend == 1) {// 设置为好友按钮的显示
			// Friends who are system users keep a disabled, gray delete button, so they cannot be
			// removed from here.
			if(GalritraCenter.getInstance().helper.isSystemUser(login.userID+"")){
				delete_friend.setEnabled(false);
				delete_friend.setBackgroundResource(R.drawable.gray_unpress_round_bg);
			}
		} else {// 设置添加好友按钮的显示
			// Non-friends see the button as "add" and cannot contact the user until they become
			// friends.
			delete_friend.setText(getString(R.string.add_friends));
			delete_friend.setBackgroundResource(R.drawable.login_o2o_submit_btn_bg_round);
			contact_now.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_friend:// 添加、删除好友
			if (userInfo.isFriend == 1) {
				// The confirm dialog is built once and reused on later clicks; its yes button runs
				// deleteFriend.
				if (deleteDialog == null) {
					deleteDialog = new AlertDialog.Builder(context).create();
					deleteDialog.show();
					AlertDialogUtil.setTowButAndNotitle(deleteDialog, isDeleteFriend, yes, no, new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteFriend();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
						}
					});
				}
				deleteDialog.show();
			}else{
				addFriend();
			}
			break;
		case R.id.contact_now://立即联系
			// Opens a chat keyed by the user's uid, which is only set once getData has loaded
			// userInfo.
			center.helper.toChatWith(String.valueOf(((Login)userInfo).uid), context);
			break;
		}
	}

	private void attention(final String isDelete) {
		showProgressDialog(getResources().getString(R.string.add_more_loading));
		// With no network, only a toast is shown and no thread is started.
		if (GalriTraCommon.verifyNetwork(context)) {
			new Thread() {
				public void run() {
					try {
						// The call runs on a plain thread, and its result reaches the UI only
						// through handler messages. An GalriTraException is only logged and sends no
						// message.
						String result = GalriTraCommon.getGalriTraInfo().attention(vistorId + "",getLoginInfo().userID, isDelete);
						if (result != null) {
							OstateNomalEntity entity = new OstateNomalEntity(result);
							// Code 0 sends ATTENTION_SUCCESS, and that case only hides the
							// progress dialog; any other code sends the server message as the
							// failure text.
							if (entity.code == 0) {
								handler.sendEmptyMessage(ATTENTION_SUCCESS);
							} else {
								Message msg = new Message();
								msg.what = ATTENTION_FAILED;
								msg.obj = entity.message;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(ATTENTION_FAILED);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			showToast(R.string.network_error);
		}
	}

	@Override
	public void hideProgressDialog() {
		super.hideProgressDialog();
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	private void getData() {
		showProgressDialog(getResources().getString(R.string.refreshloading));
		Observable<ResponseData<Login>> observable = null;
		// Example: launched with only "userid"=42, vistorUid and vistorName stay empty, so the
		// name search runs with "42".
		if (!TextUtils.isEmpty(vistorUid)) {
			observable = RestAPI.getInstance().galriTraService().findUserByUid("find_user_byuid", vistorUid, getLoginInfo().uid);
		} else {
			if (StringHelper.isNullOrEmpty(vistorName)) {
				vistorName = vistorId;
			}
			observable = RestAPI.getInstance().galriTraService().findUserByName("find_user_byname", vistorName, "OED", getLoginInfo().uid, "2");
		}
		
		observable.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<ResponseData<Login>>() {
			public void call(ResponseData<Login> loginResponseData) {
				hideProgressDialog();
				// With no data, the loading spinner is hidden and the page keeps its first
				// fragment, with only the server message shown if there is one.
				if (loginResponseData.data == null) {
					if(!StringHelper.isNullOrEmpty(loginResponseData.state.message)){
						showToast(loginResponseData.state.message);
					}
				} else {
					// userInfo is set here before the buttons are set up, since setAddDeleteView
					// and onClick both read it.
					userInfo = loginResponseData.data;
					setAddDeleteView(userInfo);
					bottom_layout.setVisibility(View.VISIBLE);
					setNavRightBtnVisibility(View.GONE);
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
					transaction.hide(fragment1);
					transaction.show(fragmentU);
					setNavigationTitle(R.string.user_info_title);
					fragmentU.setCompInfo(userInfo);
					transaction.commit();
				}
			}
		}, new Action1<Throwable>() {
			public void call(Throwable throwable) {
				hideProgressDialog();
				throwable.printStackTrace();
			}
		});
	}
}
