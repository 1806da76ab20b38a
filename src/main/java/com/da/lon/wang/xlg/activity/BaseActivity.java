/*
 * Every xlg screen gets the locale wrapping, a reusable loading dialog, login checks and a hook
 * that is told when the screen is destroyed. The dialog is made on first use and then reused, and
 * the listener is released in onDestroy before the platform's teardown.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;

import com.da.lon.wang.xlg.util.LocalManageUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of the xlg screens: shows them in the language the user chose; subclasses that need
 * permissions ask for them in requestPermission.
 */
public class BaseActivity extends RxAppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before it is attached, so the screen's resources resolve in the
        // chosen language from the start.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    protected void requestPermission() {
    }

    private android.app.ProgressDialog loadingDialog;

    /** Shows the loading dialog with the given text. */
    public void showDialog(String text) {
        // A finishing activity cannot show a new window, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new android.app.ProgressDialog(this);
        }
        // The message is set even when the dialog is already showing, so a second call only
        // changes its text.
        loadingDialog.setMessage(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showDialog() {
        showDialog(getString(com.da.lon.wang.xlg.R.string.loading));
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Whether a user is logged in (a user id is stored). */
    protected boolean getLoginState() {
        // An absent user id reads as empty and counts as logged out.
        return !android.text.TextUtils.isEmpty(com.da.lon.wang.xlg.util.PreferenceUtils.getInstance().getSettingStr("user_id", ""));
    }

    /** Whether a user is logged in; if not, the login screen opens. */
    protected boolean isLogin() {
        return isLogin(true);
    }

    /** Whether a user is logged in; if not and jump is set, the login screen opens. */
    protected boolean isLogin(boolean jump) {
        if (getLoginState()) {
            return true;
        }
        if (jump) {
            startActivity(new android.content.Intent(this, com.da.lon.wang.xlg.activity.login.ChooseLoginActivity.class));
        }
        return false;
    }

    /** A new request body; the caller puts its own parameters in it. */
    protected com.alibaba.fastjson.JSONObject getJson() {
        // A fresh empty object on every call, so one request's parameters never carry into
        // another.
        return new com.alibaba.fastjson.JSONObject();
    }

    private com.galritra.selection.LifeListener lifeListener;

    /** Something that must let go of this screen when it is destroyed (the share view). */
    public void setLifeListener(com.galritra.selection.LifeListener lifeListener) {
        this.lifeListener = lifeListener;
    }

    @Override
    protected void onDestroy() {
        // The listener is called once and then dropped, so the screen no longer holds a reference
        // to it.
        if (lifeListener != null) {
            lifeListener.onDestroy();
            lifeListener = null;
        }
        super.onDestroy();
    }
}
