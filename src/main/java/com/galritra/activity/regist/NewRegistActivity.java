/*
 * Signs up with an e-mail, a password and an optional invite code through a request on the io
 * scheduler, answered on the main thread. Success opens LoginActivity with the same e-mail and
 * password and closes this screen. A refusal shows the server's message or a general failure, and
 * errors go to ActionThrowable. Every move to the log-in screen goes through toLogin, which also
 * finishes this one.
 */
package com.galritra.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.login.LoginActivity;
import com.galritra.entity.UserEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Sign-up by e-mail, with a way on to the log-in screen. A new account is logged in at once
 * (LoginActivity with its user name and password). A forced log-out ("forceQuit") goes straight on
 * to the log-in screen, which tells the user why.
 */
public class NewRegistActivity extends OChatBaseActivity {
	/** The user type of accounts that this (buyer) app signs up. */
	private static final int USER_TYPE = 2;

	private EditText emailEdit;
	private EditText passwordEdit;
	private EditText inviteCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A forced log-out is passed on before any layout is set, with the flag kept so the log-in
		// screen can show it.
		if (getIntent().getBooleanExtra("forceQuit", false)) {
			toLogin(new Intent(this, LoginActivity.class).putExtra("forceQuit", true));
			return;
		}
		setContentView(R.layout.activity_new_regist);
		setNavigationTitle(R.string.register_now);
		emailEdit = (EditText) findViewById(R.id.regist_email);
		passwordEdit = (EditText) findViewById(R.id.regist_password);
		inviteCodeEdit = (EditText) findViewById(R.id.regist_invite_code);
		findViewById(R.id.regist_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		findViewById(R.id.regist_to_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toLogin(new Intent(NewRegistActivity.this, LoginActivity.class));
			}
		});
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	/**
	 * Starts the given log-in intent and finishes, so Back does not return to the sign-up form.
	 */
	private void toLogin(Intent intent) {
		startActivity(intent);
		finish();
	}

	private void register() {
		final String email = emailEdit.getText().toString().trim();
		// The password is not trimmed, so spaces count as characters and reach the server as
		// typed.
		final String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(email)) {
			showToast(R.string.register_form_label_email);
			return;
		}
		// Fewer than six characters are refused: "abc12" has five.
		if (password.length() < 6) {
			showToast(R.string.password_length_error);
			return;
		}
		showCanCloseProgressDialog(getString(R.string.register_now));
		compositeSubscription.add(RestAPI.getInstance().galriTraService()
				.RegisterByEMail(email, password, inviteCodeEdit.getText().toString().trim(), "Android", USER_TYPE)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<UserEntity>>() {
					@Override
					public void call(ResponseData<UserEntity> response) {
						// A state code of 0 means the account was created, and the e-mail serves
						// as its user name for logging in.
						if (response.state.code == 0) {
							toLogin(new Intent(NewRegistActivity.this, LoginActivity.class)
									.putExtra("username", email).putExtra("password", password));
						} else {
							showToast(TextUtils.isEmpty(response.state.message)
									? getString(R.string.operate_failed) : response.state.message);
						}
					}
				}, new ActionThrowable()));
	}
}
