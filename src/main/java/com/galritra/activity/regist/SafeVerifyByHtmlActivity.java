/*
 * Sends an SMS code to the phone number and dial code passed in the launch intent, then checks the
 * code the user types. Sending is a chain: sendSaveVerify cleans the number, checkPhoneNum fetches
 * the server time and encrypts it with Key, and only then does qustMessage request the code. A
 * handler-driven countdown keeps the resend button disabled, and the next button is enabled only
 * for four typed characters, which runs CheckCodeTask off the main thread. When the code checks
 * out and ActivityTag is "XG", a worker thread calls updatePhoe and reports to handler0 with 1600
 * or 1601; on 1600 the stored login gets the new phone and the screen closes.
 */
package com.galritra.activity.regist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.RestAPI;
import com.galritra.util.CXAESUtil;
import com.galritra.util.StringHelper;

import java.io.UnsupportedEncodingException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 短信验证
 */
public class SafeVerifyByHtmlActivity extends OChatBaseActivity implements
		View.OnClickListener, Handler.Callback {
	private String phone;
	private String code;
	private EditText codeEditText;
	private TextView phoneText;
	private TextView noCodeText;
	private Button reGetBtn;
	private Button nextStepBtn;
	private Context context;
	private LoginResult Result;

	/**
	 * Start value of the countdown; timeRunnable shows 60 down to 0 inclusive, one step per
	 * second, so the resend button comes back about 61 seconds after the countdown starts.
	 */
	private static final int TIME = 60;
	private int timeLast;
	/**
	 * Built with this activity as its Callback; only timeRunnable is posted to it.
	 */
	private Handler handler = new Handler(this);
	private String ActivityTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_verify);
		setNavigationTitle(getString(R.string.sec_regist_title));
		phone = "";
		code = "86";

		phone = getIntent().getStringExtra("regist_return_countyphone");
		code = getIntent().getStringExtra("regist_return_countypcode");
		// 去掉区号前的加号
		if (code.startsWith("+")) {
			// For example "+86" becomes "86"; the label then shows "(+86)", and checkPhoneNum gets
			// a code that is already stripped.
			code = code.substring(1);
		}
		// initViews must run before sendSaveVerify, because it sets context, which the empty-phone
		// toast in checkPhoneNum uses.
		initViews();

		sendSaveVerify(code, phone);
	}

	private void initViews() {
		reGetBtn = (Button) findViewById(R.id.reget_btn);
		nextStepBtn = (Button) findViewById(R.id.next_step_btn);
		codeEditText = (EditText) findViewById(R.id.code_edittext);
		phoneText = (TextView) findViewById(R.id.phone_textview);
		noCodeText = (TextView) findViewById(R.id.not_code_text);
		// A missing tag falls back to "ZC"; only "XG" changes the title and button and hides the
		// no-code link, and it is the only tag under which a verified code leads to updatePhoe.
		if (getIntent().getStringExtra("ActivityTag") != null) {
			ActivityTag = getIntent().getStringExtra("ActivityTag");
		} else {
			ActivityTag = "ZC";
		}

		reGetBtn.setOnClickListener(this);
		nextStepBtn.setOnClickListener(this);
		noCodeText.setOnClickListener(this);

		if (ActivityTag.equals("XG")) {
			setNavigationTitle(getString(R.string.sec_regist_title).replace(
					"(2/3)", ""));
			nextStepBtn.setText(R.string.Confirmbtn);
			noCodeText.setVisibility(View.GONE);
		}

		reGetBtn.setText(String.format(getString(R.string.resent_message_sent),
				""));
		phoneText.setText(getString(R.string.message_sent) + "(+" + code + ")"
				+ phone);
		// The first code is requested right after this, so the resend button starts disabled and
		// the countdown begins at once.
		reGetBtn.setEnabled(false);
		timeLast = TIME;
		handler.post(timeRunnable);

		nextStepBtn.setEnabled(false);
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Exactly four characters enable the button; three or five disable it again.
				if (codeEditText.getText().toString().length() == 4) {
					nextStepBtn.setEnabled(true);
				} else {
					nextStepBtn.setEnabled(false);
				}
			}
		});
		context = this;
	}

	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			// Each run shows the current count, decrements it and reposts itself one second later;
			// after showing 0 the count is -1, so the next run drops the count from the label,
			// re-enables the button and stops reposting.
			if (timeLast >= 0) {
				reGetBtn.setText(String
						.format(getString(R.string.resent_message_sent), "("
								+ timeLast + ")"));
				timeLast--;
				handler.postDelayed(this, 1000);
			} else {
				reGetBtn.setText(String.format(
						getString(R.string.resent_message_sent), ""));
				reGetBtn.setEnabled(true);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button is disabled while the countdown runs, so a click can only come after the
		// previous loop has stopped, and posting again never starts a second loop.
		case R.id.reget_btn:
			reGetBtn.setEnabled(false);
			timeLast = TIME;
			handler.post(timeRunnable);
			sendSaveVerify(code, phone);
			break;
		case R.id.next_step_btn:
			// Uses the stripped dial code and the phone field as received, not the whitespace-free
			// number from sendSaveVerify.
			new CheckCodeTask(code, phone, codeEditText.getText().toString())
					.execute();
			break;
		case R.id.not_code_text:
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; the
	 * worker thread in CheckCodeTask sends it 1600 on success and 1601 on failure.
	 */
	private Handler handler0 = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1600:
				hideProgressDialog();
				Login login = getLoginInfo();
				// The phone and dial code come from the intent extras as received, so a leading
				// "+" stays in phonesymbol here. Result is set by the worker thread before it
				// sends 1600.
				login.Phone = getIntent().getStringExtra(
						"regist_return_countyphone");
				login.phonesymbol = getIntent().getStringExtra(
						"regist_return_countypcode");
				login.addPowerNum = Result.mLogin.addPowerNum;
				GalriTraCommon.saveLoginResult(SafeVerifyByHtmlActivity.this,
						login);
				finish();
				showToast(R.string.remark_friend_success);
				break;
			case 1601:
				hideProgressDialog();
				showToast(R.string.remark_friend_failed);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 校验验证码任务，异步执行，通过Handler更新UI
	 * 
	 */
	private class CheckCodeTask extends AsyncTask<Object, Object, String> {

		private String phone;
		private String code;
		private String safeCode;

		/**
		 * The values are captured when the next button is clicked.
		 */
		protected CheckCodeTask(String code, String phone, String safeCode) {
			this.code = code;
			this.phone = phone;
			this.safeCode = safeCode;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.footer_loading_text));
		}

		@Override
		protected String doInBackground(Object... params)
				throws UnsupportedEncodingException {
			// Stays null when SMSCheckCode throws, which onPostExecute treats the same as an empty
			// reply.
			String str = null;
			try {
				str = GalriTraCommon.getGalriTraInfo().SMSCheckCode(code, phone,
						safeCode);
			} catch (GalriTraException oex) {
				oex.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			// A null result covers both an empty server reply and an GalriTraException caught in
			// doInBackground.
			if (StringHelper.isNullOrEmpty(result)) {
				int wrongRes = R.string.smssdk_virificaition_code_wrong;
				if (wrongRes > 0) {
					showToast(wrongRes);
				}
			} else {
				OstateNomalEntity state = new OstateNomalEntity(result);
				// A code of 0 means the server accepted the code. For a tag other than "XG"
				// nothing further happens, and a non-zero code shows no message.
				if (state.code == 0) {
					if (ActivityTag.equals("XG")) {
						showProgressDialog(getString(R.string.footer_loading_text));
						// updatePhoe runs on a plain thread, and the outcome goes back to handler0
						// so the UI is only touched on the main thread; any exception, including a
						// null Result, is sent as 1601.
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									Result = GalriTraCommon
											.getGalriTraInfo()
											.updatePhoe(
													getLoginInfo().userID,
													getIntent()
															.getStringExtra(
																	"regist_return_countyphone"),
													getIntent()
															.getStringExtra(
																	"regist_return_countypcode"));
									if (Result.mState.code == 0) {
										handler0.sendEmptyMessage(1600);
									} else {
										handler0.sendEmptyMessage(1601);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler0.sendEmptyMessage(1601);
								}
							}
						}.start();
					}
				}
			}
		}

	}

	private void getSafeVerify() {
	}

	private void sendSaveVerify(String code, String phone) {
		// 验证手机号是否可用
		String tmpPhone = phone.trim().replaceAll("\\s*", "");
		checkPhoneNum(tmpPhone, code);
	}

	private void checkPhoneNum(final String finalPhone, final String code) {
		String phone = finalPhone;
		String vname = code;
		// The leading "+" is removed again for callers that pass the raw code.
		if (vname.startsWith("+")) {
			vname = vname.substring(1);
		}
		// An empty number shows a toast and requests nothing, while the countdown already started
		// keeps running.
		if (TextUtils.isEmpty(phone)) {
			int resId = R.string.smssdk_write_mobile_phone;
			if (resId > 0) {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		final String finalCode = vname;
		// The time request runs on the IO scheduler and its result is handled on the main thread.
		// With state 0 the returned time string is encrypted with Key, and if that throws, the
		// error is only printed and no code is requested. A non-zero state shows the server's
		// message, and a network error only hides the dialog.
		RestAPI.getInstance().galriTraService().GetDateTime()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<String>>() {
					@Override
					public void call(ResponseData<String> stringResponseData) {
						hideProgressDialog();
						if (stringResponseData.state.code == 0) {
							String safeValue = null;
							try {
								safeValue = CXAESUtil.encrypt(Key,
										stringResponseData.data);
								qustMessage(finalCode, finalPhone, safeValue);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showToast(stringResponseData.state.message);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hideProgressDialog();
					}
				});

	}

	/**
	 * Key passed to CXAESUtil.encrypt together with the server time in checkPhoneNum.
	 */
	final String Key = "YOUR_AES_KEY";

	protected void qustMessage(String phoneSymbol, String mobile,
			String safeValue) {
		showProgressDialog("");
		showProgressDialog("");
		// Requests the SMS for the number and dial code with the fixed "Android" and 1 arguments.
		// A non-zero state shows the server's message, and a network error only hides the dialog.
		RestAPI.getInstance().galriTraService()
				.SendPhoneCode(mobile, phoneSymbol, "Android", 1)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<String>>() {
					@Override
					public void call(ResponseData<String> stringResponseData) {
						hideProgressDialog();
						if (stringResponseData.state.code != 0) {
							showToast(stringResponseData.state.message);
						}

					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						hideProgressDialog();
					}
				});

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handling; nothing here sends
		// messages, only timeRunnable is posted.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Answers false to the base activity's hook, so this screen is not marked as needing a login.
	 */
	@Override
	protected boolean isLoginRequired() {
		return false;
	}
}
