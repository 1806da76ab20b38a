/*
 * Abstract bottom-sheet dialog for editing a single name field. A text watcher keeps the confirm
 * button enabled only while the field is non-empty, and taps go to subclass callbacks, with
 * confirm passing the dialog and the current text. setContent pre-fills the field after
 * construction, and show displays it.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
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
import com.galritra.util.StringHelper;

public abstract class CerComNameDialog {
	/**
	 * Applocation context
	 */
	private Context context = StringsApp.getInstance();;
	private Dialog dlg;
	private LinearLayout layout;

	private Button leftButton;
	private Button rightButton;
	private EditText editText;
	private String title = "";
	private String text = "";

	public CerComNameDialog(Context context) {
		this.context = context;
		showChangeRoomDialog();
	}
	/**
	 * With "Acme", setText fires the watcher, which enables confirm, and the cursor moves to index
	 * 4. The last line then disables confirm again, so the user must edit before confirming. A
	 * null or empty name leaves the field as it was.
	 */
	public void setContent(String comName){
			if(!StringHelper.isNullOrEmpty(comName)){
				editText.setText(comName);
				editText.setSelection(comName.length());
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
		layout = (LinearLayout) inflater.inflate(R.layout.update_com_name_dialog, null);
		if (layout == null) {
			return;
		}
		layout.setMinimumWidth(10000);
		leftButton = (Button) layout.findViewById(R.id.input_dialog_btn_left);
		rightButton = (Button) layout.findViewById(R.id.input_dialog_btn_right);
		editText = (EditText) layout.findViewById(R.id.com_dialog_edittext);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including programmatic setText, so the button always
				// reflects whether the field has text.
				if(StringHelper.isNullOrEmpty(s.toString())){
					rightButton.setEnabled(false);
				}else{
					rightButton.setEnabled(true);						
				}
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
				// There is no check here; confirm relies on the watcher having disabled the button
				// while the field is empty.
				rightOnClickEvent(dlg,editText.getText().toString());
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
	public abstract void rightOnClickEvent(Dialog dlg,String name);
	/**
	 * Window attributes are applied before the content view is set, and outside-touch or back
	 * cancelling closes the dialog without calling either callback.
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

}
