/*
 * Shows the advertiser's certification status from the saved login and offers a row that copies a
 * fixed web address to the clipboard. The text shown and whether the copy row is made visible
 * depend on approvestatus.
 */
package com.galritra.activity.cominfo;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

/**
 * 广告商认证
 */
public class CertificationADActivity extends GalritraBaseSwipeActivity {
	private TextView cominfo_context;// 认证查询信息显示
	private View copyView;// 点击复制网址
	@Override
	protected int mainLayout() {
		return  R.layout.certification_ad_main;
	}
	@Override
	protected void initView() {

		setNavigationTitle(R.string.com_title);
		
		cominfo_context=(TextView) findViewById(R.id.cominfo_context);
		copyView=findViewById(R.id.copy_item);
		copyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the older text-only clipboard service. The success toast is shown right
				// after setText.
				ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
				clipboard.setText("http://www.certify-site.example");
				showToast(R.string.copy_success);
			}
		});
		// Status 0 or 3 and status 2 show the copy row, and status 1 shows only its text. With no
		// login info, or any other status, the text and the row are left as the layout defines
		// them.
		if(getLoginInfo()!=null){
			if(getLoginInfo().approvestatus ==0 ||getLoginInfo().approvestatus ==3){
				cominfo_context.setText(getString(R.string.cominfo_no));
				copyView.setVisibility(View.VISIBLE);
			}else if(getLoginInfo().approvestatus==1){
				cominfo_context.setText(getString(R.string.cominfo_ing));
			}else if(getLoginInfo().approvestatus==2){
				cominfo_context.setText(getString(R.string.cominfo_ok));
				copyView.setVisibility(View.VISIBLE);
			}
		}
		
	}
 
}
