/*
 * Abstract one-field edit dialog anchored to the bottom of the screen; subclasses supply the
 * cancel (left) and confirm (right) actions. The constructor builds the whole dialog at once from
 * title, hint and maxlengs, and show attaches the layout and displays it. The confirm button is
 * enabled only while the field holds text. Phone and postcode titles limit input to digits, and an
 * email title must match checkEmail before rightOnClickEvent gets the text.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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

import java.util.regex.Pattern;

public abstract class PaymentEditDialog {
	/**
	 * Replaced by the constructor's context before the dialog is built.
	 */
	private Context context=StringsApp.getInstance();
	private Dialog dlg;
	private String title="";//修改信息条目
	private String hint="";//hint信息
	private int maxlengs;//允许的最大长度
	
	private String checkEmail = "[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-zA-Z0-9]+";
	private Pattern regex ;
	
	public PaymentEditDialog(Context context, String title,String hint,int maxlengs) {
		this.context = context;
		this.title = title;
		this.hint = hint;
		this.maxlengs = maxlengs;
		buildDialog();
	}

	/**
	 * slayout 布局
	 */
	private LinearLayout layout;
	/**
	 * 按键:取消
	 */
	private Button leftButton;
	/**
	 * 按键:确定
	 */
	private Button rightButton;	

	private TextView com_dialog_title;
	private EditText editText;
	
	/**
	 * setText fires the watcher, which enables confirm for non-empty text. The later call disables
	 * it again, so confirm stays off until the user edits.
	 */
	public void setContent(String content) {
		if (!TextUtils.isEmpty(content)){
			editText.setText(content);
			editText.setSelection(content.length());
		}
		rightButton.setEnabled(false);	
	}
	
	private void buildDialog() {
		dlg = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(
				R.layout.update_com_sadree_dialog, null);
		// If inflation yields nothing, the widget fields stay null.
		if (layout == null) {
			return;
		}
		// The large minimum width makes the layout fill the dialog's full width.
		layout.setMinimumWidth(10000);
		leftButton = (Button) layout.findViewById(R.id.input_dialog_btn_left);
		rightButton = (Button) layout
				.findViewById(R.id.input_dialog_btn_right);
		com_dialog_title = (TextView) layout
				.findViewById(R.id.com_dialog_title);
		com_dialog_title.setText(title);		
		editText = (EditText) layout.findViewById(R.id.com_dialog_edittext);

		editText.setFilters(new InputFilter[]{ // 最多允许填写的字数
		        new InputFilter.LengthFilter(maxlengs)
		        });
		
		editText.setHint(hint);
		//电话，邮编，只输入数字
		if(title.equals(context.getString(R.string.phone)) || title.equals(context.getString(R.string.postcode))){
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.only_number)));
		}
	
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
								
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(StringHelper.isNullOrEmpty(s.toString())){
					rightButton.setEnabled(false);
				}else{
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
				if(title.equals(context.getString(R.string.register_form_label_email))){
					// Compiled again on each click, and used only when the title equals the email
					// label resource.
					regex = Pattern.compile(checkEmail);
					if (!regex.matcher(editText.getText().toString()).matches()) {
						StringsApp.getInstance().showToast(R.string.input_error);	
					}else{
						rightOnClickEvent(dlg, editText.getText().toString());
					}
				}else{
					rightOnClickEvent(dlg, editText.getText().toString());
				}
			}
		});

	}

	public void show() {
		// Anchors the window to the bottom edge and attaches the content view here, so the dialog
		// is shown only through this call.
		WindowManager.LayoutParams wmlp = dlg.getWindow()
				.getAttributes();
		wmlp.x = 0;
		wmlp.y = -1000;
		wmlp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(wmlp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	public void dismiss() {
		dlg.dismiss();
	}
	
	public abstract void leftOnClickEvent();

	public abstract void rightOnClickEvent(Dialog dialog, String inputmsg);
	
	

}
