/*
 * Prefills the field with the current name, then sends the trimmed new name with the user id
 * through UpdateTask and reacts in onPostExecute. Only a state with code 0 counts as success: the
 * saved login gets the name and the screen answers RESULT_OK. Otherwise the server's error text,
 * or a general failure, is shown and the screen stays open.
 */
package com.galritra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.Login;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;

/**
 * Sets the user's name: sends it to the server and, when accepted, keeps it in the saved login
 * and answers RESULT_OK.
 */
public class UpdateUserNameActivity extends SwipeBackActivity {
	private EditText userNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_name);
		setNavigationTitle(R.string.input_user_name);
		userNameEdit = (EditText) findViewById(R.id.update_user_name_edit);
		Login login = getNewLoginInfo();
		if (login != null && login.userName != null) {
			userNameEdit.setText(login.userName);
		}
		findViewById(R.id.update_user_name_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = userNameEdit.getText().toString().trim();
				// A name made only of spaces trims to empty and is refused before any request.
				if (TextUtils.isEmpty(name)) {
					showToast(R.string.input_user_name);
					return;
				}
				new UpdateTask(name).execute();
			}
		});
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	private class UpdateTask extends AsyncTask<Object, Object, GalriTraState> {
		private final String name;

		UpdateTask(String name) {
			this.name = name;
		}

		@Override
		protected GalriTraState doInBackground(Object... params) throws Exception {
			return GalriTraCommon.getGalriTraInfo().updateUserName(name, GalriTraCommon.getUserId(UpdateUserNameActivity.this));
		}

		@Override
		protected void onPostExecute(GalriTraState state) {
			if (state != null && state.code == 0) {
				// The saved login is read again here rather than kept from onCreate, and it is
				// changed only if one is still stored.
				Login login = GalriTraCommon.getLoginResult(UpdateUserNameActivity.this);
				if (login != null) {
					login.userName = name;
					GalriTraCommon.saveLoginResult(UpdateUserNameActivity.this, login);
				}
				setResult(RESULT_OK);
				finish();
			} else if (state != null && !TextUtils.isEmpty(state.errorMsg)) {
				showToast(state.errorMsg);
			} else {
				showToast(R.string.operate_failed);
			}
		}
	}
}
