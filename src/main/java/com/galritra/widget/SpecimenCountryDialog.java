/*
 * A bottom-anchored dialog for choosing a country from a list loaded from the countryphone.json
 * asset and entering text in an edit field. Tapping the country label opens a picker over the
 * loaded names. The chosen name goes into the label, and a watcher on the label enables the field
 * and the right button only while a country is set. Subclasses receive the left click, and the
 * right click with the dialog, the field text and the country text. The dialog is closed through
 * dismiss().
 */
package com.galritra.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SpecimenCountryDialog {


	private LinearLayout layout_2;
	private Context context = StringsApp.getInstance();
	private Button leftButton;
	private Button rightButton;
	private String title = "";
	private String text = "";
	private String[] str;
	private TextView coutryText;
	private EditText editText;
	AlertDialog contrydialog;
	
	/**
	 * The view has to be built before the names load, although the names are only needed when the
	 * label is tapped.
	 */
	public SpecimenCountryDialog(Context context ) {
		this.context = context;
		showChangeRoomDialog();
		getCountryInforPhone();
	}
	
	private Dialog dlg;

	private void showChangeRoomDialog() {
		dlg = new Dialog(context,R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layout_2 = (LinearLayout) inflater.inflate(R.layout.specimen_country_dialog_layout, null);
		if(layout_2 == null) return;
		// A very large minimum width makes the layout stretch to the full width available to it.
		layout_2.setMinimumWidth(10000);
		leftButton =  (Button) layout_2.findViewById(R.id.input_dialog_btn_left);
		rightButton =  (Button) layout_2.findViewById(R.id.input_dialog_btn_right);
		coutryText  = (TextView) layout_2.findViewById(R.id.com_dialog_text);
		editText =  (EditText) layout_2.findViewById(R.id.com_en_dialog_edittext);
		
		coutryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showListdailog(str);
				
			}
		});
		// The watcher reacts only to changes, so the enabled state before the first country is set
		// comes from the layout.
		coutryText.addTextChangedListener(new TextWatcher() {
		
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
				if (TextUtils.isEmpty(s.toString())) {
					editText.setEnabled(false);
					rightButton.setEnabled(false);
				} else {
					editText.setEnabled(true);
					rightButton.setEnabled(true);
				}
				
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftOnClickEvent();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the left button, this one does not dismiss the dialog. The subclass can
				// close it through the dialog argument or dismiss().
				rightOnClickEvent(dlg,editText.getText().toString(),coutryText.getText().toString());
			}
		});
	}

	public void show() {
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout_2);
		dlg.show();
	}

	public abstract void leftOnClickEvent();

	public abstract void rightOnClickEvent(Dialog dialog, String edittext, String spanner);

	public void dismiss() {
		dlg.dismiss();
	
	}

	/**
	 * Does nothing until getCountryInforPhone has filled str. Choosing an item sets the label,
	 * which fires the watcher and enables the controls.
	 */
	private void showListdailog(final String[] str) {
		if(str == null) return;
		contrydialog = new AlertDialog.Builder(context,R.style.item_dialog)
				.setItems(str, new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						coutryText.setText(str[which]);
						contrydialog.dismiss();
					}
				}).setTitle("").create();
				contrydialog.show();
		
	}
	
	/**
	 * A non-empty country enables the edit field and the right button through the label's watcher.
	 */
	public void setText(String country,String text)
	{
		coutryText.setText(country);
		editText.setText(text);

	}

	/**
	 * Reads the whole asset, joining lines without separators, which JSON parsing tolerates. It
	 * expects an object whose "data" array holds objects with a "countryname" string. Any failure
	 * is printed. A failure before the array is sized leaves str null, and a failure mid-loop
	 * leaves the remaining entries null.
	 */
	public void getCountryInforPhone() {
		try {
			AssetManager assestMg = context.getResources().getAssets();
			InputStream inputStream = assestMg.open("countryphone.json");
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			JSONObject jsonObject = new JSONObject(builder.toString());
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			str = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String mycountry = object.getString("countryname");
				str[i] = mycountry;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
