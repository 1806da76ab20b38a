/*
 * A popup with a title, one text field and two buttons, built as soon as the object is
 * constructed. Subclasses get the field's text through the two abstract click callbacks. Each
 * button calls its callback and then dismisses the dialog. The right button also clears the field.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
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
import com.galritra.app.GalritraCenter;
import com.galritra.util.StringHelper;

public abstract  class SecInputDialog {
	
	private LinearLayout layout_2;
	/**
	 * The default application context is replaced by each constructor's argument.
	 */
	private Context context = StringsApp.getInstance();
	private EditText editText;
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private String title = "";
	private String text = "";

	/**
	 * Resolves the string resource id into the title text.
	 */
	public SecInputDialog(Context context, int str) {
		this.context = context;
		this.title = context.getResources().getString(str);
		showChangeRoomDialog();
	}
	public SecInputDialog(Context context, String str ) {
		this.context = context;
		this.title = str;
		showChangeRoomDialog();
	}
	
	private Dialog dlg;

	private void showChangeRoomDialog() {
		dlg = new Dialog(context,R.style.SEC_MMThem_DataSheet);
		LayoutInflater inflater = LayoutInflater.from(context);
		layout_2 = (LinearLayout) inflater.inflate(R.layout.input_dialog, null);
		// If inflation returns null, the views and listeners stay unset, and later calls to show
		// or setText would fail on them.
		if(layout_2 == null) return;
		
		titleView =  (TextView) layout_2.findViewById(R.id.input_dialog_title);
		leftButton =  (Button) layout_2.findViewById(R.id.input_dialog_btn_left);
		rightButton =  (Button) layout_2.findViewById(R.id.input_dialog_btn_right);
		editText =  (EditText) layout_2.findViewById(R.id.input_dialog_edittext);
		editText.setFilters(new InputFilter[] {GalritraCenter.getInstance().helper.getfilter(20)});
		if(StringHelper.isNullOrEmpty(title))
		{
			titleView.setText("");
		}	
		else
		{
			titleView.setText(title);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read before dismissal and is left in the field, unlike the right
				// button.
				leftOnClickEvent(dlg,editText.getText().toString());
				dlg.dismiss();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightOnClickEvent(dlg,editText.getText().toString());
				editText.setText("");
				dlg.dismiss();
				
			}
		});
	}

	/**
	 * The content view is attached only here, so show must be called before the dialog displays
	 * anything.
	 */
	public void show() {
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.CENTER_VERTICAL;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);

		dlg.setContentView(layout_2);
		dlg.show();
	}
	
	/**
	 * Null or empty input is ignored, so this cannot clear the field.
	 */
	public void setText(String text)
	{
		if(!StringHelper.isNullOrEmpty(text))
			editText.setText(text);
	}
	
	public EditText getEditText(){
		return editText;
	}	
	
	public abstract void leftOnClickEvent(Dialog dialog, String rName);

	public abstract void rightOnClickEvent(Dialog dialog, String rName);

}
