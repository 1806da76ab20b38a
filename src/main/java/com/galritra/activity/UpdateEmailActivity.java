/*
 * Edits the user's email. The box starts with the stored email and has a clear button that shows
 * only while the box holds text. Confirm first checks the network, then asks in a two-button
 * dialog; accepting opens a progress dialog and sends the text through EditUserInfo. On success
 * addPowerNum is kept and 1900 is posted; its handler writes the email and addPowerNum into the
 * login info, saves it and returns RESULT_OK with an email extra. A non-zero state code shows the
 * server's message, and a thrown error posts 1901 for a failure toast.
 */
package com.galritra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.StringHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpdateEmailActivity extends SwipeBackActivity {
	private TextView TitleName;
	private ImageView TitleRightbtn;
	private Button confirmbtn;
	private EditText PhoneEdit;
	private ImageButton DelPhone;
	private LinearLayout linearLayout;
	/**
	 * Refers to this activity; it is the Context for the confirmation dialog and its button
	 * strings.
	 */
	private  Context mContext =this;
	/**
	 * Carries addPowerNum from the success callback to the 1900 handler case, which saves it.
	 */
	private int addPowerNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_update);
		initview();
		
		// Runs after initview, so the watcher is already in place; an empty or missing stored
		// email leaves the box empty and the clear button as the layout sets it.
		if (!StringHelper.isNullOrEmpty(getLoginInfo().userEmail)){
			PhoneEdit.setText(getLoginInfo().userEmail);
	    	DelPhone.setVisibility(View.VISIBLE);
		}
	}

	public void initview(){
		TitleName = (TextView) findViewById(R.id.o2oheader_title_text);
		TitleName.setText(getString(R.string.advice_email));
		PhoneEdit = (EditText)findViewById(R.id.phome_edit);
				TitleRightbtn = (ImageView) findViewById(R.id.header_arrow_img);
				TitleRightbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		DelPhone = (ImageButton)findViewById(R.id.del_phone);
				
				confirmbtn = (Button)findViewById(R.id.confirmbtn);
				confirmbtn.setText(getString(R.string.gallery_button_text));
				linearLayout = (LinearLayout)findViewById(R.id.mainlayout);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GalritraCenter.getInstance().helper.hidekeybo(PhoneEdit);
					}
				});
				PhoneEdit.addTextChangedListener(new TextWatcher() {
					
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
						if("".equals(PhoneEdit.getText().toString())){
							DelPhone.setVisibility(View.GONE);
						}else{
							DelPhone.setVisibility(View.VISIBLE);
						}
					}
				});
				DelPhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PhoneEdit.setText("");
					}
				});
				confirmbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// With no connection the dialog is never shown and nothing is sent.
						if (!GalriTraCommon
								.verifyNetwork(UpdateEmailActivity.this)) {
							showToast(R.string.network_error);
							return;
						}
						final AlertDialog deldialog = new AlertDialog.Builder(mContext)
						.create();

				deldialog.show();
				AlertDialogUtil.setTowButAndNotitle(
						deldialog,
						getString(R.string.pro_email_comfirm),
						mContext.getString(R.string.gallery_button_text),
						mContext.getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {//确定
								// The confirmation dialog closes before the request, and the
								// progress dialog stays until a result arrives; each of the three
								// outcomes closes it.
								deldialog.dismiss();
								showProgressDialog(getString(R.string.footer_loading_text));
								// Sends the untrimmed text with no format check here; the call
								// runs on the IO scheduler and both callbacks run on the main
								// thread.
								RestAPI.getInstance().galriTraService().EditUserInfo("Android",getLoginInfo().userID,"5",PhoneEdit.getText().toString()).subscribeOn(Schedulers.io()).
								observeOn(AndroidSchedulers.mainThread()).
								subscribe(new Action1<ResponseData<Login>>() {
									@Override
									public void call(ResponseData<Login> data) {
										if (data.state.code == 0){
											// Only addPowerNum is taken from the response; the
											// email saved later is read from the text box, not
											// from the response.
											addPowerNum = data.data.addPowerNum;
											handler.sendEmptyMessage(1900);
										}else{
											hideProgressDialog();
											showToast(data.state.message );
										}
									}

								},new Action1<Throwable>(){//发生异常

									@Override
									public void call(Throwable e) {
                                         handler.sendEmptyMessage(1901);
									}
								});
							}
						}, new View.OnClickListener() {//取消

							@Override
							public void onClick(View v) {

								deldialog.dismiss();

							}
						});

					
					}
				});
	}
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1901:
				hideProgressDialog();
				showToast(R.string.remark_friend_failed);
			break;
			case 1900:
				Intent intent = getIntent();
				// setResult keeps this same Intent object, so the email extra put on the next line
				// still reaches the caller.
				setResult(Activity.RESULT_OK, intent);
				intent.putExtra("email", PhoneEdit.getText().toString());
				// The login info is updated and saved before finish, so the new email and
				// addPowerNum persist.
				getLoginInfo().userEmail = PhoneEdit.getText().toString();
				getLoginInfo().addPowerNum = addPowerNum;
				GalriTraCommon.saveLoginResult(UpdateEmailActivity.this,getLoginInfo());
				hideProgressDialog();
				showToast(R.string.remark_friend_success);
				StringsApp.getInstance().updateSettingTab();
				finish();
				hideProgressDialog();
					break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
