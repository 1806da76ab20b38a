/*
 * First registration step: collects a phone number, a country area code and an entry of at least
 * six characters, then starts RegisterCodePLMActivity with them. The country list and default area
 * code come from getPhone through getPhoneData. It runs on load, and again when the area-code
 * field is tapped before a usable list exists. A choice made in GetPhoneActivity is written back
 * into the same PhoneBean, so sendInfo reads the current selection from phoneBean. Other controls
 * open a web-based login page or the forgotten-password screen, and the dialog callback opens
 * LoginActivity with the entered number.
 */
package com.da.lon.wang.xlg.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.GetPhoneActivity;
import com.da.lon.wang.xlg.bean.PhoneBean;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseActivity;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.view.MessageDialog;
import com.galritra.selection.widget.LoginBar;

public class RegisterPLMActivity extends BaseActivity implements MessageDialog.OnButtonListener {

    private PhoneBean phoneBean;

    protected LoginBar loginBar;
    protected View invitationCodeLayout;

    private EditText phoneETx;
    private EditText verificationPic;
    private EditText invitationCodeEx;
    private TextView nextBtn;
    private TextView countryCodeTx;
    private ImageView webCode;

    protected boolean isForget = false;

    /**
     * Set only in sendInfo, from phoneBean's default area code. It stays null if phoneBean has not
     * loaded, and onConfirm forwards whatever value it holds.
     */
    private String countryCode;
    /**
     * Refreshed from the input field on each sendInfo call and reused by onConfirm.
     */
    private String phoneStr;

    private MessageDialog messageDialog;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_register_plm);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        MyApplication.addActivity(this);
    }

    @Override
    protected void initViews() {
        loginBar = findViewById(R.id.loginBar);
        phoneETx = findViewById(R.id.phoneETx);
        verificationPic = findViewById(R.id.verificationPic);
        countryCodeTx = findViewById(R.id.countryCodeTx);
        invitationCodeEx = findViewById(R.id.invitationCodeEx);
        invitationCodeLayout = findViewById(R.id.invitationCodeLayout);

        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        countryCodeTx.setOnClickListener(this);
        findViewById(R.id.silkLogin).setOnClickListener(this);
        webCode = findViewById(R.id.webCode);
        webCode.setOnClickListener(this);
        loginBar.setBackListener(v -> finish());

        // Finishing after the launch removes this screen from the back stack.
        findViewById(R.id.forgetBtn).setOnClickListener(view -> {
            startActivity(new Intent(this, ForgetPassWordActivity.class));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onWidgetClick(View view) {
        super.onWidgetClick(view);
        switch (view.getId()) {
            case R.id.nextBtn:
                sendInfo();
                break;
            case R.id.countryCodeTx:
                // A missing or empty country list triggers a fresh fetch instead of opening the
                // picker. The first tap after a failed load therefore only reloads data, and the
                // user must tap again to pick a country.
                if (phoneBean == null || phoneBean.getCuntrylist() == null || phoneBean.getCuntrylist().isEmpty()) {
                    getPhoneData();
                } else {
                    Intent intent_phone = new Intent(this, GetPhoneActivity.class);
                    intent_phone.putParcelableArrayListExtra("bean", phoneBean.getCuntrylist());
                    // Request code 288 is matched in onActivityResult to read the chosen country
                    // back.
                    startActivityForResult(intent_phone, 288);
                }
                break;
            case R.id.silkLogin:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://m.shop.example/Skclient");
                // Forwards a "data" marker to the web page only when this screen was itself opened
                // with a "data" extra.
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "11");
                }
                // A RESULT_OK for request 272 makes onActivityResult call
                // MyApplication.clearActivityList.
                startActivityForResult(intent, 272);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFromServer() {
        getPhoneData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog only if one was ever assigned, which avoids a null dereference.
        if (messageDialog != null) {
            messageDialog.close();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a dismissed picker keeps the previous area code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 288:
                    // phoneBean is non-null here, because the picker is launched only after its
                    // list was checked. The choice overwrites the defaults that sendInfo and the
                    // field label read.
                    PhoneBean.CountryCodeBean bean = data.getParcelableExtra("bean");
                    phoneBean.setDefault_AreaCode_no(bean.getAreaCode_no());
                    phoneBean.setDefault_countries_name(bean.getCountries_name());
                    countryCodeTx.setText("+" + bean.getAreaCode_no());
                    break;
                case 272:
                    MyApplication.clearActivityList();
                    break;
                default:
                    break;
            }
        }
    }

    private void getPhoneData() {
        HttpRxObservable.getObservable(ApiUtils.getApiService()
                .getPhone())
                .subscribe(new BaseObserver<PhoneBean>(this) {
                    @Override
                    public void onHandleSuccess(PhoneBean phoneBean) {
                        // Replaces any earlier PhoneBean with the server defaults, including a
                        // selection already made in the picker.
                        RegisterPLMActivity.this.phoneBean = phoneBean;
                        if (RegisterPLMActivity.this.phoneBean != null) {
                            // The area code is shown with a leading plus; for example, area code
                            // "62" appears as "+62".
                            countryCodeTx.setText("+" + RegisterPLMActivity.this.phoneBean.getDefault_AreaCode_no());
                        }
                    }
                });
    }

    // 验证用户手机号码是否正确
    private void sendInfo() {
        phoneStr = phoneETx.getText().toString().trim();
        String code = verificationPic.getText().toString().trim();
        if (phoneBean != null) {
            // When phoneBean has not loaded, countryCode keeps its previous value, which starts as
            // null.
            countryCode = phoneBean.getDefault_AreaCode_no();
        }

        if (TextUtils.isEmpty(phoneStr)) {
            showToast(getResources().getString(R.string.phone_error));
        } else if (phoneStr.length() < 8) {
            showToast(getResources().getString(R.string.phone_error));
        } else {
            // verificationPic must hold at least 6 characters; shorter input shows
            // password_length_error.
            if (code.length() < 6) {
                showToast(getString(R.string.password_length_error));
            } else {
                // The same text goes out under both "code" and "password". This activity is not
                // finished, so it stays underneath on the back stack.
                startActivity(new Intent(this, RegisterCodePLMActivity.class)
                        .putExtra("code", code)
                        .putExtra("phone", this.phoneStr)
                        .putExtra("password", code)
                        .putExtra("countryCode", this.countryCode));
            }
        }
    }

    @Override
    public void showNetError(ApiException apiException) {

    }

    @Override
    public void onConfirm() {
        // Opens LoginActivity with the last entered phone number, and passes the area code from
        // sendInfo under the "id" key.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("data", phoneStr);
        intent.putExtra("id", countryCode);
        startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
