/*
 * Lets the signed-in user change the phone number stored on their login profile. The cached login
 * fills the field on create. The navigation bar's done button trims and checks the text, posts a
 * loading message to mHandler, then doneEdit sends the edit from a worker thread. The worker
 * reports back only through mHandler messages. Their cases hide the progress dialog and show a
 * toast; on success the screen also sets a RESULT_OK result carrying the new number under
 * "whatsup" and finishes.
 */
package com.galritra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.entity.O2OLoginResult;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

public class O2OProfileEditActivity extends OChatBaseActivity implements
		OnClickListener {

	private Context mContext;
	/**
	 * Loaded once in initComponent; doneEdit sends it with the request and, after a successful
	 * edit, updates this same object.
	 */
	private Login mLogin;

	private EditText TelEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = O2OProfileEditActivity.this;
		setContentView(R.layout.activity_o2_oprofile_edit);
		initComponent();
		setNavigationTitle();
	}

	private void initComponent() {
		mLogin = GalriTraCommon.getLoginResult(mContext);
		TelEdit = (EditText) findViewById(R.id.Tel);
	}

	/**
	 * Must run after initComponent, because it reads TelEdit and mLogin to prefill the field with
	 * the stored phone.
	 */
	private void setNavigationTitle() {
		setNavigationTitle(R.string.profile_full_Tel_edit);
		TelEdit.setHint(R.string.profile_edit_text_Tel);
		TelEdit.setText(mLogin.Phone);
		setNavRightBtnImageRes(R.drawable.done_icon);
		setNavRightBtnVisibility(View.VISIBLE);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled there and the worker in doneEdit reaches the views only through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11113:
				hideProgressDialog();
				showToast(R.string.remark_friend_success);
				finish();
				break;
			case 11818:
				hideProgressDialog();
				showToast(O2OProfileEditActivity.this.getString(R.string.remark_friend_failed));
				break;
			case 11307:
				hideProgressDialog();
				// The failure path in doneEdit sends an empty message, so obj is null here and the
				// timeout text is what gets shown.
				String message = (String) msg.obj;
				if (message == null || message.equals(""))
					message = getString(R.string.timeout);
				showToast(message);
				break;
			case 11306:
				hideProgressDialog();
				showToast(R.string.network_error);
				break;
			case 11112:
				String ldText = (String) msg.obj;
				showProgressDialog(ldText);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onNavRightBtnClick() {
		String whatsup = TelEdit.getText().toString().trim();
		// The check runs on the trimmed text, so input of only spaces is rejected with a prompt
		// and no request or progress dialog starts.
		if (whatsup.equals("")) {
			showToast(R.string.profile_input_Tel);
			return;
		} else {
			// 隐藏软键盘
			hideSoftInput();
			Message pdMsg = new Message();
			pdMsg.obj = getString(R.string.add_more_loading);
			pdMsg.what = 11112;
			mHandler.sendMessage(pdMsg);
			// 保存修改
			doneEdit(whatsup);
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Tel:
			break;
		default:
			break;
		}
	}

	private void doneEdit(final String phone) {
		if (GalriTraCommon.verifyNetwork(mContext)) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// Only the phone argument carries a value; the other profile arguments are
						// passed as null or empty strings.
						O2OLoginResult result = GalriTraCommon.getGalriTraInfo()
								.O2OEditProfile(mLogin, null, phone, "", "", "",
										"", "", "");
						// Success needs a non-null result whose state is non-null with code 0; any
						// other outcome sends the failed message and the screen stays open for
						// another try.
						if (result != null && result.mState != null
								&& result.mState.code == 0) {
							// 更新当前登录信息
							Login login = mLogin;
							// login is the same object as mLogin, so these three fields change the
							// cached login before it is saved, and its uid and user id are then
							// pushed to GalriTraCommon.
							login.Phone = result.o2OLogin.Phone;
							login.Fancy = result.o2OLogin.Fancy;
							login.FaceImage = result.o2OLogin.FaceImage;
							GalriTraCommon.saveLoginResult(mContext, login);
							GalriTraCommon.setUid(mLogin.uid);
							GalriTraCommon.setUserId(mLogin.userID);
							Intent intent = new Intent();
							intent.putExtra("whatsup", phone);
							setResult(RESULT_OK, intent);
							mHandler.sendEmptyMessage(11113);
						} else {
							mHandler.sendEmptyMessage(11818);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						// Only GalriTraException is caught and turned into message 11307.
						mHandler.sendEmptyMessage(11307);
					}
				}
			};
			thread.start();
		} else {
			// With no network, no thread starts; this message hides the progress dialog that
			// onNavRightBtnClick showed just before and shows the network error.
			mHandler.sendEmptyMessage(11306);
		}
	}

}
