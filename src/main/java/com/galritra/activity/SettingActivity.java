/*
 * Settings screen that sends each row tap to its sub-screen and handles logout. onCreate looks up
 * a lowercase country code on an IO thread and stores it in mCountryCode on the main thread.
 * onClick reads that code only for the rate row, so a tap before the lookup delivers sees null and
 * takes the non-Chinese branch. initVoid registers this activity on the views that initView found,
 * so initView has to run first. Logout goes through a confirm dialog whose positive button clears
 * session state, broadcasts the logout and restarts the task at the registration screen.
 */
package com.galritra.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galritra.NewChangePassActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.AlertDialogUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SettingActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    
    private Button btn_exit;
    private RelativeLayout rl_modify_pwd;
    private RelativeLayout rl_about;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_language;
    private RelativeLayout rl_notification;
    private AlertDialog mCancelDialog;
    private RelativeLayout rl_rate_us;
    private RelativeLayout rl_offline_msg_notification;

    /**
     * Kept so onDestroy can unsubscribe, which drops a country result still in flight after the
     * screen is gone.
     */
    private Subscription mSubscription;
    /**
     * Lowercase country code, null until the lookup delivers; "zh" or "cn" sends the rate row to
     * feedback instead of the store page.
     */
    private String mCountryCode;

    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(getString(R.string.setting));
        // defer runs the lookup at subscribe time on the IO scheduler, so the info query stays off
        // the main thread.
        mSubscription = Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    // Any exception here, including toLowerCase on a null name, is caught and
                    // replaced by "zh", so the login-country fallback below is left for failures
                    // outside this block.
                    java.lang.String countryName = GalriTraCommon.getGalriTraInfo().getCountryName(GalriTraCommon.getLanguage());
                    return Observable.just(countryName.toLowerCase());
                } catch (Exception e) {
                    return Observable.just("zh");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                mCountryCode = s;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Fallback is the logged-in user's country, lowercased to match the checks in
                // onClick.
                mCountryCode = getLoginInfo().userCountry.toLowerCase();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected int mainLayout() {
        return R.layout.setting_layout;
    }

    @Override
    protected void initView() {
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_language = (RelativeLayout) findViewById(R.id.rl_language);
        rl_rate_us = (RelativeLayout) findViewById(R.id.rl_rate_us);
        rl_notification = (RelativeLayout) findViewById(R.id.rl_notification);
        rl_offline_msg_notification = (RelativeLayout) findViewById(R.id.rl_offline_msg_notification);
        rl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        btn_exit = (Button) findViewById(R.id.btn_exit);
    }

    @Override
    protected void initVoid() {
        rl_about.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_language.setOnClickListener(this);
        rl_rate_us.setOnClickListener(this);
        rl_notification.setOnClickListener(this);
        rl_offline_msg_notification.setOnClickListener(this);
        rl_modify_pwd.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The exit, about, feedback and language branches first record an operation code through
        // the helper; the other four only navigate.
        int viewId = view.getId();
        if (viewId == R.id.btn_exit) {
            center.helper.putOperationToSp("701001");
            loginOut();

        } else if (viewId == R.id.rl_about) {
            center.helper.putOperationToSp("700701");
            startActivity(new Intent(SettingActivity.this, O2OAboutActivity.class));

        } else if (viewId == R.id.rl_feedback) {
            center.helper.putOperationToSp("700801");
            startActivity(new Intent(SettingActivity.this, AdviceActivity.class));

        } else if (viewId == R.id.rl_language) {
            center.helper.putOperationToSp("700901");
            startActivity(new Intent(SettingActivity.this, O2oLanguageActivity.class));

        } else if (viewId == R.id.rl_rate_us) {
            Intent intent;
            // Example: a lookup yielding "cn" opens AdviceActivity; "us", or a code still null,
            // opens the web view with the store URL in the "url" extra.
            if ("zh".equals(mCountryCode) || "cn".equals(mCountryCode)) {
                intent = new Intent(SettingActivity.this, AdviceActivity.class);
            } else {
                intent = new Intent(SettingActivity.this, ShowByGetUrlAndNameActivity.class);
                intent.putExtra("url", "https://play.google.com/store/apps/details?id=com.galritra.o2o");
            }
            startActivity(intent);

        } else if (viewId == R.id.rl_notification) {
            startActivity(new Intent(SettingActivity.this, SettingSoundActivity.class));

        } else if (viewId == R.id.rl_offline_msg_notification) {
            startActivity(new Intent(SettingActivity.this, SettingMsgActivity.class));

        } else if(viewId == R.id.rl_modify_pwd){
            startActivity(new Intent(SettingActivity.this, NewChangePassActivity.class));
          
        }

    }

    private void loginOut() {
        // The dialog is built once and reused on later exit taps; its text and buttons are set
        // after show() on every call.
        if (mCancelDialog == null)
            mCancelDialog = new AlertDialog.Builder(this).create();
        mCancelDialog.show();
        AlertDialogUtil.setTowButAndNotitle(mCancelDialog, getResources().getString(R.string.login_out), getString(R.string.login_out_cancel), getString(R.string.confirm_exit), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mCancelDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 退出登录的时候清除保存的用户的登录信息
                SharedPreferences sharedPre = getSharedPreferences("login_shared", Context.MODE_PRIVATE);
                // Session state is wiped in the preferences and in GalriTraCommon before the logout
                // broadcast, so receivers reacting to it see no user.
                sharedPre.edit().remove("login").apply();
                // The IDs are reset to empty strings rather than null.
                GalriTraCommon.setUid("");
                GalriTraCommon.setUserId("");
                GalriTraCommon.setServer("");
                // Written through the application instance in MODE_MULTI_PROCESS, unlike the
                // activity-level preference files around it.
                StringsApp.getInstance().getSharedPreferences("get_room_list", Context.MODE_MULTI_PROCESS).edit().putInt("flg_get_room_list", 0).apply();
                getSharedPreferences("server_shared", Context.MODE_PRIVATE).edit().remove("server_prefix").apply();

                // Receivers must register for this exact action string; it is sent only after the
                // wipe above.
                Intent intent = new Intent("com.galritra.com.galritra.intent.action.ACTION_LOGIN_OUT");
                sendBroadcast(intent);
                StringsApp.getInstance().clearAfterLogout();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll removes every notification this app posted, so none from the old
                // session stay visible.
                notificationManager.cancelAll();
                finish();
                // makeRestartActivityTask clears the task and starts NewRegistActivity as its
                // root, so Back cannot return to this or any earlier screen.
                Intent restartIntent = Intent.makeRestartActivityTask(new Intent(SettingActivity.this, NewRegistActivity.class).getComponent());
                startActivity(restartIntent);
            }
        });
    }

}
