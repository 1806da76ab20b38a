/*
 * Opens GalritraMainActivity with "page" 0 and finishes at once, so this activity never shows a
 * screen of its own.
 */
package com.galritra.activity.silk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galritra.activity.GalritraMainActivity;

/**
 * The silk home (an advertisement's type 20): the main screen on its first tab,
 * RecommendTabFragment, which shows the user's silk and silk power.
 */
public class SilkActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, GalritraMainActivity.class).putExtra("page", 0));
		finish();
	}
}
