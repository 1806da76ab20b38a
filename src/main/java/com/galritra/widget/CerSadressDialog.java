/*
 * Abstract bottom-sheet dialog for editing a single text value from update_com_sadree_dialog. A
 * watcher enables confirm only while the field has text, and confirm passes the dialog and that
 * text to the subclass. setContent pre-fills the field after construction, and show displays it.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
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
import com.galritra.util.StringHelper;

public abstract class CerSadressDialog {
	/**
	 * Applocation context
	 */
	private Context context = StringsApp.getInstance();
	private Dialog dlg;
	private LinearLayout layout;

	private Button leftButton;
	private Button rightButton;
	private EditText editText;
	private String title = "";
	private String text = "";

	public CerSadressDialog(Context context) {
		this.context = context;
		this.title = title;
		showChangeRoomDialog();
	}
	/**
	 * An empty value leaves the field as it was. A non-empty one is set with the cursor at its
	 * end, which fires the watcher and may enable confirm. The last line disables confirm in both
	 * cases, so the user must edit before confirming.
	 */
	public void setContent(String comOradress){
		if(TextUtils.isEmpty(comOradress)){
			
		}else{
			editText.setText(comOradress);
			editText.setSelection(comOradress.length());			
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
				R.layout.update_com_sadree_dialog, null);
		if (layout == null) {
			return;
		}
		layout.setMinimumWidth(10000);
		leftButton = (Button) layout.findViewById(R.id.input_dialog_btn_left);
		rightButton = (Button) layout.findViewById(R.id.input_dialog_btn_right);
		editText = (EditText) layout.findViewById(R.id.com_dialog_edittext);
		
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
				// Runs on every edit, including programmatic setText, so confirm always tracks
				// whether the field has text.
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
				// There is no check here; confirm relies on the watcher keeping the button
				// disabled while the field is empty.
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
	public abstract void rightOnClickEvent(Dialog dlg,String ome);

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
