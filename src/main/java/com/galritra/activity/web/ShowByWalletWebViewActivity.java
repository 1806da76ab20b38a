/*
 * Wallet web page with a longer load timeout, set before the base setup runs; back always closes
 * the screen.
 */
package com.galritra.activity.web;

import android.os.Bundle;

public class ShowByWalletWebViewActivity extends ShowByGetUrlAndNameActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		timeout = 200000;
		super.onCreate(savedInstanceState);
	}
	@Override
    protected void onNavBackBtnClick() {
		finish();
    }
}
