/*
 * Abstract bottom-sheet dialog for editing an address together with a country chosen from a pick
 * list. The constructor inflates the layout and wires the listeners. It then reads country names
 * from the countryphone.json asset into str, which the country field's tap handler shows as the
 * list. Subclasses supply both button callbacks, and the confirm path passes them the dialog and
 * both texts so they decide when to dismiss.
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
import com.galritra.util.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CerComAdressDialog {
	/**
	 * Applocation context
	 */
	private Context context = StringsApp.getInstance();;
	private Dialog dlg;
	private LinearLayout layout;

	private Button leftButton;
	private Button rightButton;
	private EditText editText;
	private TextView coutryText;
	private String title = "";
	private String text = "";
	AlertDialog contrydialog;
	private String[] str;
	/**
	 * Views are built first and the names loaded second, both synchronously, so str is ready
	 * before any tap can reach showListdailog.
	 */
	public CerComAdressDialog(Context context) {
		this.context = context;
		showChangeRoomDialog();
		getCountryInforPhone();
	}
	/**
	 * Empty arguments leave the current text in place. Setting the address fires the watcher,
	 * which may enable confirm, so the last line turns it off again; it comes back only when the
	 * user edits the address.
	 */
	public void setContent(String address,String adcountry){
		if(!TextUtils.isEmpty(address)){
			editText.setText(address);
			editText.setSelection(address.length());	
		}
		if(!TextUtils.isEmpty(adcountry)){
			coutryText.setText(adcountry);
		}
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
				R.layout.update_com_adress_dialog, null);
		if (layout == null) {
			return;
		}
		layout.setMinimumWidth(10000);
		leftButton = (Button) layout.findViewById(R.id.input_dialog_btn_left);
		rightButton = (Button) layout.findViewById(R.id.input_dialog_btn_right);
		editText = (EditText) layout.findViewById(R.id.com_dialog_edittext);
		coutryText= (TextView)layout.findViewById(R.id.coutry_name);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only address edits change the button: an empty address disables it, while a
				// non-empty address with no country shown leaves the state unchanged.
				if(StringHelper.isNullOrEmpty(s.toString())){
					rightButton.setEnabled(false);
				}else{
					if(TextUtils.isEmpty(coutryText.getText().toString())){
					}else{
						rightButton.setEnabled(true);						
					}
				}
			}
		});
		
		// If the asset load failed before str was allocated, str is null and this tap does
		// nothing.
		coutryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showListdailog(str);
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
				// Both fields are checked again here, so a tap with an empty address or country is
				// ignored even when the button is enabled.
				if(TextUtils.isEmpty(editText.getText().toString())){
					
				}else if(TextUtils.isEmpty(coutryText.getText().toString())){
					
				}else{
					rightOnClickEvent(dlg,editText.getText().toString(),coutryText.getText().toString());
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
	public abstract void rightOnClickEvent(Dialog dlg,String text,String countryCcode);

	public void show() {
		// Window attributes are applied before the content view is set and the dialog shown.
		// Cancelling by an outside touch or back closes it without calling either callback.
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

	private void showListdailog(final String[] str){
		if (str == null) {
			return;
		}
		
		AlertDialog.Builder build;

		build = new AlertDialog.Builder(context,
				R.style.item_dialog);
		build.setItems(str,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// contrydialog is assigned after this listener is built but before the
						// list can appear, so it is set by the time a click arrives.
						coutryText.setText(str[which]);
						contrydialog.dismiss();
					}
				});
		contrydialog = build.setTitle("").create();
		contrydialog.show();

	}
		/**
		 * Reads the asset line by line into one string; readLine drops the line breaks, which JSON
		 * ignores. It expects a data array of entries with a countryname key and keeps only those
		 * names, in file order.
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
				// The array is sized before the loop, so a bad entry partway through leaves the
				// later slots null. Any failure is only printed.
				str = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);

				    str[i]=jsonObject.getString("countryname");
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			
			}
		}
}
