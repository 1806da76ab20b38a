/*
 * Edits one company certification field, named by the UpdateKey extra, in a single text box
 * prefilled from the cominf extra and shown under the title extra. The key also sets the box
 * shape: CompanyDes gets a taller box and CompanyPhone a phone keyboard. Submitting opens a
 * progress dialog and starts a worker thread. The thread sends the user ID, the key and the text,
 * reads the state object from the JSON reply and posts it to handler as what 1. The handler then
 * closes the dialog and handles the result on the main thread.
 */
package com.galritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

import org.json.JSONObject;

//用来更新企业认证信息
public class UpdateCerInfoActivity extends SwipeBackActivity
{
	private EditText editText;
	private Button submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upadte_cerinfo_layout);
		setNavigationTitle(getIntent().getStringExtra("title"));
		initView();
	}
	
	private void initView()
	{
		editText = (EditText)findViewById(R.id.edit);
		submitBtn = (Button)findViewById(R.id.confirmbtn);
		
		// Submit starts enabled only when prefilled text exists; otherwise the layout's initial
		// state holds until the first edit.
		if(!StringHelper.isNullOrEmpty(getIntent().getStringExtra("cominf")))
		{
			editText.setText(getIntent().getStringExtra("cominf"));
			submitBtn.setEnabled(true);
		}
		
		if("CompanyDes".equals(getIntent().getStringExtra("UpdateKey")))//企业描述
		{
			// The height is set in pixels, so it stays 336 whatever the screen density.
			editText.setHeight(336);
		}
		
		if("CompanyPhone".equals(getIntent().getStringExtra("UpdateKey")))
		{
			//电话
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				// This sees the text before the change, and afterTextChanged runs later with the
				// new text, so its decision wins. Deleting the only character: this call enables
				// the button, then afterTextChanged disables it.
				if(!StringHelper.isNullOrEmpty(editText.getText().toString()))
				{
					submitBtn.setEnabled(true);
				}
				else
				{
					submitBtn.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if(!StringHelper.isNullOrEmpty(editText.getText().toString()))
				{
					submitBtn.setEnabled(true);
				}
				else
				{
					submitBtn.setEnabled(false);
				}
			}
		});
		
		submitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateCominfo();
			}
		});
	}
	
	/**
	 * what 1 carries the GalriTraState result, or none if the call failed. A code of 0 returns the
	 * edited text to the caller under the "String" extra.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				hideProgressDialog();
				GalriTraState galriTraState = (GalriTraState)msg.obj;
				if(galriTraState == null)
				{
					showToast(R.string.network_error);
				}
				else if(galriTraState.code == 0)
				{
					// The launching intent is reused as the result, so the caller gets its own
					// extras back along with String.
					Intent intent = getIntent();
					intent.putExtra("String", editText.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else
				{
					showToast(galriTraState.errorMsg);
				}
			}
		}
	};
	
	//更新企业信息
	private void updateCominfo()
	{
		// The dialog opened here is closed by handler on what 1, whether the call succeeded or
		// not.
		showProgressDialog(getString(R.string.footer_loading_text));
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				
				// Created outside the try so both the success path and the catch block post this
				// same message object.
				Message message = new Message();
				message.what = 1;
				try
				{
					// This reads editText off the main thread. If the call throws or its answer
					// cannot be read, what 1 goes with no state.
					message.obj = new GalriTraState(new JSONObject(GalriTraCommon.getGalriTraInfo().updateCominfo(getLoginInfo().userID, getIntent().getStringExtra("UpdateKey"), editText.getText().toString())).getJSONObject("state"));
					handler.sendMessage(message);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					handler.sendMessage(message);
				}
			};
		}.start();
	}
	
	@Override
	protected boolean isLoginRequired()
	{
		return true;
	}
}
