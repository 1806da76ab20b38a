/*
 * Has the user enter a new payment password twice and sends it to the server together with the old
 * one. The first completed entry is stored in firstpassword; isfirst then flips and the grid is
 * cleared for a confirmation entry, which goes to password and enables submit. onClick compares
 * the two entries and calls updatePass only when they match. On server success it shows a toast,
 * sets RESULT_OK and finishes, which is what the callers' 0x110 handlers wait for.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.PayReslutBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.util.ToastUtil;

public class WalletSetPassActivity extends BaseToolbarActivity implements View.OnClickListener {

    private TextView set_pay_pass_hint, bottom_hint_txt;
    private GridPasswordView gridpassview;
    private Button submit_btn;
    private boolean isfirst = true;
    private String password;
    private String firstpassword;
    /**
     * initData replaces this field with the "password" extra. When that extra is null or empty,
     * the fixed default is put back, as happens when the wallet screens open this activity without
     * an extra.
     */
    private String oldpassword="111111";

    @Override
    protected void onResume() {
        super.onResume();
        // Clicks the grid view each time the screen resumes.
        gridpassview.performClick();
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_wallet_set_pass);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        oldpassword=getIntent().getStringExtra("password");
        if(TextUtils.isEmpty(oldpassword)){
            oldpassword="111111";
        }
    }

    @Override
    public void onClick(View v) {
        // A mismatch only shows a toast. Both entries are kept, and editing the second one
        // disables submit until it is complete again.
        if (!TextUtils.equals(firstpassword, password)) {
            showToast(getString(R.string.password_not_the_same));
        } else {
            updatePass();
        }
    }

    private void updatePass() {
        HttpRxObservable.getObservable(ApiUtils.getApiService().modifiyPaymentPw(PreferenceUtils
                .getUid(), oldpassword, password),this).subscribe(new BaseObserver<JSONObject>(mAty) {
            @Override
            public void onHandleSuccess(JSONObject obj) {
                // The reply's "data" object is mapped to PayReslutBean. A success false reply goes
                // through onHandleError with the server's code and message, and the screen stays
                // open.
                PayReslutBean bean= JSON.toJavaObject(obj.getJSONObject("data"), PayReslutBean.class);
                if(bean.isSuccess()){
                    ToastUtil.showToast(getString(R.string.success));
                    setResult(RESULT_OK);
                    finish();
                }else{
                    onHandleError(new ApiException(bean.getState().getCode(),bean.getState().getErrorMsg()));
                }
            }
        });
    }

    @Override
    protected void findView() {
        setCenterTitle(getString(R.string.walleteditpw));
        set_pay_pass_hint = (TextView) findViewById(R.id.set_pay_pass_hint);
        gridpassview = (GridPasswordView) findViewById(R.id.gridpassview);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        bottom_hint_txt = (TextView) findViewById(R.id.bottom_hint_txt);
        bottom_hint_txt.setVisibility(View.VISIBLE);

        // The hint is filled with the stored user_name setting, or with an empty string when none
        // is stored.
        set_pay_pass_hint.setText(getString(R.string.set_pas_hint, PreferenceUtils.getInstance()
                .getSettingStr("user_name", "")));
        gridpassview.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Before the first entry completes, edits change nothing. After that, any edit
                // disables submit until the confirmation entry is full again.
                if (!isfirst) {
                    submit_btn.setEnabled(false);
                }
            }

            @Override
            public void onInputFinish(String psw) {
                if (!isfirst) {
                    submit_btn.setEnabled(true);
                    password = psw;
                } else {
                    // isfirst is set to false before the grid is cleared, so every later change
                    // counts as the confirmation entry. The hint, bottom text and submit button
                    // then switch to the confirm step.
                    firstpassword = psw;
                    isfirst = false;
                    set_pay_pass_hint.setText(R.string.enter_pay_pas_again);
                    bottom_hint_txt.setVisibility(View.GONE);
                    submit_btn.setVisibility(View.VISIBLE);
                    gridpassview.setPassword("");
                }

            }
        });
        submit_btn.setOnClickListener(this);

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void showNetError(ApiException e) {

    }
}
