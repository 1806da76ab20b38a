/*
 * Routes at once and finishes, so Back never returns here. The "firstinstall" flag in the
 * "silkchain" preferences decides between the guide pages and the rest, and getIsLogin then picks
 * the main screen or the log-in screen.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galritra.OChatBaseActivity;
import com.galritra.activity.login.LoginActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.constant.StringConstants;

/**
 * The start of the com.galritra flow (a restart after maintenance, a notice): the guide pages
 * until the log-in screen has been seen once (LoginActivity sets "firstinstall"), then a signed-in
 * user goes on to the main screen, any other to the log-in screen.
 */
public class WelcomeActivity extends OChatBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> next;
		if (!GalritraCenter.getInstance().sharedHelper.getBoolean("silkchain", StringConstants.FRISTINSTALL)) {
			next = SplashActivity.class;
		} else {
			next = getIsLogin() ? GalritraLaunchMainActivity.class : LoginActivity.class;
		}
		startActivity(new Intent(this, next));
		finish();
	}

	@Override
	protected boolean isLoginRequired() {
		// Needs no log-in, since signed-out users must pass through here to reach the log-in
		// screen.
		return false;
	}
}
