/*
 * Checks the current payment password before letting the user set a new one. The grid view enables
 * submit only when an entry is complete and stores that entry in password. onClick clears the grid
 * and sends the stored entry through vailPay. On success it opens WalletSetPassActivity with the
 * checked password as the "password" extra and request code 0x110, and finishes itself when that
 * screen returns RESULT_OK. The "data" extra picks one of three toolbar titles.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class WalletRepetPassActivity extends BaseToolbarActivity implements View.OnClickListener {

    private TextView set_pay_pass_hint;
    private GridPasswordView gridpassview;
    private Button submit_btn;
    private String password;
    /**
     * Holds the "data" intent extra, which is 0 when absent. Only 0, 1 and 2 set a title here; any
     * other value sets none.
     */
    private int type=0;

    @Override
    protected void onResume() {
        super.onResume();
        // Clicks the grid view every time the screen resumes, including after a return from
        // WalletSetPassActivity.
        gridpassview.performClick();
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_wallet_set_pass);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // The grid is cleared and submit disabled before the request, so the button cannot send
        // again until a new entry is complete. The password field still holds the last finished
        // entry, and that is what gets sent.
        gridpassview.setPassword("");
        submit_btn.setEnabled(false);
        vailPay(password);
    }

    private void vailPay(String password) {
        HttpRxObservable.getObservable(ApiUtils.getApiService().vailPayPw(PreferenceUtils.getUid(), password), this)
                .subscribe(new BaseObserver<PayReslutBean>(mAty) {
                    @Override
                    public void onHandleSuccess(PayReslutBean bean) {

                        if (bean.isSuccess()) {
                            // The field password is passed on, not the parameter. They hold the
                            // same value because onClick passes the field.
                            startActivityForResult(new Intent(WalletRepetPassActivity.this,WalletSetPassActivity
                                            .class).putExtra
                                            ("password",
                                    WalletRepetPassActivity.this.password),
                                    0x110);
                        } else {
                            // A reply with success false goes through onHandleError with the
                            // server's code and message, the same path a request failure takes.
                            onHandleError(new ApiException(bean.getState().getCode(), bean.getState().getErrorMsg()));
                        }

                    }

                    @Override
                    public void onHandleError(ApiException e) {
                        super.onHandleError(e);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only on RESULT_OK from the 0x110 request. A cancelled set-password screen
        // returns here so the user can try again.
        if (requestCode == 0x110 && resultCode == RESULT_OK) {
           finish();
        }
    }

    @Override
    protected void findView() {
        set_pay_pass_hint = (TextView) findViewById(R.id.set_pay_pass_hint);
        gridpassview = (GridPasswordView) findViewById(R.id.gridpassview);
        submit_btn = (Button) findViewById(R.id.submit_btn);

        set_pay_pass_hint.setText(R.string.enter_pay_pas);
        submit_btn.setVisibility(View.VISIBLE);

        gridpassview.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Any edit disables submit until the grid is full again. onInputFinish then
                // re-enables it and records the entry.
                submit_btn.setEnabled(false);
            }

            @Override
            public void onInputFinish(String psw) {
                submit_btn.setEnabled(true);
                password = psw;
            }
        });
        submit_btn.setOnClickListener(this);
        type=getIntent().getIntExtra("data",0);
        switch (type) {
            case 0:
                setCenterTitle(getString(R.string.walleteditpw));
                break;
            case 1:
                setCenterTitle(getString(R.string.add_bank));
                break;
            case 2:
                setCenterTitle(getString(R.string.walletverifypw));
                break;
        }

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
