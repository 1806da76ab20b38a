/*
 * Only inflates the push message layout. onClick finishes the screen when it is given the view
 * whose id is ouka_home_buyer_left and ignores any other id.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;

public class JpushActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton backButton;
	private TextView jpush_messages_tv, titleView;
	private Intent intents;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ouka_jpush_activity);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ouka_home_buyer_left:
			finish();
			break;
		}
		
	}

}
