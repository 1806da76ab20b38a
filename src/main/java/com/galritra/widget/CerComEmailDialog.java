/*
 * Abstract bottom-sheet dialog with a company-name field, an email field and two buttons whose
 * taps go to subclass callbacks. The constructor inflates update_com_email_dialog and wires the
 * buttons; setContent fills the fields and show displays the dialog.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.StringsApp;

public abstract class CerComEmailDialog {
	/**
	 * Applocation context
	 */
	private Context context = StringsApp.getInstance();;
	private Dialog dlg;
	private LinearLayout layout;

	private Button leftButton;
	private Button rightButton;
	private EditText companyNameEdit;
	private EditText emailEdit;
	private String title = "";
	private String text = "";

	public CerComEmailDialog(Context context) {
		this.context = context;
		this.title = title;
		showChangeRoomDialog();
	}
	/**
	 * Nothing is checked or disabled here: both values are written straight into the fields, and
	 * the confirm button keeps whatever state the layout gives it.
	 */
	public void setContent(String comName,String renEmail){
			companyNameEdit.setText(comName);
			emailEdit.setText(renEmail);
	}
	/**
	 * show ChangeRoom dialog
	 */
	private void showChangeRoomDialog() {
		dlg = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(
				R.layout.update_com_email_dialog, null);
		if (layout == null) {
			return;
		}
		layout.setMinimumWidth(10000);
		leftButton = (Button) layout.findViewById(R.id.input_dialog_btn_left);
		rightButton = (Button) layout.findViewById(R.id.input_dialog_btn_right);
		companyNameEdit = (EditText) layout.findViewById(R.id.com_dialog_edittext);
		emailEdit = (EditText) layout.findViewById(R.id.com_en_dialog_edittext);

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				leftOnClickEvent();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm tap forwards both fields unvalidated, even when empty. The company
				// name arrives as the second argument and the email as the third, whatever the
				// parameter names say.
				rightOnClickEvent(dlg,companyNameEdit.getText().toString(),emailEdit.getText().toString());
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
	public abstract void rightOnClickEvent(Dialog dlg,String cemail,String remail);

	/**
	 * Cancelling by an outside touch or back closes the dialog without calling either callback.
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
