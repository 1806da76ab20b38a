/*
 * Runs a password-change form. When the old-password field loses focus, its text is compared with
 * the stored login password, which shows a right or wrong marker and enables the confirm button. A
 * title checkbox switches all three fields between masked and visible input. Confirm repeats the
 * checks in order and sends ChangePassword with the user name, the old and new passwords and the
 * language. A non-empty reply is taken as success, saves the new password locally and closes the
 * screen.
 */
package com.galritra.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

import java.io.UnsupportedEncodingException;

public class ChangePassActivity extends SwipeBackActivity implements OnClickListener {

	private TextView TitleName;
	private ImageView TitleRightbtn;

	private CheckBox ShowPass;
	private EditText oldPass, newPassword1, newPassword2;
	private TextView passWrong;
	private Button confirmbtn;
	private LinearLayout linearLayout;
	private ImageView PassFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chang_password);
		initview();
	}

	public void initview() {
		TitleName = (TextView) findViewById(R.id.o2oheader_title_text);
		TitleName.setText(getString(R.string.setting_pass_title));
		ShowPass = (CheckBox) findViewById(R.id.title_show_pass);
		ShowPass.setVisibility(View.VISIBLE);
		TitleRightbtn = (ImageView) findViewById(R.id.header_arrow_img);
		passWrong = (TextView) findViewById(R.id.hint_pass_wrong);
		confirmbtn = (Button) findViewById(R.id.confirmbtn);
		// Stays disabled until the focus check on the old password passes.
		confirmbtn.setEnabled(false);
		confirmbtn.setOnClickListener(this);
		PassFlag = (ImageView) findViewById(R.id.pass_flag);
		TitleRightbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		oldPass = (EditText) findViewById(R.id.old_pass);
		linearLayout = (LinearLayout) findViewById(R.id.mainlayout);
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GalritraCenter.getInstance().helper.hidekeybo(oldPass);
			}
		});
		oldPass.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus loss there are three cases. An empty field hides both hints and
				// disables confirm, a mismatch shows the wrong marker and text, and a match shows
				// the right marker and enables confirm.
				if (!hasFocus) {
					if (oldPass.getText().toString().equals("")) {
						passWrong.setVisibility(View.INVISIBLE);
						PassFlag.setVisibility(View.GONE);
						confirmbtn.setEnabled(false);
					} else if (!oldPass.getText().toString().equals(getLoginInfo().password)) {
						PassFlag.setBackgroundResource(R.drawable.cuowu);
						passWrong.setVisibility(View.VISIBLE);
						PassFlag.setVisibility(View.VISIBLE);
						confirmbtn.setEnabled(false);
					} else {
						passWrong.setVisibility(View.INVISIBLE);
						PassFlag.setVisibility(View.VISIBLE);
						PassFlag.setBackgroundResource(R.drawable.zhengque);
						confirmbtn.setEnabled(true);
					}
				} else {
					// While the field has focus, both hints are hidden so stale results do not
					// show during editing.
					passWrong.setVisibility(View.INVISIBLE);
					PassFlag.setVisibility(View.INVISIBLE);
				}

			}
		});
		newPassword1 = (EditText) findViewById(R.id.newpassword1);
		newPassword2 = (EditText) findViewById(R.id.newpassword2);
		ShowPass.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked switches all three fields to visible-password input. Unchecked switches
				// them back to masked text input.
				if (isChecked) {
					oldPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newPassword1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					oldPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					newPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					newPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The checks run in this order, and the first one that fails shows its toast and sends
		// nothing. The new passwords must be non-empty and equal to each other.
		if (oldPass.getText().toString().equals("")) {
			showToast(R.string.enter_old);
		} else if (!oldPass.getText().toString().equals(getLoginInfo().password)) {
			showToast(R.string.worng_pass);
		} else if (newPassword1.getText().toString().equals("")) {
			showToast(R.string.new_pass);
		} else if (newPassword2.getText().toString().equals("")) {
			showToast(R.string.replay_pass);
		} else if (!newPassword2.getText().toString().equals(newPassword1.getText().toString())) {
			showToast(R.string.changepass_pass_disaffinity);
		} else {
			new AsyncTask<Object, Object, String>() {
				@Override
				protected void onPostExecute(String s) {
					super.onPostExecute(s);
					hideProgressDialog();
					// Only a non-null, non-empty reply counts as success. A null reply from a
					// caught exception just closes the dialog with no message.
					if(!StringHelper.isNullOrEmpty(s)){
						showToast(R.string.changepass_succeed);
						// The stored password is replaced so that later old-password comparisons
						// use the new value.
						getLoginInfo().password = newPassword1.getText().toString();
						GalriTraCommon.saveLoginResult(ChangePassActivity.this, getLoginInfo());
						finish();
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showProgressDialog(getString(R.string.changepass_waiting));
				}

				@Override
				protected String doInBackground(Object[] params) throws UnsupportedEncodingException {
					String result = null;
					try {
						result = GalriTraCommon.getGalriTraInfo().
								ChangePassword(getLoginInfo().userName,
										oldPass.getText().toString(),
										newPassword1.getText().toString(), getLanguage());
					} catch (GalriTraException e) {
						// result stays null, so onPostExecute does not report success.
					}
					return result;
				}

			}.execute();
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}
}
