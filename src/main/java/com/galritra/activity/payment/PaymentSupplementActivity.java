/*
 * Lets the user fill in billing details (names, country, province, city, street, zip, email,
 * phone) one field at a time through an edit dialog, sends them to the server, and on success
 * replaces itself with PaymentTermsActivity, which gets the same extras this screen received.
 * Fields start from a serialized UserPayInfo extra, or only the country comes from the login when
 * that extra is absent. The chosen country decides the rules: judgeCountry sets isCountry, which
 * controls whether province and zip can be edited. judgeButtonAccording then enables Save only
 * when every field required for that case is non-empty. A country change goes out to
 * CountryListActivity and comes back through onActivityResult. The save request's subscription is
 * cancelled before a new save starts and when the activity is destroyed.
 */
package com.galritra.activity.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.UserPayInfo;
import com.galritra.widget.PaymentEditDialog;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PaymentSupplementActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

	/**
	 * The activity itself, used as the Context for dialogs, system services and intents.
	 */
	private Context context = PaymentSupplementActivity.this;

	private LinearLayout payment_surname;

	private LinearLayout payment_name;

	private RelativeLayout payment_country;
	private LinearLayout payment_province;
	private LinearLayout payment_city;
	private LinearLayout payment_street;
	private LinearLayout payment_zipcode;

	private LinearLayout payment_email;

	private LinearLayout payment_phone;

	private TextView payment_surname_tv;
	private TextView payment_name_tv;

	private TextView payment_province_tv;
	private TextView payment_city_tv;
	private TextView payment_street_tv;
	private TextView payment_zipcode_tv;

	private TextView payment_email_tv;

	private TextView payment_phone_tv;

	private Button payment_save;

	/**
	 * These start as "" so the TextViews show empty text when no UserPayInfo extra is given. They
	 * are read only in initView; later edits go into the TextViews.
	 */
	private String surname = "";
	private String name = "";

	private String province = "";
	private String city = "";
	private String street = "";
	private String zipcode = "";
	private String email = "";
	private String phone = "";

	private Login mLogin;
	/* 修改地区请求码 */
	public static final int PROFILE_REGION_REQUEST = 5903;
	private ImageView country_flag;
	/**
	 * Current country code. It is lowercased for the check in judgeCountry and uppercased when
	 * saved. It is replaced by the "code" result from the country list.
	 */
	private String contrycode;
	/**
	 * True only for the codes cn, us and ca. It gates the province and zip dialogs and selects the
	 * stricter eight-field rule in judgeButtonAccording.
	 */
	private boolean isCountry;
	private PaymentEditDialog paymentEditDialog;
	private UserPayInfo userPayInfo;
	/**
	 * Kept so that its extras can be copied onto the PaymentTermsActivity intent after a
	 * successful save.
	 */
	private Intent intent;
	/**
	 * Holds the in-flight save request so it can be cancelled.
	 */
	private Subscription mSubscription;

	@Override
	protected void initView() {
		setNavigationTitle(getString(R.string.payment_title));

		intent = getIntent();
		// May be null when the screen is opened without this extra. In that case only the country
		// is preset, from the login, and the save branch in onClick starts from an empty object.
		userPayInfo = (UserPayInfo) intent.getSerializableExtra("userPayInfo");
		if (userPayInfo != null) {
			surname = userPayInfo.firstName;
			name = userPayInfo.lastName;
			contrycode = userPayInfo.country;
			province = userPayInfo.state;
			city = userPayInfo.city;
			street = userPayInfo.address;
			zipcode = userPayInfo.zip;
			phone = userPayInfo.phone;
			email = userPayInfo.email;
		} else {
			contrycode = getLoginInfo().userCountry;
		}

		payment_surname = (LinearLayout) findViewById(R.id.payment_surname);
		payment_surname_tv = (TextView) findViewById(R.id.payment_surname_tv);
		payment_surname_tv.setText(surname);
		payment_surname.setOnClickListener(this);

		payment_name = (LinearLayout) findViewById(R.id.payment_name);
		payment_name_tv = (TextView) findViewById(R.id.payment_name_tv);
		payment_name_tv.setText(name);
		payment_name.setOnClickListener(this);
		payment_country = (RelativeLayout) findViewById(R.id.payment_country);
		country_flag = (ImageView) findViewById(R.id.country_flag);
		// Converts the code to a country name first, then looks up that name's flag image.
		country_flag.setImageResource(GalritraCenter.getInstance().helper.getImage(GalritraCenter.getInstance().helper.getCountryName(contrycode)));
		payment_country.setOnClickListener(this);
		payment_province = (LinearLayout) findViewById(R.id.payment_province);
		payment_province_tv = (TextView) findViewById(R.id.payment_province_tv);
		payment_province_tv.setText(province);
		payment_province.setOnClickListener(this);

		payment_city = (LinearLayout) findViewById(R.id.payment_city);
		payment_city_tv = (TextView) findViewById(R.id.payment_city_tv);
		payment_city_tv.setText(city);
		payment_city.setOnClickListener(this);

		payment_street = (LinearLayout) findViewById(R.id.payment_street);
		payment_street_tv = (TextView) findViewById(R.id.payment_street_tv);
		payment_street_tv.setText(street);
		payment_street.setOnClickListener(this);

		payment_zipcode = (LinearLayout) findViewById(R.id.payment_zipcode);
		payment_zipcode_tv = (TextView) findViewById(R.id.payment_zipcode_tv);
		payment_zipcode_tv.setText(zipcode);
		payment_zipcode.setOnClickListener(this);

		payment_email = (LinearLayout) findViewById(R.id.payment_email);
		payment_email_tv = (TextView) findViewById(R.id.payment_email_tv);
		payment_email_tv.setText(email);
		payment_email.setOnClickListener(this);

		payment_phone = (LinearLayout) findViewById(R.id.payment_phone);
		payment_phone_tv = (TextView) findViewById(R.id.payment_phone_tv);
		payment_phone_tv.setText(phone);
		payment_phone.setOnClickListener(this);

		payment_save = (Button) findViewById(R.id.payment_save);
		payment_save.setOnClickListener(this);

		// Must run after all views are bound, because it changes payment_province and
		// payment_zipcode. For a country outside cn/us/ca it also clears the province and zip text
		// just loaded from the extra.
		judgeCountry(contrycode);
		// Also reached through judgeCountry. This call sets the button state even when
		// judgeCountry skips its branch because the code is empty.
		judgeButtonAccording();
	}

	@Override
	protected int mainLayout() {
		return R.layout.payment_supplement_main;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.payment_country) {
			Intent intent = new Intent(context, CountryListActivity.class);
			// Passes the current code so the list can use it as the preselection. The string "14"
			// is passed under the "intent" key as it stands.
			intent.putExtra("O2Ocountry", contrycode);
			intent.putExtra("intent", "14");
			startActivityForResult(intent, PROFILE_REGION_REQUEST);

		} else if (id == R.id.payment_surname) {
			// Each field has its own hint text and length limit, which is handed to the dialog.
			// This one allows 64 characters.
			isShowPaymentEditDialog(getString(R.string.payment_surname), getString(R.string.enterprise_name_maxnum), payment_surname_tv, 64);

		} else if (id == R.id.payment_name) {
			isShowPaymentEditDialog(getString(R.string.payment_name), getString(R.string.payment_name_maxnum), payment_name_tv, 128);
		} else if (id == R.id.payment_province) {
			// Province taps are ignored unless isCountry is true. The row is also greyed out in
			// that case.
			if (isCountry) {
				isShowPaymentEditDialog(getString(R.string.payment_province), getString(R.string.payment_fiveth_maxnum), payment_province_tv, 50);
			}
		} else if (id == R.id.payment_city) {
			isShowPaymentEditDialog(getString(R.string.country_label), getString(R.string.payment_fiveth_maxnum), payment_city_tv, 50);
		} else if (id == R.id.payment_street) {
			isShowPaymentEditDialog(getString(R.string.payment_street), getString(R.string.payment_twofive_maxnum), payment_street_tv, 255);
		} else if (id == R.id.payment_zipcode) {
			if (isCountry) {
				isShowPaymentEditDialog(getString(R.string.postcode), getString(R.string.payment_fiveth_maxnum), payment_zipcode_tv, 50);
			}
		} else if (id == R.id.payment_email) {
			isShowPaymentEditDialog(getString(R.string.register_form_label_email), getString(R.string.payment_onetwo_maxnum), payment_email_tv, 126);
		} else if (id == R.id.payment_phone) {
			isShowPaymentEditDialog(getString(R.string.phone), getString(R.string.payment_fiveth_maxnum), payment_phone_tv, 50);
		} else if (id == R.id.payment_save) {
			// Values come from the TextViews, not from the string fields, because dialog edits
			// write only into the TextViews. Without an extra, a new UserPayInfo is created here.
			if (userPayInfo == null) {
				userPayInfo = new UserPayInfo();
			}
			userPayInfo.firstName = payment_surname_tv.getText().toString();
			userPayInfo.lastName = payment_name_tv.getText().toString();
			// Relies on contrycode having been set from the extra, the login or the country list.
			// It is sent uppercased, for example "us" becomes "US".
			userPayInfo.country = contrycode.toUpperCase();
			userPayInfo.state = payment_province_tv.getText().toString();
			userPayInfo.city = payment_city_tv.getText().toString();
			userPayInfo.address = payment_street_tv.getText().toString();
			userPayInfo.zip = payment_zipcode_tv.getText().toString();
			userPayInfo.email = payment_email_tv.getText().toString();
			userPayInfo.phone = payment_phone_tv.getText().toString();
			showProgressDialog(getString(R.string.footer_loading_text));
			// The service takes zip before address, which is not the order in which the fields are
			// filled above.
			Observable<ResponseData<Object>> observable = RestAPI.getInstance().galriTraService().updateUserPayInfo(getLoginInfo().userID, userPayInfo.firstName, userPayInfo.lastName,
					userPayInfo.country, userPayInfo.state, userPayInfo.city, userPayInfo.zip, userPayInfo.address, userPayInfo.email, userPayInfo.phone);
			// Cancels any earlier save still in flight so that only the latest response reaches
			// the callback.
			if (mSubscription != null) {
				mSubscription.unsubscribe();
			}
			mSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Object>>() {
				@Override
				public void call(ResponseData<Object> objectResponseData) {
					hideProgressDialog();
					// State code 0 means success. This screen is closed and the terms screen
					// starts with every extra this one received, such as order_ids and
					// group_buy_activity_id.
					if (objectResponseData.state.code == 0) {
						finish();
						startActivity(new Intent(context, PaymentTermsActivity.class).putExtras(intent));
					} else if (!TextUtils.isEmpty(objectResponseData.state.message)) {
						showToast(objectResponseData.state.message);
					} else {
						showToast(getString(R.string.payment_supplement_error));
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					// A network error only removes the progress dialog. No message is shown and
					// the screen stays open.
					hideProgressDialog();
				}
			});
		}
	}

	/**
	 * Creates a new dialog on each tap, prefilled with the TextView's current text and limited to
	 * maxLength. Cancel closes it without changes. Confirm writes the entered text into the given
	 * TextView and rechecks the Save button.
	 */
	private void isShowPaymentEditDialog(String title, String content_hint, final TextView textview, final int maxLength) {
		paymentEditDialog = new PaymentEditDialog(context, title, content_hint, maxLength) {
			@Override
			public void leftOnClickEvent() {
				dismiss();
			}

			@Override
			public void rightOnClickEvent(Dialog dialog, String content) {
				((InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				textview.setText(content);
				dismiss();
				// Rechecks Save because this field may just have become empty or filled.
				judgeButtonAccording();
			}
		};
		paymentEditDialog.setContent(textview.getText().toString());
		paymentEditDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PROFILE_REGION_REQUEST:
			if (resultCode == RESULT_OK) {
				// The login is read again. The new country is applied only when the stored login
				// has a non-empty userCountry; otherwise the result is ignored.
				mLogin = GalriTraCommon.getLoginResult(context);

				if (mLogin != null && mLogin.userCountry != null && !mLogin.userCountry.equals("")) {

					// The "country" extra is passed straight to getImage, while initView first
					// turns a code into a name. The "code" extra becomes the new code.
					country_flag.setImageResource(GalritraCenter.getInstance().helper.getImage(data.getStringExtra("country")));
					contrycode = data.getStringExtra("code");
					// Switching to a country outside cn/us/ca clears the province and zip that
					// were already entered.
					judgeCountry(contrycode);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For example, "US" becomes "us", which matches, so province and zip become editable. "DE"
	 * matches nothing, so both are cleared and greyed. An empty or null code changes neither
	 * isCountry nor the backgrounds, but the button is still rechecked.
	 */
	private void judgeCountry(String countryCode) {
		if (!TextUtils.isEmpty(countryCode)) {
			String code = countryCode.toLowerCase();
			if (code.equals("cn") || code.equals("us") || code.equals("ca")) {
				payment_province.setBackgroundResource(R.drawable.list_item_bg_state);
				payment_zipcode.setBackgroundResource(R.drawable.list_item_bg_state);
				isCountry = true;
			} else {
				payment_province.setBackgroundResource(R.color.login_header);
				payment_province_tv.setText("");
				payment_zipcode.setBackgroundResource(R.color.login_header);
				payment_zipcode_tv.setText("");
				isCountry = false;
			}
		}
		judgeButtonAccording();
	}

	/**
	 * With isCountry true, all eight fields must be non-empty. Otherwise province and zip are
	 * skipped and six fields must be non-empty.
	 */
	private void judgeButtonAccording() {
		if (isCountry) {
			if (!TextUtils.isEmpty(payment_surname_tv.getText().toString()) && !TextUtils.isEmpty(payment_name_tv.getText().toString())
					&& !TextUtils.isEmpty(payment_province_tv.getText().toString()) && !TextUtils.isEmpty(payment_city_tv.getText().toString())
					&& !TextUtils.isEmpty(payment_street_tv.getText().toString()) && !TextUtils.isEmpty(payment_zipcode_tv.getText().toString())
					&& !TextUtils.isEmpty(payment_email_tv.getText().toString()) && !TextUtils.isEmpty(payment_phone_tv.getText().toString())) {
				payment_save.setEnabled(true);
			} else {
				payment_save.setEnabled(false);
			}
		} else {
			if (!TextUtils.isEmpty(payment_surname_tv.getText().toString()) && !TextUtils.isEmpty(payment_name_tv.getText().toString())
					&& !TextUtils.isEmpty(payment_city_tv.getText().toString()) && !TextUtils.isEmpty(payment_street_tv.getText().toString())
					&& !TextUtils.isEmpty(payment_email_tv.getText().toString()) && !TextUtils.isEmpty(payment_phone_tv.getText().toString())) {
				payment_save.setEnabled(true);
			} else {
				payment_save.setEnabled(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops a late save response from calling finish or startActivity on a
		// destroyed activity.
		if (mSubscription != null)
			mSubscription.unsubscribe();
		super.onDestroy();
	}
}
