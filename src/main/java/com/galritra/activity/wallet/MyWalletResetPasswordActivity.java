/*
 * Resets the wallet payment password after verifying the account's phone by SMS code. Tapping send
 * starts a background request whose raw JSON result reaches the main-thread handler as message 0;
 * on success a 60-second resend countdown runs and the code field is enabled. Checking the code
 * runs on another thread and returns as message 2; only then is the password layout shown. The two
 * secure password fields must match before submit is enabled. Submit sends the new password
 * through an Rx call. A help link opens a chat with a fixed user id.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;
import com.galritra.view.SecurityPasswordEditText;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyWalletResetPasswordActivity extends SwipeBackActivity {
	private Context mContext = MyWalletResetPasswordActivity.this;
	private Button wallet_sendmsg, wallet_submit, wallet_tzmsg;
	private TextView wallet_res_msg, wallet_rst_phone, password_wj_new_conf;
	private EditText phoneEditText;
	/**
	 * Raw JSON from the SMS send request; written on a worker thread and parsed only in handler
	 * message 0.
	 */
	private String Data;
	/**
	 * Result of the code check; written on a worker thread, read in handler message 2 and again in
	 * the reset-password success callback.
	 */
	private GalriTraState galriTraState;
	private SecurityPasswordEditText PasswordEditTextnew, PasswordEditTextnewconf;
	/**
	 * Request code used for both ways of starting the help chat.
	 */
	private final int CHATMAIN_RESOULT = 3004;

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_resetpw_lay);
		setNavigationTitle(R.string.walletchagepw);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.new_help);
		initView();

	}

	private LinearLayout wallet_rest_lay;

	/**
	 * Wires every view. The confirmation field, submit button, code field and verify button all
	 * start disabled and are unlocked step by step by the listeners below.
	 */
	private void initView() {
		wallet_rest_lay = (LinearLayout) findViewById(R.id.wallet_rest_lay);
		wallet_submit = (Button) findViewById(R.id.wallet_submit);
		wallet_submit.setOnClickListener(onClickListener);
		wallet_submit.setEnabled(false);
		password_wj_new_conf = (TextView) findViewById(R.id.password_wj_new_conf);
		wallet_rst_phone = (TextView) findViewById(R.id.wallet_rst_phone);
		// The country code is shown with exactly one leading "+", whether or not the stored symbol
		// already has it.
		if (getLoginInfo().phonesymbol.contains("+")) {
			wallet_rst_phone.setText(String.format(getResources().getString(R.string.walletphonemsg), getLoginInfo().phonesymbol+getLoginInfo().Phone));
		} else {
			wallet_rst_phone.setText(String.format(getResources().getString(R.string.walletphonemsg), "+"+getLoginInfo().phonesymbol+getLoginInfo().Phone));
		}
		wallet_res_msg = (TextView) findViewById(R.id.wallet_res_msg);
		wallet_res_msg.setText(getResources().getString(R.string.walletyzmerror));
		wallet_res_msg.setOnClickListener(onClickListener);
		// The help text must contain "@". Its index marks where the styled link starts, and the
		// original length minus one equals the length after the "@" is removed.
		setstyle(wallet_res_msg.getText().toString().indexOf("@"), wallet_res_msg.length() - 1);
		PasswordEditTextnew = (SecurityPasswordEditText) findViewById(R.id.PasswordEditTextnew);
		PasswordEditTextnew.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
			@Override
			public void onNumCompleted(String password) {

				// Completing the first password unlocks the confirmation field and records the
				// value it will be compared against.
				PasswordEditTextnewconf.getSecurityEdit().setEnabled(true);
				PasswordEditTextnewconf.setBG(true);
				passwordNew = password;
			}
		});
		PasswordEditTextnew.setSecurityEditDeleteListener(new SecurityPasswordEditText.SecurityEditDeleteListener() {

			@Override
			public void onDeleteCompleted() {
				// Editing the first password clears the confirmation and disables submit, so a
				// stale match can never stay submittable.
				PasswordEditTextnewconf.getSecurityEdit().setEnabled(false);
				PasswordEditTextnewconf.setBG(false);
				PasswordEditTextnewconf.clearSecurityEdit();
				wallet_submit.setEnabled(false);

			}
		});
		PasswordEditTextnewconf = (SecurityPasswordEditText) findViewById(R.id.PasswordEditTextnewconf);
		// The confirmation stays locked until the first password completes, so passwordNew is set
		// before it is compared.
		PasswordEditTextnewconf.getSecurityEdit().setEnabled(false);
		PasswordEditTextnewconf.setBG(false);
		PasswordEditTextnewconf.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
			@Override
			public void onNumCompleted(String password) {

				// Submit is enabled only when both entries are equal; a mismatch shows the error
				// label instead.
				if (!passwordNew.equals(password)) {
					password_wj_new_conf.setVisibility(View.VISIBLE);
					wallet_submit.setEnabled(false);
				} else {
					password_wj_new_conf.setVisibility(View.INVISIBLE);
					wallet_submit.setEnabled(true);
				}

			}
		});
		PasswordEditTextnewconf.setSecurityEditDeleteListener(new SecurityPasswordEditText.SecurityEditDeleteListener() {

			@Override
			public void onDeleteCompleted() {
				password_wj_new_conf.setVisibility(View.VISIBLE);
				wallet_submit.setEnabled(false);

			}
		});
		wallet_sendmsg = (Button) findViewById(R.id.wallet_sendmsg);
		wallet_sendmsg.setOnClickListener(onClickListener);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		phoneEditText.setEnabled(false);
		wallet_tzmsg = (Button) findViewById(R.id.wallet_tzmsg);
		wallet_tzmsg.setEnabled(false);
		phoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The verify button needs at least four characters, e.g. "123" keeps it disabled
				// and "1234" enables it.
				if (s.toString().length() < 4) {
					wallet_tzmsg.setEnabled(false);
				} else {
					wallet_tzmsg.setEnabled(true);
				}
			}
		});
		wallet_tzmsg.setOnClickListener(onClickListener);

	}

	/**
	 * Removes the "@" and underlines, colours and italicises the span from start to end. For
	 * example, "Need help@Contact" (length 17, "@" at 9) becomes "Need helpContact", and span
	 * 9..16 covers "Contact".
	 */
	public void setstyle(int start, int end) {
		String msg = wallet_res_msg.getText().toString();
		msg = msg.replace("@", "");

		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wallet_res_msg.setText(ssb);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.wallet_sendmsg:
					SMSSendMsgSanto();
					break;
				case R.id.wallet_res_msg:
					// Prefers the locally stored user row for the fixed id and falls back to a
					// server lookup when no row exists.
					SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
					UserTable ut = new UserTable(db);
					if (ut.query("314152") != null) {// 有数据
						Login ruserInfo = ut.query("314152");
						// A non-negative groupId marks the user as a friend in the object handed
						// to the chat.
						if (ruserInfo.groupId >= 0) {
							ruserInfo.isFriend = 1;
						}
						// Broadcasts the user's uid to reset that session's count before the chat
						// opens; both branches follow this same order.
						Intent intent = new Intent("com.galritra.galritra_action_reset_session_count");
						intent.putExtra("fromid", ruserInfo.uid);
						sendBroadcast(intent);
						Intent chatIntent = new Intent(mContext, ChatMainActivity.class);
						chatIntent.putExtra("data", ruserInfo);
						startActivityForResult(chatIntent, CHATMAIN_RESOULT);
					} else {// 没数据
						// The lookup runs off the main thread. A GalriTraException yields null,
						// and a null result or null mLogin simply opens nothing.
						new AsyncTask<Object, Object, LoginResult>() {
							@Override
							protected LoginResult doInBackground(Object... params) {
								LoginResult result;
								try {
									result = GalriTraCommon.getGalriTraInfo().searchUserById("314152");
								} catch (GalriTraException e) {
									result = null;
									e.printStackTrace();
								}
								return result;
							}

							@Override
							protected void onPostExecute(LoginResult result) {
								if (result != null) {
									if (result.mLogin != null) {
										Login data = result.mLogin;
										Intent intent = new Intent("com.galritra.galritra_action_reset_session_count");
										intent.putExtra("fromid", data.uid);
										sendBroadcast(intent);
										Intent chatIntent = new Intent(mContext, ChatMainActivity.class);
										chatIntent.putExtra("data", data);
										startActivityForResult(chatIntent, CHATMAIN_RESOULT);
									}
								}
							}
						}.execute();
					}
					break;
				case R.id.wallet_submit:
					// Strips a leading "+" from the shared login info itself, not from a copy, so
					// later reads of phonesymbol see the stripped form.
					if (getLoginInfo().phonesymbol.startsWith("+")) {
						getLoginInfo().phonesymbol = getLoginInfo().phonesymbol.substring(1);
					}
					resetPassword(passwordNew);
					break;
				case R.id.wallet_tzmsg:
					// The dialog is hidden when the worker thread posts message 2, which happens
					// even if the check throws.
					showProgressDialog(getResources().getString(R.string.add_more_loading));
					CheckValidateCodeSanto();

					break;
				default:
					break;
			}
		}

		;
	};
	private String passwordNew;
	/**
	 * Created on the main thread, so the worker threads' results and the countdown ticks all run
	 * here on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (Data != null) {
					try {
						JSONObject response = new JSONObject(Data);
						GalriTraState state = new GalriTraState(response.getJSONObject("state"));
						// State code 0 means the SMS was sent. Any other code shows the server's
						// errorMsg, or a generic failure toast when that message is empty.
						if (state.code == 0) {
							phoneEditText.setEnabled(true);
							// The verify button is enabled here even before four characters are
							// typed; the text watcher corrects it on the next edit.
							wallet_tzmsg.setEnabled(true);
							showToast(R.string.message_sent);
							wallet_sendmsg.setEnabled(false);
							isTimeRun = true;
							// Resetting timeLast to TIME before posting restarts the countdown
							// from 60 seconds.
							timeLast = TIME;
							handler.post(timeRunnable);
						} else {
							String error = state.errorMsg;
							if (StringHelper.isNullOrEmpty(error)) {
								showToast(R.string.send_friend_apply_failed);
							} else {
								showToast(error);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {
				hideProgressDialog();
				// If no state was ever assigned, only the dialog is hidden and no toast appears.
				if (galriTraState != null) {
					if (galriTraState.code == 0) {
						showToast(getResources().getString(R.string.SystemNotifiy_tiyan_sucss));
						phoneEditText.setEnabled(false);
						wallet_sendmsg.setEnabled(false);
						wallet_tzmsg.setEnabled(false);
						// Passing the check locks the phone and code controls and reveals the
						// password-entry layout.
						wallet_rest_lay.setVisibility(View.VISIBLE);
					} else {
						showToast(getResources().getString(R.string.smssdk_virificaition_code_wrong));
					}
				}
			}
		}
	};

	// ////////倒计时刷新
	private static final int TIME = 60//倒计时
			;
	private Timer timer;
	private int timeLast;
	private boolean isTimeRun;
	/**
	 * Shows the remaining seconds and reposts itself every second. Starting from 60, the labels
	 * run (60) down to (0), 61 ticks in all, and once timeLast is -1 the plain label returns and
	 * the send button is re-enabled.
	 */
	private Runnable timeRunnable = new Runnable() {
		public void run() {
			if (timeLast >= 0) {
				wallet_sendmsg.setText(String.format(getString(R.string.resent_message_sent), "(" + timeLast + ")"));
				timeLast--;
				handler.postDelayed(this, 1000);
			} else {
				isTimeRun = false;
				wallet_sendmsg.setText(String.format(getString(R.string.resent_message_sent), ""));
				wallet_sendmsg.setEnabled(true);
			}

		}
	};

	/**
	 * Sends the SMS code on a worker thread with the country code stripped of "+". Message 0 is
	 * sent even when the call throws, in which case Data is left unassigned.
	 */
	private void SMSSendMsgSanto() {
		new Thread() {
			@Override
			public void run() {
				try {
					String code = "";
					if (getLoginInfo().phonesymbol.contains("+")) {
						code = getLoginInfo().phonesymbol.replace("+", "");
					} else {
						code = getLoginInfo().phonesymbol;
					}
					Data = GalriTraCommon.getGalriTraInfo().SMSSendMsgSanto(getLoginInfo().Phone, code, "Android-Forgetpassword");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	@Override
	protected void onNavRightBtnClick() {
		startActivity(new Intent(mContext, PayLimitActivity.class));
	}
	private Subscription mSubscription;
	private void resetPassword(String pwd) {
		// Disabling submit while the request is in flight prevents duplicate submissions; both
		// callbacks re-enable it.
		wallet_submit.setEnabled(false);
		showProgressDialog(getString(R.string.footer_loading_text));
		// The request runs on the io scheduler and its result is observed on the main thread, so
		// the callbacks may touch views and dialogs.
		mSubscription = RestAPI.getInstance().galriTraService().changeWalletPassword(GalriTraCommon.getUserId(this), null, pwd,4)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<Object>>() {
					@Override
					public void call(ResponseData<Object> responseData) {
						wallet_submit.setEnabled(true);
						hideProgressDialog();
						// galriTraState is null here only if a second code check came back
						// unreadable after the first one passed; the result is then dropped.
						if (galriTraState != null) {
							// A state code of 0 closes the screen after the success toast; any
							// other code keeps it open for another attempt.
							if (responseData.state.code == 0) {
								showToast(getResources().getString(R.string.walletjymsg));
								MyWalletResetPasswordActivity.this.finish();
							} else {
								showToast(getResources().getString(R.string.operate_failed));
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Network errors only restore the button and dialog, with no message to
						// the user.
						wallet_submit.setEnabled(true);
						hideProgressDialog();
					}
				});
	}
	@Override
	protected void onDestroy() {
		// Unsubscribing stops the callbacks from touching the views of an activity that has
		// already been destroyed.
		if (mSubscription != null) {
			mSubscription.unsubscribe();
		}
		super.onDestroy();
	}
	/**
	 * Verifies the typed code on a worker thread. phonesymbol is passed as currently stored, with
	 * or without "+", and the result is handed to the handler as message 2.
	 */
	private void CheckValidateCodeSanto() {
		new Thread() {
			@Override
			public void run() {
				try {
					galriTraState = GalriTraCommon.getGalriTraInfo().CheckValidateCodeSanto(getLoginInfo().Phone, getLoginInfo().phonesymbol,
									phoneEditText.getText().toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				handler.sendEmptyMessage(2);

			}
		}.start();
	}

}
