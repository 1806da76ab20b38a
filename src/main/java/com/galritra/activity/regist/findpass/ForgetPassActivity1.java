package com.galritra.activity.regist.findpass;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.findpass.entity.FindPassEntity;
import com.galritra.net.RestAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Forgotten password: finds the account by its name, e-mail or phone, then sets the new password
 * given twice for the way the account was found.
 */
public class ForgetPassActivity1 extends GalritraBaseSwipeActivity {

    private EditText accountEdit, passEdit, confirmEdit;
    private TextView foundTx;
    private View resetLayout;
    private FindPassEntity found;

    @Override
    protected int mainLayout() {
        return R.layout.forget_pass_activity1;
    }

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.get_pass));
        accountEdit = (EditText) findViewById(R.id.forget_pass_account);
        passEdit = (EditText) findViewById(R.id.forget_pass_new);
        confirmEdit = (EditText) findViewById(R.id.forget_pass_confirm);
        foundTx = (TextView) findViewById(R.id.forget_pass_found);
        resetLayout = findViewById(R.id.forget_pass_reset_layout);
        findViewById(R.id.forget_pass_find).setOnClickListener(v -> findUser());
        findViewById(R.id.forget_pass_reset).setOnClickListener(v -> reset());
    }

    private void findUser() {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.please_input_username);
            return;
        }
        compositeSubscription.add(RestAPI.getInstance().galriTraService().ForgotPwdFindUser(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.state != null && response.state.code == 0 && response.data != null) {
                        found = response.data;
                        foundTx.setText(!TextUtils.isEmpty(found.email) ? found.email : "+" + found.areaCode + " " + found.phone);
                        resetLayout.setVisibility(View.VISIBLE);
                    } else {
                        showToast(response.state != null && !TextUtils.isEmpty(response.state.message)
                                ? response.state.message : getString(R.string.load_error));
                    }
                }, throwable -> showToast(R.string.network_error)));
    }

    private void reset() {
        String pass = passEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            showToast(R.string.please_input_password);
            return;
        }
        if (!pass.equals(confirmEdit.getText().toString().trim())) {
            showToast(R.string.password_not_the_same);
            return;
        }
        compositeSubscription.add(RestAPI.getInstance().galriTraService()
                .ForgotPwdFindUser(String.valueOf(found.method), pass, found.email, found.areaCode, found.phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.state != null && response.state.code == 0) {
                        showToast(R.string.success);
                        finish();
                    } else {
                        showToast(response.state != null && !TextUtils.isEmpty(response.state.message)
                                ? response.state.message : getString(R.string.load_error));
                    }
                }, throwable -> showToast(R.string.network_error)));
    }
}
