/*
 * Lets the user pick an order invoice option, edit the invoice text, and hand the choice back to
 * the caller. initView restores the radio selection and text from the "invoice", "invoiceText" and
 * "invoiceType" extras. The radio listener keeps invoice and invoiceType in step with the checked
 * button. The OK button returns all three values with result code 3.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.da.lon.wang.xlg.R;

/**
 *类说明：
 *订单发票页面
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private RadioGroup invoiceGroup;
	private RadioButton noRadioButton, paperRadioButton;
	private Button okButton;
	private EditText invoiceEditText;
	/**
	 * These are the invoice label and the type code ("0" for none, "1" for paper) that go back to
	 * the caller. They start as the incoming extras and change only through mChangeRadio.
	 */
	protected String invoice = null,invoiceType=null;
	private int resultCode=3;
	private String invoiceText=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ouka_order_invoice);
		initView();
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.ouka_invoice_left);
		backButton.setOnClickListener(this);
		
		invoiceGroup = (RadioGroup) findViewById(R.id.ouka_invoice_rg);
		// The listener is attached before the buttons are restored below. Checking a button from
		// the extra therefore also runs it and resets invoice to the matching string resource.
		invoiceGroup.setOnCheckedChangeListener(mChangeRadio);
		noRadioButton = (RadioButton) findViewById(R.id.no_invoice);
		paperRadioButton = (RadioButton) findViewById(R.id.paper_invoice);
		okButton = (Button) findViewById(R.id.invoice_ok);
		okButton.setOnClickListener(this);
		
		invoiceEditText = (EditText) findViewById(R.id.ouka_invoice_et);
		
		// 获取数据：
		invoice = this.getIntent().getStringExtra("invoice");
		invoiceText = this.getIntent().getStringExtra("invoiceText");
		invoiceType = this.getIntent().getStringExtra("invoiceType");
		if (invoiceType!=null&&invoiceType.equals("0")) {
			noRadioButton.setChecked(true);
			paperRadioButton.setChecked(false);
		} else if(invoiceType!=null&&invoiceType.equals("1")){
			noRadioButton.setChecked(false);
			paperRadioButton.setChecked(true);
		}else {
			noRadioButton.setChecked(false);
			paperRadioButton.setChecked(false);
		}
		if (invoiceText!=null) {
		   invoiceEditText.setText(invoiceText);
		} 
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ouka_invoice_left:
			// The screen closes without setResult, so the caller gets RESULT_CANCELED and no
			// extras.
			finish();
			break;
		case R.id.invoice_ok:
			intent = new Intent();
			intent.putExtra("invoice", invoice);
			
			// The text is read from the field when OK is pressed, so the user's edits replace the
			// incoming invoiceText.
			intent.putExtra("invoiceText", invoiceEditText.getText().toString());
			intent.putExtra("invoiceType", invoiceType);
			
			InvoiceActivity.this.setResult(resultCode, intent);
			finish();
			break;

		default:
			break;
		}

	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == noRadioButton.getId()) {//no_invoice
				invoice = getString(R.string.no_need_for_invoice);
				invoiceType = "0";
			} else if (checkedId == paperRadioButton.getId()) {//paper_invoice
				invoice = getString(R.string.paper_invoice);
				invoiceType = "1";
			}
		}
	};
}
