/*
 * Two buttons share one path: both read the zone and the number, check them and the network, then
 * call the server on a new thread. The thread posts the raw reply to the handler as CODE_SENT or
 * BIND_DONE. The handler parses it and, once a number is bound, saves it into the login and
 * returns it. The zone comes from the saved login or from RegistCountyActivity.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.RegistCountyActivity;
import com.galritra.entity.CountryPhone;
import com.galritra.entity.Login;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;

/**
 * Binds a new mobile number to the account: pick the country, send a code to the number, enter
 * it. On success the stored login gets the number and the caller gets it as "phone".
 */
public class UpdatePhone extends GalritraBaseSwipeActivity implements View.OnClickListener {
	private static final int COUNTRY_REQUEST = 101;
	private static final int CODE_SENT = 1;
	private static final int BIND_DONE = 2;
	private TextView countryText;
	private EditText phoneEdit;
	private EditText codeEdit;
	private String zone = "";
	private String phone = "";

	@Override
	protected int mainLayout() {
		return R.layout.update_phone_layout;
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	@Override
	protected void initView() {
		setNavigationTitle(getString(R.string.phone_number));
		countryText = (TextView) findViewById(R.id.country_text);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		Login login = getLoginInfo();
		if (login != null && !TextUtils.isEmpty(login.phonesymbol)) {
			zone = login.phonesymbol;
			countryText.setText(zone);
		}
		countryText.setOnClickListener(this);
		((Button) findViewById(R.id.send_code_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.confirmbtn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.country_text) {
			startActivityForResult(new Intent(this, RegistCountyActivity.class), COUNTRY_REQUEST);
			return;
		}
		// Removes every space, inside the number too: "138 0013 8000" becomes "13800138000".
		final String number = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
		final String code = codeEdit.getText().toString().trim();
		// The zone and the number are needed for both buttons, the code only for confirming.
		if (TextUtils.isEmpty(zone) || TextUtils.isEmpty(number) || (id == R.id.confirmbtn && TextUtils.isEmpty(code))) {
			showToast(R.string.no_empty);
			return;
		}
		if (!GalriTraCommon.verifyNetwork(this)) {
			showToast(R.string.network_error);
			return;
		}
		final boolean send = id == R.id.send_code_btn;
		final String userId = getLoginInfo().userID;
		// The server gets the zone without its plus, so "+86" is sent as "86", while the saved
		// login keeps "+86".
		final String plainZone = zone.startsWith("+") ? zone.substring(1) : zone;
		// Kept for the handler, which runs after this method has returned and saves the number
		// that was bound.
		phone = number;
		showProgressDialog(getString(R.string.footer_loading_text));
		new Thread() {
			public void run() {
				// Stays null when the call throws; the handler still receives the message, so the
				// progress dialog closes.
				String result = null;
				try {
					result = send
							? GalriTraCommon.getGalriTraInfo().CheckPhoneAndSendSanto(userId, number, plainZone, "Android")
							: GalriTraCommon.getGalriTraInfo().CheckValidateCodeSantoBindPhone(userId, plainZone, number, code);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(send ? CODE_SENT : BIND_DONE, result));
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgressDialog();
			OstateNomalEntity entity = new OstateNomalEntity((String) msg.obj);
			// A non-zero code means refusal, and the server's message is shown when it has one.
			if (entity.code != 0) {
				showToast(TextUtils.isEmpty(entity.message) ? getString(R.string.operate_failed) : entity.message);
				return;
			}
			if (msg.what == CODE_SENT) {
				showToast(R.string.message_sent);
			} else {
				Login login = getLoginInfo();
				login.Phone = phone;
				login.phonesymbol = zone;
				GalriTraCommon.saveLoginResult(UpdatePhone.this, login);
				Intent data = new Intent();
				// The caller gets the zone and the number together: "+86" and "13800138000" give
				// "+8613800138000".
				data.putExtra("phone", zone + phone);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COUNTRY_REQUEST && resultCode == RESULT_OK && data != null) {
			CountryPhone country = (CountryPhone) data.getSerializableExtra("regist_return_county");
			zone = country.Phone;
			// Shows the country name without a leading "#", followed by the zone in brackets, as
			// in "Name(+86)".
			countryText.setText((country.country.startsWith("#") ? country.country.substring(1) : country.country) + "(" + zone + ")");
		}
	}
}
