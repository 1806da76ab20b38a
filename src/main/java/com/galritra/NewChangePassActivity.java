/*
 * Lets a logged-in user change their password by typing the current password, a new one and a
 * confirmation of it. A focus listener on the current-password field and text watchers on the two
 * new-password fields enable the confirm button only while the current entry matches the password
 * held in getLoginInfo() and both new entries agree. The same listeners show or hide the error
 * labels and the clear icons of each field. Confirm sends the change through RestAPI on an IO
 * thread; on success the new password is copied into the login info, saved, and the screen closes.
 */
package com.galritra;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.activity.SwipeBackActivity;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewChangePassActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private EditText newPassEdit, okNewPassEidt, oldEdit;
	private TextView newPassText, oldPassText;
	private Button confirmbtn;
	/**
	 * Clear icons for the current, new and confirm fields, shown only while their field holds
	 * text.
	 */
	private ImageView firstDel,secDel,thridDel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_changepass_layout);
		setNavigationTitle(R.string.change_password);
		initView();
		viewListen();
	}

	private void initView() {
		newPassText = (TextView) findViewById(R.id.new_pass_text);
		oldPassText = (TextView) findViewById(R.id.old_pass_text);
		newPassEdit = (EditText) findViewById(R.id.new_pass_edit);
		okNewPassEidt = (EditText) findViewById(R.id.new_pass_ok_edit);
		okNewPassEidt.setOnClickListener(this);
		oldEdit = (EditText) findViewById(R.id.old_pass_edit);
		confirmbtn = (Button) findViewById(R.id.confirmbtn);
		confirmbtn.setOnClickListener(this);
		firstDel = (ImageView) this.findViewById(R.id.first_del);
		firstDel.setOnClickListener(this);
		secDel = (ImageView) this.findViewById(R.id.sec_del);
		secDel.setOnClickListener(this);
		thridDel = (ImageView) this.findViewById(R.id.third_del);
		thridDel.setOnClickListener(this);
	}

	private void viewListen() {
		oldEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the current-password field loses focus, so the check happens once
				// the user moves on rather than on every keystroke.
				if (!hasFocus) {
					if (oldEdit.getText().toString()
							.equals(getLoginInfo().password)) {
						oldPassText.setVisibility(View.GONE);
						String new_pass = newPassEdit.getText().toString();
						String ok_new_pass = okNewPassEidt.getText().toString();
						// The button is enabled only if both new fields are non-empty and equal;
						// an empty confirm field keeps it disabled even when the current password
						// is right.
						if (StringHelper.isNullOrEmpty(new_pass)
								|| StringHelper.isNullOrEmpty(ok_new_pass)
								|| !new_pass.equals(ok_new_pass)) {
							confirmbtn.setEnabled(false);
						} else {
							confirmbtn.setEnabled(true);
						}
					} else {
						oldPassText.setVisibility(View.VISIBLE);
					}
					if(StringHelper.isNullOrEmpty(oldEdit.getText().toString())){
						firstDel.setVisibility(View.GONE);
					}else{
						firstDel.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		okNewPassEidt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Validation waits until the confirm entry is as long as the new password; e.g.
				// new "abc123" with confirm "abc12" is skipped, and the sixth character triggers
				// the check.
				if (newPassEdit.getText().length() == s.toString().length()) {
					if (newPassEdit.getText().toString()
							.equals(okNewPassEidt.getText().toString())
							&& oldEdit.getText().toString()
									.equals(getLoginInfo().password)) {
						newPassText.setVisibility(View.GONE);
						confirmbtn.setEnabled(true);
					} else if (oldEdit.getText().toString()
							.equals(getLoginInfo().password)) {
						confirmbtn.setEnabled(false);
						newPassText.setVisibility(View.VISIBLE);
					} else {
						oldPassText.setVisibility(View.VISIBLE);
					}

					if(StringHelper.isNullOrEmpty(okNewPassEidt.getText().toString())){
						thridDel.setVisibility(View.GONE);
					}else{
						thridDel.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		newPassEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Re-checks only once the confirm field has text, so typing the new password first
				// does not flag a mismatch early.
				if (!StringHelper.isNullOrEmpty(okNewPassEidt.getText()
						.toString())) {
					if (newPassEdit.getText().toString()
							.equals(okNewPassEidt.getText().toString())
							&& oldEdit.getText().toString()
									.equals(getLoginInfo().password)) {
						newPassText.setVisibility(View.GONE);
						confirmbtn.setEnabled(true);
					} else {
						confirmbtn.setEnabled(false);
						newPassText.setVisibility(View.VISIBLE);
					}
				}
				if(StringHelper.isNullOrEmpty(newPassEdit.getText().toString())){
					secDel.setVisibility(View.GONE);
				}else{
					secDel.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmbtn:
			// The hint is shown only when both entries are under 6 characters; e.g. new "abc" with
			// confirm "abcdefg" goes on to the equality check.
			if (newPassEdit.getText().toString().length() < 6
					&& okNewPassEidt.getText().toString().length() < 6) {
				showToast(R.string.chang_pass_hint);
			} else if (newPassEdit.getText()
					.toString()
					.equals(okNewPassEidt.getText().toString())) {

				showProgressDialog(getString(R.string.changepass_waiting));
				// The old and new passwords are sent as one value joined by "|", e.g.
				// "abc123|xyz789"; work runs on the IO scheduler and results come back on the main
				// thread so the callbacks can touch views.
				RestAPI
						.getInstance()
						.galriTraService()
						.EditUserInfo(
								"Android",
								getLoginInfo().userID,
								"2",
								oldEdit.getText().toString() + "|"
										+ newPassEdit.getText().toString())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<ResponseData<Login>>() {

							@Override
							public void call(ResponseData<Login> resposeData) {
								hideProgressDialog();
								// A state code of 0 is the success case; the confirm entry equals
								// the new one here because of the equality check above.
								if (resposeData.state.code == 0) {
									getLoginInfo().password = okNewPassEidt
											.getText().toString();
									GalriTraCommon.saveLoginResult(
											NewChangePassActivity.this,
											getLoginInfo());
									finish();
								} else {
									showToast(resposeData.state.message);
								}
							}
						}, new Action1<Throwable>() {

							// Network or parsing failures land here; the dialog is hidden and the
							// throwable's text is shown as is.
							@Override
							public void call(Throwable throwable) {
								hideProgressDialog();
								showToast(throwable.toString());
							}
						});
			} else {
				showToast(R.string.changepass_pass_disaffinity);

			}
			break;
		case R.id.first_del:
			// The current-password field has no text watcher, so firstDel stays visible after
			// clearing until the field next loses focus; the other two clears fire their watchers,
			// which hide their icons.
			oldEdit.setText("");
			break;
		case R.id.sec_del:
			newPassEdit.setText("");
			break;
		case R.id.third_del:
			okNewPassEidt.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
