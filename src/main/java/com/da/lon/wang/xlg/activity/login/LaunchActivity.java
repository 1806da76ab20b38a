/*
 * Runs the splash screen that gates entry into the app. It asks for location permission, then uses
 * a Handler message chain to check connectivity, ask the server about a forced upgrade and a
 * display-page value, and finally open the guide or the main screen. A permission grant calls
 * startTimer, which posts message 1. That message leads through checkUpdate and checkUserName to a
 * delayed LOGION_ACTION message that calls gotoHome. The back key sets isExit, after which the
 * handler drops every message, and onPause removes a pending message 1 so that onResume restarts
 * the chain.
 */
package com.da.lon.wang.xlg.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.BaseActivity;
import com.da.lon.wang.xlg.bean.UpdateBean;
import com.da.lon.wang.xlg.util.JpushUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.ui.main.MainActivity;
import com.galritra.selection.util.JumpPermissionManager;
import com.galritra.selection.util.SharedPreferenceManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @De 启动页
 */
public class LaunchActivity extends BaseActivity {
    private ImageView imageView;
    private AlertDialog dialog;

    /**
     * Set only by the back key; once true the handler ignores every message, so no further screen
     * is opened after the user backs out.
     */
    private boolean isExit = false;
    /**
     * Static, so it outlives the instance; onDestroy resets it to null.
     */
    public static String webUrl = null;
    private SharedPreferences mUserInfoSp;
    /**
     * Message code whose delivery calls gotoHome; every path through the startup chain ends by
     * posting it with a 1000 ms delay.
     */
    private static final int LOGION_ACTION = 0x0110;


    /**
     * Posts message 1 after 100 ms unless one is already queued, so repeated grants from onCreate
     * and onResume start only one check.
     */
    private void startTimer() {
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Cancels a queued message 1 so the network check does not run while the screen is hidden;
     * onResume re-requests permission, which posts it again.
     */
    private void stopTimer() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag that is true while this screen is visible; onPause clears it.
        isForeground = true;
        synchronized (this) {
            // Re-runs the permission request when it was already granted, to restart the timer
            // stopped in onPause, or when the settings path set isNeedRequest. The flag is cleared
            // first so one return triggers only one request.
            if (isNeedRequest || hasPermission) {
                isNeedRequest = false;
                requestPermission();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        stopTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlg_launch);
        mUserInfoSp = MyApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        MobclickAgent.openActivityDurationTrack(false);
        SharedPreferenceManager.getInstance().setString("app_name", "paloma");
        SharedPreferenceManager.getInstance().setString("area_id", "");
        // When the app already has a task and is opened again from the launcher icon, this
        // non-root copy finishes at once, so the user returns to the existing screen instead of
        // seeing a second splash.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        init();
        requestPermission();
    }

    private void init() {
        // A missing view or image failure is only logged and does not stop startup.
        try {
            imageView = findViewById(R.id.image);
            imageView.setImageResource(R.drawable.start_pager_1125x2436);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String MESSAGE_RECEIVED_ACTION = "com.da.lon.wang.xlg.receiver.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = false;

    private MessageReceiver mMessageReceiver;

    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }


    /**
     * Returns true as soon as any network reported by the ConnectivityManager is CONNECTED. A null
     * manager or a null or empty list gives false; for example, Wi-Fi disconnected and mobile
     * connected gives true.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return false;
        } else {
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if ((infos != null) && (infos.length > 0)) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isExit) {
                return;
            }
            // Message 1 comes from startTimer, LOGION_ACTION ends every check, and 12000 shows the
            // network error dialog; other codes are ignored.
            switch (msg.what) {
                case LOGION_ACTION:
                    gotoHome();
                    break;
                case 1:
                    if (isNetworkAvailable()) {
                        checkUpdate();
                    } else {
                        // Without a connection the update and display-page checks are skipped and
                        // the home screen opens after 1 s.
                        handler.sendEmptyMessageDelayed(LOGION_ACTION, 1000);
                    }
                    break;
                case 12000:
                    showNetError(LaunchActivity.this);
                    break;

            }
        }
    };

    /**
     * The "first_ad" flag defaults to true, so the first run opens GuideActivity and stores false,
     * and every later run opens MainActivity. The splash finishes in both cases so back does not
     * return to it.
     */
    private void gotoHome() {
        if (SharedPreferenceManager.getInstance().getBoolean("first_ad", true)) {
            startActivity(new Intent(this, GuideActivity.class));
            SharedPreferenceManager.getInstance().setBoolean("first_ad", false);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }

        finish();
    }


    /**
     * Stores the server's displayPage value, then schedules gotoHome after 1 s. On error the base
     * handling runs and gotoHome is still scheduled, so a failing request never blocks startup.
     */
    private void checkUserName() {
        HttpRxObservable.getObservable(ApiUtils.getApiService()
                .getDisplayPage()).subscribe(new BaseObserver<JSONObject>(this, false) {
            @Override
            public void onHandleSuccess(JSONObject jsonObject) {
                SharedPreferenceManager.getInstance().setString("display_page", jsonObject.getString("displayPage"));
                handler.sendEmptyMessageDelayed(LOGION_ACTION, 1000);
            }

            @Override
            public void onHandleError(ApiException e) {
                super.onHandleError(e);
                handler.sendEmptyMessageDelayed(LOGION_ACTION, 1000);
            }
        });
    }

    /**
     * When the server answers isUpgrade "1", the store page opens through a VIEW intent and the
     * chain stops, so the home screen is not reached on that run. Any other answer, or an error,
     * continues with checkUserName.
     */
    private void checkUpdate() {
        HttpRxObservable.getObservable(ApiUtils.getApiService()
                .getVersion("59", "1.5.8")).subscribe(new BaseObserver<UpdateBean>(this, false) {
            @Override
            public void onHandleSuccess(UpdateBean updateBean) {
                if (TextUtils.equals(updateBean.getIsUpgrade(), "1")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.galritra.paloma");
                    intent.setData(content_url);
                    startActivity(intent);
                } else {
                    checkUserName();
                }
            }

            @Override
            public void onHandleError(ApiException e) {
                checkUserName();
            }
        });
    }

    /**
     * Sends the user_id and user_key saved in the "user_info" preferences, or empty strings if
     * they are absent. The request runs on an IO thread and the reply is handled on the main
     * thread; within this class it is called only from the retry button of showNetError.
     */
    private void autoLogin() {
        RestAPI.getInstance().galriTraService().autoLogin(
                mUserInfoSp.getString("user_id", ""),
                mUserInfoSp.getString("user_key", "")
        ).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(user -> {
                            // 成功回调
                            if (user != null && TextUtils.equals(user.code, "000000")) {
                                // On a success code the returned credentials are written both to
                                // "user_info" and to PreferenceUtils, so both stores agree. Store
                                // id and name are copied only when the reply carries a store id.
                                mUserInfoSp.edit().
                                        putBoolean("signed_in", true).
                                        putString("user_id", user.data.id).
                                        putString("user_key", user.data.userKey).
                                        apply();
                                PreferenceUtils.getInstance().SetSettingString("user_key", user.data.userKey);
                                PreferenceUtils.getInstance().SetSettingString("user_id", user.data.id);

                                if (user.data.storeId != null) {
                                    PreferenceUtils.getInstance().SetSettingString("store_id", user.data.storeId);
                                    PreferenceUtils.getInstance().SetSettingString("store_name", user.data.storeName);
                                }
                            }

                            // Scheduled whether or not the code matched, so a rejected login still
                            // proceeds to the home screen; only a thrown error shows the dialog
                            // again.
                            handler.sendEmptyMessageDelayed(LOGION_ACTION, 1000);

                        }, throwable -> {
                            // 失败回调
                            showNetError(LaunchActivity.this);
                        }

                );
    }

    /**
     * Quit finishes the splash and retry calls autoLogin. An autoLogin failure builds a new
     * dialog, so the user can retry until it succeeds or quits.
     */
    private void showNetError(android.content.Context context) {
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(context);

        adBuilder.setTitle(R.string.Launch_error);
        adBuilder.setPositiveButton(R.string.Launch_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        adBuilder.setNegativeButton(R.string.Launch_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoLogin();
            }
        });

        adBuilder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Removes the pending message 1 and sets isExit, which also silences messages already
        // queued or posted later by network callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeMessages(1);
            isExit = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 resumes the chain at checkUserName, 200 closes the splash, and other
        // codes are ignored.
        if (requestCode == 100) {
            checkUserName();
        } else if (requestCode == 200) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        webUrl = null;
        super.onDestroy();
        // Dismisses the permission dialog if one was created, so its window is not left attached
        // to a destroyed activity.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Last result of the permission request; onResume re-requests while it is true.
     */
    private boolean hasPermission;

    @SuppressLint("CheckResult")
    @Override
    protected void requestPermission() {
        // Requests JumpPermissionManager.LOCATION; a grant starts the startup chain and a denial
        // shows the explanation dialog.
        new RxPermissions(this).request(JumpPermissionManager.LOCATION)
                .subscribe(granted -> {
                    hasPermission = granted;
                    if (granted) {
                        startTimer();
                    } else {
                        showPermissionDialog();
                    }
                });
    }

    /**
     * Set true 3 s after the user is sent to system settings, so the next onResume asks again;
     * cleared when used and whenever the dialog is shown.
     */
    private boolean isNeedRequest;

    private void showPermissionDialog() {
        isNeedRequest = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.requireStorage));
        builder.setMessage(String.format(getString(R.string.requireStorageMag), getString(R.string.app_name)));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LaunchActivity.this.finish();
            }
        });
        builder.setPositiveButton(getString(R.string.appCodeOk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the system still allows an in-app prompt, the request is repeated directly.
                // Otherwise the app settings screen opens and the delayed flag arranges a new
                // request on return.
                if (ActivityCompat.shouldShowRequestPermissionRationale(LaunchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission();
                } else {
                    JumpPermissionManager.GoToSetting(LaunchActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isNeedRequest = true;
                        }
                    }, 3000);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }


    /**
     * Builds a text from the message of a MESSAGE_RECEIVED_ACTION broadcast, adding an extras line
     * only when JpushUtil.isEmpty reports the extras as non-empty.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!JpushUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }
    }
}
