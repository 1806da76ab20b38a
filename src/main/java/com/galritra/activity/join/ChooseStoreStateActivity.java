/*
 * Shows the status screen after a join application is accepted. The message text depends on the
 * shop type. The cached login is marked with HallType 5 and saved, and then "refresh2" is posted
 * on RxBus so that subscribers can reload.
 */
package com.galritra.activity.join;

import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.RxBus;

public class ChooseStoreStateActivity extends GalritraBaseSwipeActivity {
private Login mLogin;
private TextView choose_state_msg;
private Button choose_store_state_btn;
private String shopType;
	@Override
	protected void initData() {
		super.initData();
		shopType = getIntent().getStringExtra("shopType");
	}
	@Override
	protected void initView() {
		setNavigationTitle(R.string.my_join);
		// The back arrow is hidden, so the button below is the only on-screen way out.
		setNavBackBtnVisibility(View.GONE);
		choose_state_msg = (TextView) findViewById(R.id.choose_state_msg);
		// Type "1" gets one message. Every other value, null included, gets the other.
		if(shopType != null  && !shopType.equals("") && shopType.equals("1")){
			choose_state_msg.setText(Html.fromHtml(getString(R.string.choose_state_msg_poc)));
		}else{
			choose_state_msg.setText(Html.fromHtml(getString(R.string.choose_state_msg_voc)));
			}
		choose_store_state_btn = (Button) findViewById(R.id.choose_store_state_btn);
		choose_store_state_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initVoid() {
		mLogin = GalriTraCommon.getLoginResult(this);
		if(mLogin != null){
			// Writes the marker into the cached login before it is saved and the refresh event is
			// sent.
			mLogin.HallType = 5;//表明已提交档口申请资料
		}
		GalriTraCommon.saveLoginResult(this, mLogin);
		 RxBus.getDefault().send("refresh2");//发送消息

		
	}

	@Override
	protected int mainLayout() {
		return R.layout.choose_store_state_layout;
	}
	
}
