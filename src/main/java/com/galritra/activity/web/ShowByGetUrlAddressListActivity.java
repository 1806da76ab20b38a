/*
 * Runs WebOrderActivity with one change to back handling: on the address list page, the back
 * button hides the keyboard and closes the screen instead of stepping back.
 */
package com.galritra.activity.web;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 传入 一段地址Url的界面
 *
 */
public class ShowByGetUrlAddressListActivity extends WebOrderActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onNavBackBtnClick() {
        if (currentUrl.toLowerCase().startsWith("https://webroot.example/shopcar/addresslist")) {
            hideSoftInput();
            finish();
            return;
        }
        super.onNavBackBtnClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press with web history and no error goes through onNavBackBtnClick, so the
        // address-list rule applies to it too.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()
                && !mIsErr) {
            onNavBackBtnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
