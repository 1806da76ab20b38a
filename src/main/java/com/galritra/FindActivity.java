/*
 * Lets a logged-in user look up another user by name and then open the result. On creation the
 * text box takes focus and the keyboard is raised after a short delay. Enter, the search icon, the
 * submit button and the right navigation button all lead to a search. doSearh first compares the
 * input with the user's own name, phone and email, and opens the own-profile screen on a match.
 * Otherwise it sends a progress message through mHandler and findUser queries the server, whose
 * callbacks open the found user's info screen or report the error as a toast.
 */
package com.galritra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galritra.activity.O2OProfileActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;

import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FindActivity extends SwipeBackActivity {
	private final static String TAG = FindActivity.class.getName();
	private EditText mNameContent;
	private ImageView mSearchBtn;
	private Context mContext;
	private Timer timer;

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.find_friend_page);
		initComponent();

		setNavigationTitle(R.string.add_contact_nav_title);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initComponent() {
		mNameContent = (EditText)findViewById(R.id.add_by_id_textbox);
		mNameContent.setFocusable(true);
		mNameContent.setFocusableInTouchMode(true);
		mNameContent.requestFocus();

		// The keyboard is raised only if requestFocus actually gave the box focus. The TimerTask
		// runs once, on the Timer's own thread, 998 milliseconds after scheduling.
		if(mNameContent.hasFocus()){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) mNameContent.getContext()
							  .getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mNameContent, 0);
				}

			}, 998);
		}

		mNameContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Both the down and the up event of Enter are consumed. The down event returns
				// early, so the search runs only once, on key up.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() != KeyEvent.ACTION_UP) {
						return true;
					}
					hideSoftInput();
					String name = mNameContent.getText().toString().trim();
					// An empty or all-space name keeps this screen open, shows a hint and reopens
					// the keyboard.
					if (name.equals("")) {
						showToast(R.string.input_user_name);
						showSoftInput();
						return true;
					}

					// Code 11112 makes mHandler show a progress dialog with the loading text;
					// findUser's callbacks or the error code dismiss it. This path calls findUser
					// directly, without the own-account check that doSearh makes.
					Message msg = new Message();
					msg.obj = getString(R.string.add_more_loading);
					msg.what = 11112;
					mHandler.sendMessage(msg);

					findUser(name);
					return true;
				}

				return false;
			}
		});
		
		mSearchBtn = (ImageView)findViewById(R.id.add_by_id_search_btn);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("com.galritra".equals("com.galritra.o2o")){  // O2O 版不调取个人详情页
					mNameContent.setText("");
				} else {
					doSearh();
				}
			}
		});
		Button btn_submit = (Button) findViewById(R.id.find_submit_btn);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearh();
			}
		});
	}

	@Override
	protected void onNavRightBtnClick() {
		doSearh();
	}

	/**
	 * 执行搜索
	 */
	public void doSearh() {
		// The keyboard is hidden before validation and reopened only when the input turns out to
		// be empty.
		hideSoftInput();
		String name = mNameContent.getText().toString().trim();
		if (name.equals("")) {
			showToast(getString(R.string.input_user_name));
			mNameContent.findFocus();
			showSoftInput();
			return;
		}

		// The name is always compared; phone and email are compared only when they are non-empty.
		// Both sides are trimmed, so a typed " abc " equals a stored "abc". The stored login
		// result and its userName must be non-null here. On a match the own-profile screen opens
		// and this one finishes without querying the server.
		if(name.trim().equals(GalriTraCommon.getLoginResult(mContext).userName.trim()) || (!StringHelper.isNullOrEmpty(getLoginInfo().Phone) && name.trim().equals(getLoginInfo().Phone.trim())) || (!StringHelper.isNullOrEmpty(getLoginInfo().userEmail) && name.trim().equals(getLoginInfo().userEmail.trim()))){
			//如果输入的名字和自己名字相同，跳转到我的资料页
			Intent intent = new Intent(mContext, O2OProfileActivity.class);
			startActivity(intent);
			finish();

		}else{
			Message msg = new Message();
			msg.obj = getString(R.string.add_more_loading);
			msg.what = 11112;
			mHandler.sendMessage(msg);

			findUser(name);
		}
	}

	public void hideKeyboard(Activity ac){
		InputMethodManager imm =(InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null){
			imm.hideSoftInputFromWindow(ac.getCurrentFocus().getWindowToken() ,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The handler is created while the activity is constructed, so it handles messages on the main
	 * thread. msg.what selects the action, and for codes that carry text, msg.obj is a String that
	 * may be null or empty. Every listed code except 11112 dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 11112:
					String pleaseWaitStr = (String)msg.obj;
					showProgressDialog(pleaseWaitStr);
					break;
				case 11306:
					hideProgressDialog();
					showToast(R.string.network_error);
					break;
				case 11307:
					hideProgressDialog();
					String str = (String)msg.obj;
					// For 11307, the timeout text is used when no message is supplied.
					if(str==null || str.equals("")){
						str = getString(R.string.timeout);
					}
					showToast(str);
					break;
				case 11818:
					hideProgressDialog();
					String errorText = (String)msg.obj;
					if(errorText != null && !errorText.equals("")){
						showToast(errorText);
					}else{
						showToast(getString(R.string.load_error));
					}
					break;
				case 11113:
					hideProgressDialog();
					break;
				default:
					break;
			}
		};
	};

	private void findUser(String name){
		// The request runs on an IO-scheduler thread and its result is delivered on the Android
		// main thread, so both callbacks can touch views and start activities directly.
		RestAPI.getInstance().galriTraService()
				.findUserByName("find_user_byname", name, "OED", getLoginInfo().uid, "2")
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<Login>>() {
					@Override
					public void call(ResponseData<Login> responseData) {
						hideProgressDialog();
						// A state code of 0 means the lookup succeeded; any other code shows the
						// server's message and keeps this screen open.
						if(responseData.state.code == 0){
							SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
							UserTable userTable = new UserTable(db);

							// The local user table is looked up by the returned uid so the stored
							// friend flag is copied onto the response. Only userName is passed to
							// CompInfoActivity, and this screen then finishes.
							Login login = userTable.query(responseData.data.uid);
							if (login != null) {
								responseData.data.isFriend = login.isFriend;
							}
							Intent intent = new Intent(mContext, CompInfoActivity.class);
							intent.putExtra("userName", responseData.data.userName);
							mContext.startActivity(intent);
							finish();
						}else{
							showToast(responseData.state.message);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A failed request goes through mHandler as code 11818 with the load-error
						// text, which dismisses the progress dialog and shows a toast.
						Message msg = new Message();
						msg.what = 11818;
						msg.obj = getString(R.string.load_error);
						mHandler.sendMessage(msg);
					}
				});
	}
}
