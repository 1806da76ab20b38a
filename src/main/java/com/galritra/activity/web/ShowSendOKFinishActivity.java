/*
 * Confirmation screen with no back button; its right text button closes it, and it opens without a
 * login.
 */
package com.galritra.activity.web;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galritra.OChatBaseActivity;
import com.galritra.R;

public class ShowSendOKFinishActivity extends OChatBaseActivity {
	private Context context=this;
	private ImageView send_ok_img;
	
	private int item_width;
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_ok_finish_layout);
		setNavBackBtnVisibility(View.GONE);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavigationTitle(R.string.send_business_chance);
		setNavRightBtnText(getResources().getString(R.string.send_ok_ok));
		initView();
	}
	
	private void initView(){
		// Uses the full display width, not the view's measured width.
		item_width=this.getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The height keeps the image at a 579 by 374 width-to-height proportion of the screen
		// width. For example, 1080 px wide gives 1080/579*374 = 697 after truncation. The margins
		// are raw pixels.
		params.height=(int)(item_width/579.0*374.0);
		params.setMargins(20, 20, 20, 20);
		send_ok_img=(ImageView)findViewById(R.id.send_ok_img);
		send_ok_img.setLayoutParams(params);
	}
	
	@Override
	protected boolean isLoginRequired() {
		return false;
	}
	
	@Override
	protected void onNavRightBtnClick() {
		finish();
	}
}
