/*
 * Collects a phone number, country code, image captcha and optional invitation code, and submits
 * them as the first step of registration or, when isForget is set, of password recovery. The
 * captcha image is reloaded on every resume and on each tap, with the device UUID in its request.
 * The country list from getPhoneData lands in the shared phoneBean field, which the country
 * picker, sendInfo and onActivityResult all read. On success the matching confirm screen starts
 * for request code 272. Error code 100035 instead shows a dialog whose confirm button opens
 * LoginActivity with the entered phone.
 */
package com.da.lon.wang.xlg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.galritra.selection.util.DeviceUuidFactory;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.view.MessageDialog;
import com.galritra.selection.widget.LoginBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：注册页面
 */
public class RegisterActivity extends BaseActivity implements MessageDialog.OnButtonListener {
    protected LoginBar loginBar;
    private EditText phoneETx, invitationCodeEx,verificationPic;
    protected View invitationCodeLayout;
    private TextView nextBtn,countryCodeTx;
    /**
     * Protected and false here; when true, sendInfo adds repwd to the request, and success opens
     * ForgetConfirmActivity instead of RegisterConfirmActivity.
     */
    protected boolean isForget = false;
    /**
     * Captured by sendInfo on each submit and reused later by onConfirm, so the login screen
     * receives the values from the most recent attempt.
     */
    private String  phoneStr,countryCode;
    /**
     * Null until getPhoneData succeeds. While it is null the country picker refetches instead of
     * opening, and sendInfo leaves countryCode at its previous value, which is null on the first
     * submit.
     */
    private PhoneBean phoneBean;
    /**
     * Created lazily on the first 100035 error, reused afterwards, and closed in onDestroy.
     */
    private MessageDialog messageDialog;
    private ImageView webCode;
    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        MyApplication.addActivity(this);
    }

    @Override
    protected void initViews() {
        loginBar = (LoginBar) findViewById(R.id.loginBar);
        phoneETx = (EditText) findViewById(R.id.phoneETx);
        verificationPic = (EditText) findViewById(R.id.verificationPic);
        countryCodeTx = (TextView) findViewById(R.id.countryCodeTx);
        invitationCodeEx = (EditText) findViewById(R.id.invitationCodeEx);
        invitationCodeLayout = findViewById(R.id.invitationCodeLayout);
        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        countryCodeTx.setOnClickListener(this);
        findViewById(R.id.silkLogin).setOnClickListener(this);
        webCode = findViewById(R.id.webCode);
        webCode.setOnClickListener(this);
        loginBar.setBackListener(v -> {
            this.finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here gives a fresh captcha each time the screen returns to the front, for
        // example after the country picker or a confirm screen closes.
        loadCode();
    }

    private void loadCode() {
        // Builds the captcha image URL with the device UUID as its deviceId parameter.
        String captchCode = "http://api.shop.example/Login-getCaptCode?deviceId="+
                new DeviceUuidFactory(MyApplication.getInstance()).getDeviceUuid().toString();

        GlideTool.glideNoCropNoDis(this,captchCode,webCode);
    }

    @Override
    protected void onWidgetClick(View v) {
        super.onWidgetClick(v);
        switch (v.getId()) {
            case R.id.nextBtn:
                sendInfo();
                break;
            case R.id.countryCodeTx:
                // The picker opens only after a non-empty country list has been fetched. Otherwise
                // the tap only starts getPhoneData, and the user has to tap again once it returns.
                if(phoneBean != null && phoneBean.getCuntrylist() != null && !phoneBean.getCuntrylist().isEmpty()) {
                    Intent intent = new Intent(this, GetPhoneActivity.class);
                    intent.putParcelableArrayListExtra("bean",phoneBean.getCuntrylist());
                    // Request code 288 sends the chosen country back to onActivityResult.
                    startActivityForResult(intent, 288);
                }else{
                    getPhoneData();
                }
                break;
            case R.id.silkLogin:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url","http://m.shop.example/Skclient");
                // Adds a fixed data value only when this screen's own intent carries a data extra.
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data","11");
                }
                // Uses request code 272, the same as the confirm screens, so a successful result
                // from either one clears the tracked activities.
                startActivityForResult(intent, 272);
                break;
            case R.id.webCode:
                loadCode();
                break;
        }
    }

    @Override
    public void getDataFromServer() {
        // The two requests are independent; the country list only fills phoneBean and the country
        // code label.
        loadCode();
        getPhoneData();
    }

    @Override
    public void showNetError(ApiException e) {}

    @Override
    public void onConfirm() {
        // Reached from the MessageDialog after error 100035; phoneStr and countryCode still hold
        // the values captured in the last sendInfo.
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        intent.putExtra("data",phoneStr);
        intent.putExtra("id",countryCode);
        startActivity(intent);
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageDialog != null){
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
        // Cancelled results are ignored for both request codes.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 288:
                    PhoneBean.CountryCodeBean codeBean = data.getParcelableExtra("bean");
                    // Writes the chosen code into phoneBean's default fields so the next sendInfo
                    // picks it up as countryCode. For example, choosing area code 44 shows +44 and
                    // sends 44 as contryname.
                    phoneBean.setDefault_AreaCode_no(codeBean.getAreaCode_no());
                    phoneBean.setDefault_countries_name(codeBean.getCountries_name());
                    countryCodeTx.setText("+"+codeBean.getAreaCode_no());
                    break;
                case 272:
                    //关闭之前的所有页面
                    MyApplication.clearActivityList();
                    break;
            }
        }
    }

    private void getPhoneData() {
        // On success this replaces phoneBean and shows its default area code with a leading plus
        // sign.
        HttpRxObservable.getObservable(ApiUtils.getApiService().getPhone())
                .subscribe(new BaseObserver<PhoneBean>(this) {
                    @Override
                    public void onHandleSuccess(PhoneBean phoneBean) {
                        RegisterActivity.this.phoneBean = phoneBean;
                        if (RegisterActivity.this.phoneBean != null){
                            countryCodeTx.setText("+"+RegisterActivity.this.phoneBean.getDefault_AreaCode_no());
                        }
                    }
                });
    }

    private void sendInfo() {
        // Validation runs in order, phone first and then captcha, and shows one toast per tap. A
        // phone that is empty or shorter than 5 characters is rejected: 1234 fails and 12345
        // passes.
        phoneStr = phoneETx.getText().toString().trim();
        String code = verificationPic.getText().toString().trim();
        // countryCode is refreshed from phoneBean on every submit, so a country picked after an
        // earlier attempt is the one sent.
        if (phoneBean != null){
            countryCode = phoneBean.getDefault_AreaCode_no();
        }
        if (TextUtils.isEmpty(phoneStr) || phoneStr.length() < 5) {
            showToast(getResources().getString(R.string.phone_error));
        } else if(TextUtils.isEmpty(code)) {
            showToast(getString(R.string.captcha_text_img));
        } else {
            Map<String, String> map=new HashMap<>();
            map.put("ccode",code);
            map.put("phone",phoneStr);
            // Still null if the country list never loaded.
            map.put("contryname",countryCode);
            if (isForget) {
                map.put("repwd","111");
            }
            HttpRxObservable.getObservable(ApiUtils.getApiService().sendRegisterInfo(map))
            .subscribe(new BaseObserver<JSONObject>(this) {
                @Override
                public void onHandleSuccess(JSONObject jsonObject) {
                    Intent intent = new Intent();
                    if (isForget) {
                        intent.setClass(mAty,ForgetConfirmActivity.class);
                    } else {
                        intent.setClass(mAty,RegisterConfirmActivity.class);
                    }
                    // The invitation code is read only after the server accepts the phone and
                    // captcha, and it is forwarded as id only when it is non-empty.
                    String id = invitationCodeEx.getText().toString().trim();
                    if (!TextUtils.isEmpty(id)) {
                        intent.putExtra("id", id);
                    }
                    intent.putExtra("data",phoneStr);
                    if (phoneBean != null){
                        intent.putExtra("bean",phoneBean);
                    }
                    // Started for result 272, so a successful confirm screen makes
                    // onActivityResult clear all tracked activities.
                    startActivityForResult(intent,272);
                }

                @Override
                public void onHandleError(ApiException apiException) {
                    // Only error 100035 is handled here; every other error goes to BaseObserver's
                    // default handling.
                    if (apiException.getErrorCode().equals("100035")){
                        if (messageDialog == null){
                            messageDialog = new MessageDialog(RegisterActivity.this);
                        }
                        messageDialog.setOkBtnStr(getString(R.string.direct_login));
                        messageDialog.show(apiException.getMessage());
                        // The cast depends on mAty being an OnButtonListener, which this activity
                        // is, so the dialog's confirm button reaches onConfirm.
                        messageDialog.setListener((MessageDialog.OnButtonListener) mAty);
                    } else {
                        super.onHandleError(apiException);
                    }
                }
            });
        }
    }
}
