/*
 * Abstract bottom-sheet dialog for editing a phone number as a dial code plus a local number. Both
 * fields feed one check, setButton, which enables confirm only when both are non-empty. The
 * confirm tap checks them again before handing both to rightOnClickEvent. The constructor does not
 * run getCountryInforPhone, so a caller must run it before setContent for the country-code lookup
 * to find anything.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.entity.CountryPhone;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CerComPhoneDialog {
	/**
	 * Applocation context
	 */
	private Context context = StringsApp.getInstance();
	private Dialog dlg;
	private LinearLayout layout;

	private Button leftButton;
	private Button rightButton;
	private EditText dialCodeText;
	private EditText phoneText;

	private String title = "";
	/**
	 * Filled only by getCountryInforPhone; the map goes from lower-cased country code to
	 * lower-cased phone symbol.
	 */
	List<CountryPhone> countryPhoneList = new ArrayList<CountryPhone>();
	Map<String, String> countryphoneMap = new HashMap<String, String>();
	private String text = "";

	public CerComPhoneDialog(Context context) {
		this.context = context;
		showChangeRoomDialog();
	}

	/**
	 * replace removes every plus sign, so "+86" becomes "86" with the cursor after the 6. A value
	 * taken from the map is inserted as stored, with no stripping.
	 */
	public void setContent(String dialCode, String phone, String comCountryCode) {
		if (!TextUtils.isEmpty(dialCode)) {
			if (dialCode.contains("+")) {
				dialCodeText.setText(dialCode.replace("+", ""));
				dialCodeText.setSelection(dialCode.replace("+", "").length());
			} else {
				dialCodeText.setText(dialCode);
				dialCodeText.setSelection(dialCode.length());
			}
		} else {
			// With no stored dial code, it is looked up by country code; keys are
			// lower-cased at load time, so an upper-case code finds nothing and the field is
			// cleared.
			dialCodeText.setText(countryphoneMap.get(comCountryCode));
		}
		if (!TextUtils.isEmpty(phone)) {
			phoneText.setText(phone);
			phoneText.setSelection(phone.length());
		}
		// Each setText above runs setButton through the watchers and may enable confirm, so this
		// line turns it off until the user edits a field.
		rightButton.setEnabled(false);
	}

	/**
	 * show ChangeRoom dialog
	 */
	private void showChangeRoomDialog() {
		dlg = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(
				R.layout.update_com_phone_dialog, null);
		if (layout == null) {
			return;
		}
		layout.setMinimumWidth(10000);
		leftButton = (Button) layout.findViewById(R.id.input_dialog_btn_left);
		rightButton = (Button) layout.findViewById(R.id.input_dialog_btn_right);
		dialCodeText = (EditText) layout.findViewById(R.id.com_dialog_edittext);

		dialCodeText.addTextChangedListener(new TextWatcher() {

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
				setButton();
			}
		});

		// phoneText must be bound before any text is set on dialCodeText, because setButton reads
		// both fields.
		phoneText = (EditText) layout.findViewById(R.id.com_en_dialog_edittext);

		phoneText.addTextChangedListener(new TextWatcher() {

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
				setButton();
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				leftOnClickEvent();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are checked again, so a tap with either one empty does nothing even
				// if the button is enabled.
				if (TextUtils.isEmpty(dialCodeText.getText().toString())) {

				} else if (TextUtils.isEmpty(phoneText.getText().toString())) {

				} else {
					rightOnClickEvent(dlg, dialCodeText.getText().toString(),
							phoneText.getText().toString());
				}
			}

		});
	}

	/**
	 * left button onclick event
	 */
	public abstract void leftOnClickEvent();

	/**
	 * setting sure onclick event
	 */
	public abstract void rightOnClickEvent(Dialog dlg, String dialcode,
			String phone);

	/**
	 * Unlike setContent, this writes both values as given, keeping any plus sign, and does not
	 * disable confirm afterwards. The watchers therefore leave it enabled whenever both fields end
	 * up non-empty.
	 */
	public void setPhone(String comCountryCode, String comPhone) {

		dialCodeText.setText(comCountryCode);
		phoneText.setText(comPhone);
	}

	/**
	 * Called from both watchers, so a change to either field re-evaluates the pair: an empty dial
	 * code or an empty number disables confirm.
	 */
	private void setButton() {
		if (TextUtils.isEmpty(dialCodeText.getText().toString())) {
			rightButton.setEnabled(false);
		} else if (TextUtils.isEmpty(phoneText.getText().toString())) {
			rightButton.setEnabled(false);
		} else {
			rightButton.setEnabled(true);
		}

	}

	/**
	 * Window attributes are applied before the content view is set, and cancelling by an outside
	 * touch or back closes the dialog without calling either callback.
	 */
	public void show() {
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);// 点击边界是否消失
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	public void dismiss() {
		dlg.dismiss();
	}

	/**
	 * Parses the same asset shape, a data array, but keeps three lower-cased fields per entry. A
	 * repeated country code overwrites the earlier map value, while the list keeps both entries.
	 */
	public void getCountryInforPhone() {
		try {

			AssetManager am = context.getResources().getAssets();
			InputStream is = am.open("countryphone.json");

			InputStreamReader streamReader = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(streamReader);
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			JSONObject jsonObject = new JSONObject(builder.toString());
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				CountryPhone productCategory = new CountryPhone();
				productCategory.country = (jsonObject.getString("countryname"))
						.toLowerCase();
				productCategory.countryID = (jsonObject.getString(
						"countrycode")).toLowerCase();
				productCategory.Phone = (jsonObject.getString("phonesymbol"))
						.toLowerCase();
				countryphoneMap.put(productCategory.countryID,
						productCategory.Phone);
				countryPhoneList.add(productCategory);
			}

		} catch (Exception e) {
			// Only printed, so the entries parsed before the failure stay in the list and the map.
			e.printStackTrace();

		}
	}
}
