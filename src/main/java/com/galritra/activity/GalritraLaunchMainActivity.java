package com.galritra.activity;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;

public class GalritraLaunchMainActivity extends GalritraBaseActivity {
	@Override
	protected int mainLayout() {
		return R.layout.activity_main;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume forwards to GalritraMainActivity with the launch_main_in animation, so
		// returning here opens the main screen again.
		toActivity(GalritraMainActivity.class);
		overridePendingTransition(R.anim.launch_main_in, 0);
	}

	@Override
	protected void initView() {
		setIsNostartAnim(true);
	}

}
