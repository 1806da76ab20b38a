/*
 * Signs a user in with phone number and password, and offers password recovery, a help page and a
 * web-based login. Widget clicks arrive through the base class's onWidgetClick. The login method
 * validates the input, sends the password through XLGDataUtils.encrypt2MD5 and, on success, saves
 * the profile, broadcasts the login and picks the next screen. Results of started activities are
 * matched by fixed request codes, and the activity list in MyApplication is cleared after a login.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.LoginNewBean;
import com.da.lon.wang.xlg.bean.PhoneBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseActivity;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.ui.main.MainActivity;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.widget.LoginBar;

public class LoginActivity extends BaseActivity  {
    private EditText phoneEidt, passwordEdit;
    private CheckBox showPasswordImg;
    private TextView countryCodeTx;
    private PhoneBean phoneBean;
    private LoginBar loginBar;

    /**
     * The screen uses no presenter and loads nothing from the server when it opens.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Added to the application's list so MyApplication.clearActivityList can close this screen
        // together with the others after a login.
        MyApplication.addActivity(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.feedbackBtn).setOnClickListener(this);
        loginBar = findViewById(R.id.loginBar);
        phoneEidt = (EditText) findViewById(R.id.phoneETx);
        passwordEdit = (EditText) findViewById(R.id.inputPassTx);
        showPasswordImg = (CheckBox) findViewById(R.id.showPasswordImg);
        countryCodeTx = (TextView) findViewById(R.id.countryCodeTx);
        countryCodeTx.setOnClickListener(this);

        // The password starts hidden; the checkbox toggles between hidden and plain text and swaps
        // its icon to match.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码
        showPasswordImg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {//显示密码
                showPasswordImg.setButtonDrawable(R.mipmap.ic_show_paasword);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else { //隐藏密码
                showPasswordImg.setButtonDrawable(R.mipmap.ic_hide_password);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Places the cursor after the last character once the transformation has changed.
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        });
        loginBar.setBackListener(view -> finish());
        findViewById(R.id.forgetBtn).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        findViewById(R.id.silkLogin).setOnClickListener(this);

    }

    @Override
    protected void onWidgetClick(View v) {
        super.onWidgetClick(v);

        switch (v.getId()) {
            case R.id.forgetBtn:
                startActivity(new Intent(this, ForgetPassWordActivity.class));
                break;
            case R.id.nextBtn:
                login();
                break;
            case R.id.feedbackBtn:
                Intent feedbackIntent = new Intent(this, com.da.lon.wang.xlg.activity.WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 1);
                bundle.putString("url", "http://m.sk.galritra.com/Public-help?pw=contact");
                feedbackIntent.putExtras(bundle);
                startActivity(feedbackIntent);
                break;
            case R.id.silkLogin:
                // The web login starts for a result with code 16 * 17 = 272. It passes "data" =
                // "11" only when this screen was itself opened with a "data" extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://m.sk.galritra.com/Skclient");
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "11");
                }
                startActivityForResult(intent, 16 * 17);
                break;
        }
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Code 16 * 18 = 288 returns a chosen country, whose
        // area code and name go into phoneBean, and the label shows "+" plus the code, e.g. "+86"
        // for 86. Code 272 from the web login closes the tracked activities.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16 * 18:
                    PhoneBean.CountryCodeBean countryCodeBean = data.getParcelableExtra("bean");
                    phoneBean.setDefault_AreaCode_no(countryCodeBean.getAreaCode_no());
                    phoneBean.setDefault_countries_name(countryCodeBean.getCountries_name());
                    countryCodeTx.setText("+" + countryCodeBean.getAreaCode_no());
                    break;
                case 16 * 17:
                    MyApplication.clearActivityList();
                    break;
            }
        }
    }

    /**
     * Both fields are trimmed. An empty phone, or a password that fails
     * StringTool.isPasswordValid, shows a toast and sends nothing; only the encrypt2MD5 result is
     * sent, not the typed text.
     */
    private void login() {
        String phone = phoneEidt.getText().toString().trim();
        String pass = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.phone_error));
            return;
        } else if (!StringTool.isPasswordValid(pass)) {
            showToast(getResources().getString(R.string.password_length_error));
            return;
        }

        String password = XLGDataUtils.encrypt2MD5(pass);

        HttpRxObservable.getObservable(ApiUtils.getApiService()
                .login(phone, password))
                .subscribe(new BaseObserver<LoginNewBean>(mAty) {
                    @Override
                    public void onHandleSuccess(LoginNewBean bean) {
                        try {
                            // Each profile field of the reply is saved under its own
                            // PreferenceUtils key for later screens.
                            PreferenceUtils.getInstance().SetSettingString("ranklogo", bean.getRanklogo());
                            PreferenceUtils.getInstance().SetSettingString("rankname", bean.getRankname());
                            PreferenceUtils.getInstance().SetSettingString("points", bean.getPoints());
                            PreferenceUtils.getInstance().SetSettingString("user_name", bean.getUserName());
                            PreferenceUtils.getInstance().SetSettingString("user_key", bean.getUser_key());
                            PreferenceUtils.getInstance().SetSettingString("user_id", bean.getId());
                            PreferenceUtils.getInstance().SetSettingString("user_type", bean.getUser_type());
                            PreferenceUtils.getInstance().SetSettingString("head_log", bean.getHead_log());
                            PreferenceUtils.getInstance().SetSettingString("user_balance", bean.getBalance());
                            PreferenceUtils.getInstance().SetSettingString("user_sex", bean.getSex());
                            PreferenceUtils.getInstance().SetSettingString("is_vip", bean.getIs_vip());
                            showToast(getResources().getString(R.string.login_success_l));

                            Intent intent = new Intent();
                            // Announces the login with two broadcasts, "loginSuccess" and the
                            // tag-and-alias action. RESULT_OK then tells any caller that started
                            // this screen for a result.
                            LoginActivity.this.sendBroadcast(new Intent("loginSuccess"));
                            intent.setAction("com.da.lon.wang.xlg.receiver.TAGANDALIAS_RECEIVED_ACTION");
                            LoginActivity.this.sendBroadcast(intent);
                            setResult(RESULT_OK);
                            // For the Skulist capture-search entry, MainActivity is started, the
                            // flag is reset to 0 and that Skulist activity is finished.
                            if (MyApplication.getIs_skulist_enter_capture() == 1) {
                                //从Skulist拍照搜索入口 登录成功 进入主界面
                                startActivity(new Intent(mAty, MainActivity.class));
                                MyApplication.setIs_skulist_enter_capture(0);
                                MyApplication.getInstance().getSkulist_activity().finish();

                            }
                            // A "data" extra makes MainActivity the root of a fresh task, clearing
                            // every other activity in it.
                            if (getIntent().hasExtra("data")) {
                                Intent mainIntent = new Intent(mAty, MainActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainIntent);
                            }
                            // Closes the tracked activities, then finishes this one unless it is
                            // already finishing.
                            MyApplication.clearActivityList();
                            if (!LoginActivity.this.isFinishing()) finish();

                        } catch (Exception e) {
                        }


                    }
                });
    }

    /**
     * Left empty, so network errors get no screen-level reaction here.
     */
    @Override
    public void showNetError(ApiException e) {

    }

}
