/*
 * Second registration step: collects a verification code and a password for a phone number handed
 * over by the previous screen, then passes everything on to RegisterCodeActivity. On entry
 * getDataFromServer reads the phone number and PhoneBean from the intent and starts a 60-second
 * countdown on timeTx. Tapping timeTx once it is enabled restarts the countdown and requests a new
 * code, and a failed request stops the countdown early. The next button validates both fields,
 * hashes the password with encrypt2MD5 and forwards it with the invitation code read in
 * setRootView. MyCountTimer and the start/stop helpers share the single myCountTimer instance and
 * the enabled state of timeTx.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.PhoneBean;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseActivity;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.widget.LoginBar;

public class RegisterConfirmActivity extends BaseActivity {
    private String phoneStr;

    private PhoneBean phoneBean;

    protected LoginBar loginBar;
    protected View serverLayout;
    protected TextView serverTx;

    private EditText phoneETx;
    private EditText inputPassTx;
    private TextView timeTx;
    private CheckBox showPassWord;
    protected TextView nextBtn;

    // 计时器
    private MyCountTimer myCountTimer;
    /**
     * Countdown length in seconds. startTimer multiplies it by 1000, so 60 gives a 60000 ms timer
     * that ticks every 1000 ms.
     */
    private int sumTime = 60;

    /**
     * Starts empty but is overwritten in setRootView with the "id" extra, which is null when the
     * extra is absent. sendData forwards it unchanged under the same key.
     */
    private String invitationCode = "";

    @Override
    protected void setRootView() {
        invitationCode = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_register_confirm);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        MyApplication.addActivity(this);
    }

    @Override
    protected void initViews() {
        loginBar = findViewById(R.id.loginBar);
        loginBar.setBackListener(v -> finish());

        serverLayout = findViewById(R.id.serverLayout);
        serverTx = findViewById(R.id.serverTx);
        timeTx = findViewById(R.id.timeTx);
        phoneETx = findViewById(R.id.phoneETx);
        inputPassTx = findViewById(R.id.inputPassTx);
        showPassWord = findViewById(R.id.showPasswordImg);
        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        timeTx.setOnClickListener(this);
        // Checked means masked. Unchecked switches to HideReturnsTransformationMethod, which shows
        // plain text, and checked switches to PasswordTransformationMethod; each state gets its
        // own icon.
        showPassWord.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(!isChecked){
                //设置按钮图标
                showPassWord.setButtonDrawable(R.mipmap.ic_show_paasword);
                //显示密码文本
                inputPassTx.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                //设置按钮图标
                showPassWord.setButtonDrawable(R.mipmap.ic_hide_password);
                //隐藏密码文本
                inputPassTx.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //保证文本以及密码的始终在EditText尾部
            inputPassTx.setSelection(inputPassTx.getText().toString().length());
        });

        serverLayout.setOnClickListener(this);
        String html = getString(R.string.register_server);
        // The register_server resource is parsed as HTML, so markup inside it is rendered. The
        // whole serverLayout, not just this text, opens the web page.
        serverTx.setText(Html.fromHtml(html));

    }


    @Override
    protected void onWidgetClick(View view) {
        super.onWidgetClick(view);
        switch (view.getId()) {
            case R.id.serverLayout:
                // WebViewActivity reads the page address from the "url" extra.
                Intent intent_server = new Intent(this, WebViewActivity.class);
                intent_server.putExtra("url", "http://api.shop.example/Public-help?pw=service");
                startActivity(intent_server);
                break;
            case R.id.timeTx:
                sendCode();
                break;
            case R.id.nextBtn:
                // Despite its name, phoneETx holds the verification code on this screen; the phone
                // number itself comes from the intent.
                String code = phoneETx.getText().toString().trim();
                String password = inputPassTx.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty and
                // shows input_empty.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
                    if (!StringTool.isPasswordValid(password)) {
                        showToast(getResources().getString(R.string.password_length_error));
                    } else {
                        // Only the encrypt2MD5 result leaves this screen; the plain password is
                        // never put into an intent.
                        String md5password = XLGDataUtils.encrypt2MD5(password);
                        // The country name from phoneBean, not its area code, travels under the
                        // "countryCode" key.
                        String countryCode = phoneBean.getDefault_countries_name();
                        sendData(code, phoneStr, md5password, countryCode);
                    }
                } else {
                    showToast(getResources().getString(R.string.input_empty));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFromServer() {
        // Needs initViews to have run, because startTimer builds MyCountTimer and its constructor
        // touches timeTx. sendCode and the next button both dereference phoneBean, so they depend
        // on the "bean" extra being present.
        phoneStr = getIntent().getStringExtra("data");
        phoneBean = getIntent().getParcelableExtra("bean");
        // The resend link is disabled from entry for the full 60 seconds, so a new code cannot be
        // requested at once.
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A CountDownTimer keeps posting ticks until it is cancelled, so it is stopped here before
        // the views go away.
        stopTimer();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void showNetError(ApiException apiException) {

    }

    private void stopTimer() {
        if (myCountTimer != null) {
            // cancel() does not invoke onFinish, so onFinish is called directly to restore the
            // resend label and re-enable timeTx.
            myCountTimer.cancel();
            myCountTimer.onFinish();
        }
    }

    private void startTimer() {
        // The timer is created once and reused. CountDownTimer.start restarts from the full
        // duration, so every resend begins again at 60 s.
        if (myCountTimer == null) {
            myCountTimer = new MyCountTimer(sumTime * 1000, 1000);
        }
        myCountTimer.start();
    }

    protected void sendData(String code, String phoneStr, String password, String countryCode) {
        // The "phone" extra uses the field this.phoneStr rather than the parameter; the only
        // caller passes that same field, so the two agree. finish removes this step from the back
        // stack, so pressing back on the next screen skips it.
        startActivity(new Intent(this, RegisterCodeActivity.class)
                .putExtra("code", code)
                .putExtra("phone", this.phoneStr)
                .putExtra("password", password)
                .putExtra("countryCode", countryCode)
                .putExtra("id", invitationCode));
        finish();
    }

    private class MyCountTimer extends CountDownTimer {
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Disabling timeTx in the constructor covers the gap before the first onTick arrives.
            timeTx.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds remaining, padded on both sides with ideographic spaces. For
            // example, 59400 ms left shows "59 s", because 59400 / 1000 is 59 in integer division.
            timeTx.setText("\u3000" + millisUntilFinished / 1000 + " s\u3000");
            timeTx.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Also reached through stopTimer, not only when the countdown runs out.
            timeTx.setText(getResources().getString(R.string.resend));
            timeTx.setEnabled(true);
        }
    }

    private void sendCode() {
        // The countdown starts before the request so timeTx is disabled at once, which blocks
        // repeated taps while the call is in flight.
        startTimer();
        // Sends the default area code held in phoneBean together with the phone number from the
        // intent.
        HttpRxObservable.getObservable(ApiUtils.getApiService().sendValidateCode(this.phoneStr, phoneBean.getDefault_AreaCode_no()))
                .subscribe(new BaseObserver<JSONObject>(this.mAty) {
                    @Override
                    public void onHandleSuccess(JSONObject o) {
                        showToast(getString(R.string.successful));
                    }

                    @Override
                    public void onHandleError(ApiException apiException) {
                        super.onHandleError(apiException);
                        // Ends the countdown early so the user can retry right away.
                        stopTimer();
                    }
                });
    }
}
