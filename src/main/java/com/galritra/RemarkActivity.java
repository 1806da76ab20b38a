/*
 * Sets a remark name for the friend whose id comes in the "fuid" extra, using either the Enter key
 * or the confirm button. The request runs on a worker thread, and its outcome reaches the UI
 * through mHandler. On success the name is returned to the caller under "markName" with RESULT_OK,
 * a success toast is shown and the activity closes.
 */
package com.galritra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galritra.activity.SwipeBackActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

/**
 * 备注好友
 *
 */
public class RemarkActivity extends SwipeBackActivity implements View.OnClickListener{
   
	private Context mContext;
	
	private EditText mMarkNameText;
	private Button confirmbtn;
	/**
	 * Friend id read from the intent and sent with every remark request.
	 */
	private String mFuid;
	
	private LinearLayout mainLayout;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.remark_friend);
		initComponent();
		setNavigationTitle(R.string.alias_edit_nav_title);
	}
	private void initComponent(){
		mFuid = getIntent().getStringExtra("fuid");
		mMarkNameText = (EditText) findViewById(R.id.markname);
		confirmbtn = (Button) findViewById(R.id.confirmbtn);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mainLayout.setOnClickListener(this);
		mMarkNameText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					// Key-down events are consumed without action, so one Enter press sends a
					// single request on key-up.
					if(event.getAction() != KeyEvent.ACTION_UP){
						return true;
					}
					String name = mMarkNameText.getText().toString().trim();
					if(name.equals("")){
						showToast(R.string.input_remark_name);
						return true;
					}
					hideSoftInput();
		        	Message message = new Message();
		        	message.obj = getString(R.string.add_more_loading);
					message.what = 11112;
					mHandler.sendMessage(message);
					remarkFriend(name);
					return true;
				}
				return false;
			}
		});
		// Unlike the Enter path, this passes the text untrimmed and without the empty check.
		confirmbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog(getString(R.string.footer_loading_text));
				String name = mMarkNameText.getText().toString();
				remarkFriend(name);
			}
		});
	}
	/**
	 * Each result message except 11112 hides the progress dialog first. Only 11113 closes the
	 * activity.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 11818:
				hideProgressDialog();
				showToast(getString(R.string.remark_friend_failed));
				break;
				
			case 11306:
				hideProgressDialog();
				showToast(R.string.network_error);
				break;
				
			case 11112:
				String progressText = (String) msg.obj;
				showProgressDialog(progressText);
				break;
				
			case 11113:
				hideProgressDialog();
				showToast(getString(R.string.remark_friend_success));
				finish();
				break;
				
			// remarkFriend sends 11307 as an empty message, so obj is null here and the default
			// timeout text is shown.
			case 11307:
				hideProgressDialog();
				String timeoutText = (String) msg.obj;
				if(timeoutText==null||timeoutText.equals("")){
					timeoutText = getString(R.string.timeout);
				}
				showToast(timeoutText);
				break;
			}
		}
	};
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.main_layout) {
			GalritraCenter.getInstance().helper.hidekeybo(mMarkNameText);
		}
		
	}
	
	 /**
	  * Connectivity is checked on the calling thread, and the request itself runs on a new thread.
	  * State code 0 counts as success; any other code or a null state sends 11818.
	  */
	 private void remarkFriend(final String markName){
		boolean isNet = GalriTraCommon.verifyNetwork(mContext);
		if(isNet){
			new Thread(){
				public void run() {
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo().remarkFriend(mFuid,markName);
						if(state!=null && state.code == 0){
		    				// The result is set before 11113 is posted, so it is in place when the
		    				// handler calls finish.
		    				Intent intent = new Intent();
		    				intent.putExtra("markName",markName);
		    				setResult(RESULT_OK, intent);
		    				mHandler.sendEmptyMessage(11113);
		    			}else{
		    				mHandler.sendEmptyMessage(11818);
		    			}
					} catch (GalriTraException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(11307);
					}
				}
			}.start();
		}else{
			mHandler.sendEmptyMessage(11306);
		}
	}
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
