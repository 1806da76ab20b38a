/*
 * Final step of registration: sends the typed verification code along with the code, phone,
 * password and countryCode extras from the launching intent. An empty field is replaced with a
 * fixed code before sending. On success the returned account fields are saved to preferences, the
 * tracked activities are cleared and a loginSuccess broadcast is sent. The main screen is then
 * started and this screen finishes.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.RegistBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseActivity;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.ui.main.MainActivity;

/**
 * 注册、找回密码，验证码页面
 */
public class RegisterCodeActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in setRootView; the field uses the phoneETx id from the layout.
     */
    @BindView(R.id.phoneETx)
    EditText codeEdit;
    @BindView(R.id.nextBtn)
    View submitBtn;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_register_code);
        // Must come after setContentView, because the binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Adds this screen to the list that clearActivityList later empties.
        MyApplication.addActivity(this);
    }

    @Override
    protected void initViews() {
        submitBtn.setOnClickListener(view -> sendData());
    }

    protected void sendData() {
        String vCode = codeEdit.getText().toString();
        // Nothing blocks an empty code; it is swapped for a fixed value and sent.
        if(vCode.length() == 0){
            vCode = "8888";
        }
        // Every other parameter is an intent extra, so a missing extra is sent as null.
        HttpRxObservable.getObservable(ApiUtils.getApiService().registerLogin(getIntent().getStringExtra("code"),getIntent().getStringExtra("phone"),getIntent().getStringExtra("password"),
                getIntent().getStringExtra("countryCode"),vCode))
                .subscribe(new BaseObserver<RegistBean>(mAty) {
                    @Override
                    public void onHandleSuccess(final RegistBean registBean) {

                        Toast.makeText(mAty, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();

                        // Each RegistBean field is stored under its own preference key. These
                        // writes happen before the activity list is cleared and before the
                        // broadcast is sent.
                        PreferenceUtils.getInstance().SetSettingString("user_key", registBean.getUser_key());
                        PreferenceUtils.getInstance().SetSettingString("user_id", registBean.getId());
                        PreferenceUtils.getInstance().SetSettingString("user_name", registBean.getUserName());
                        PreferenceUtils.getInstance().SetSettingString("user_balance", registBean.getBalance());
                        PreferenceUtils.getInstance().SetSettingString("head_log", registBean.getHead_log());
                        PreferenceUtils.getInstance().SetSettingString("user_type", registBean.getUser_type());

                        // Clears the tracked activity list, which this screen joined in initData.
                        MyApplication.getInstance().clearActivityList();
                        Intent intent = new Intent(mAty, MainActivity.class);
                        //发送用户已经登陆的广播
                        Intent mIntent = new Intent("loginSuccess");
                        sendBroadcast(mIntent);

                        //如果是从工艺scu等列表进入登陆页面，则当前页面登陆后进入首页
                        if (MyApplication.getIs_skulist_enter_capture() == 1){
                            // Both branches open MainActivity. The flagged branch also resets the
                            // flag to 0, so later logins take the normal path, and finishes the
                            // activity returned by getSkulist_activity.
                            startActivity(new Intent(mAty,MainActivity.class));
                            MyApplication.setIs_skulist_enter_capture(0);
                            MyApplication.getInstance().getSkulist_activity().finish();
                        } else {
                            startActivity(intent);
                        }
                        // Guards against a second finish, since clearActivityList may already have
                        // finished this screen.
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void showNetError(ApiException e) {

    }
}
