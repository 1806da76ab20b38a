/*
 * Lets a user who forgot the password enter an email, look the account up on a worker thread, and
 * continue to EmailForgetPassPhoneActivity with the found UserID. The thread stores the raw reply
 * in Data and posts EMAIL. The handler parses it on the main thread and shows a toast instead when
 * the code is not zero.
 */
package com.galritra.activity.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;

public class EmailForgetPassActivity extends GalritraBaseSwipeActivity {

	private EditText email_edit;
	private Button confirmbtn;
	private static final int EMAIL = 1;
	/**
	 * Raw reply, written by the worker thread and read by handler after the EMAIL message.
	 */
	private String Data;

	private Context context = EmailForgetPassActivity.this;

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	@Override
	protected void initView() {
		setNavigationTitle(getString(R.string.get_pass));

		email_edit = (EditText) findViewById(R.id.email_edit);
		confirmbtn = (Button) findViewById(R.id.confirmbtn);
		email_edit.addTextChangedListener(new TextWatcher() {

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
				// Confirm is disabled whenever the field is emptied and re-enabled as soon as it
				// has text.
				if (TextUtils.isEmpty(s.toString())) {
					confirmbtn.setEnabled(false);
				} else {
					confirmbtn.setEnabled(true);
				}
			}
		});

		confirmbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The text is sent as typed, without trimming or format checks.
				GetUserInfoByEmail(
						email_edit.getText().toString()
						);
			}
		});

	}

	@Override
	protected int mainLayout() {
		return R.layout.email_forget_pass_main;
	}

	private void GetUserInfoByEmail(final String email) {

		showProgressDialog(getString(R.string.footer_loading_text));
		new Thread() {
			public void run() {
				try {
					Data = GalriTraCommon.getGalriTraInfo()
							.GetUserInfoByEmail(email);

				} catch (Exception e) {
					e.printStackTrace();
					Data = null;
				}
				// Sent even when the request throws, so the progress dialog always closes; Data
				// is then null.
				handler.sendEmptyMessage(EMAIL);
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case EMAIL:
				hideProgressDialog();

				OstateNomalEntity entity = new OstateNomalEntity(Data);
				// Any nonzero code shows a toast and leaves the user on this screen.
				if (entity.code != 0) {
					showToast(getString(R.string.email_back_ok));
					return;
				}
				Intent intent = new Intent(context,
						EmailForgetPassPhoneActivity.class);
				// The UserID from the reply's data object is passed on to the next screen.
				intent.putExtra("UserID", entity.data.optString("UserID"));
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	};

}
