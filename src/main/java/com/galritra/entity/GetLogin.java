/*
 * login runs the whole exchange synchronously on the caller's thread. It asks GalriTraCommon's
 * info object for a LoginResult and sorts the outcome into one of four handler messages. On
 * success it stores the login, the user IDs and the remembered credentials, then posts the screen
 * change to the handler's thread, where the activity's result and navigation calls are made.
 * setRemeber must be called before login for the choice to apply.
 */
package com.galritra.entity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.galritra.StringsApp;
import com.galritra.activity.GalritraMainActivity;
import com.galritra.activity.login.LoginActivity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

/**
 * Logs in with a name and password (on the caller's worker thread) and tells the log-in screen
 * through its handler: 11113 done, 11818 refused with the server's message, 11306 no answer, 11307
 * failed request. On success the account is kept (and the name and password when remembered),
 * and the screen hands it back or opens the main screen.
 */
public class GetLogin {
    private final Handler mHandler;
    private final Activity mActivity;
    private final SharedPreferences mPreferences;
    private boolean remember;

    public GetLogin(Handler handler, Activity activity, SharedPreferences preferences) {
        mHandler = handler;
        mActivity = activity;
        mPreferences = preferences;
    }

    public void setRemeber(boolean remember) {
        this.remember = remember;
    }

    public void login(String username, String password) {
        LoginResult result;
        try {
            result = GalriTraCommon.getGalriTraInfo().getLogin(username, password);
        } catch (GalriTraException e) {
            send(11307, e.getMessage());
            return;
        }
        // A missing result or state counts as no answer; it is checked first because the next test
        // reads mState.code.
        if (result == null || result.mState == null) {
            send(11306, null);
            return;
        }
        // A success code without a login object is still treated as refused and carries the
        // server's errorMsg.
        if (result.mState.code != 0 || result.mLogin == null) {
            send(11818, result.mState.errorMsg);
            return;
        }
        Login login = result.mLogin;
        // The typed password is set on the login object before it is saved, so the stored login
        // holds it too.
        login.password = password;
        GalriTraCommon.saveLoginResult(mActivity, login);
        GalriTraCommon.setUid(login.uid);
        GalriTraCommon.setUserId(login.userID);
        SharedPreferences.Editor editor = mPreferences.edit();
        // When remembering is off, any name and password saved earlier are removed, not just left
        // in place.
        if (remember) {
            editor.putString("username", username).putString("password", password);
        } else {
            editor.remove("username").remove("password");
        }
        // apply writes the preferences in the background, so login does not wait for disk.
        editor.apply();
        StringsApp.getInstance().initAfterLogin(login.userName, true);
        // Sent before the Runnable below is posted, so on the same handler the screen handles
        // 11113 first.
        mHandler.sendEmptyMessage(11113);
        mHandler.post(() -> {
            // A caller that opened the log-in screen for a result gets the login back in the
            // result Intent; otherwise the main screen is opened. In both cases the log-in screen
            // then finishes.
            if (mActivity.getIntent().getBooleanExtra(LoginActivity.INTENT_EXTRA_IS_FOR_RESULT, false)) {
                mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(LoginActivity.INTENT_EXTRA_LOGIN_INFO, login));
            } else {
                mActivity.startActivity(new Intent(mActivity, GalritraMainActivity.class));
            }
            mActivity.finish();
        });
    }

    private void send(int what, String text) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }
}
