/*
 * Asks for the current payment password and checks it with the payment service before moving on.
 * The int "type" extra picks the title and what happens after a correct password: 1 opens
 * AddBankCardActivity, 2 posts "passwordok" on RxBus, and any other value opens
 * WalletSetPassActivity with the password. The grid's listener enables submit only once a full
 * password has been entered, and stores that password for onClick.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.util.RxBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WalletRepetPassActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private TextView set_pay_pass_hint;
    private GridPasswordView gridpassview;
    private Button submit_btn;
    private int type = 0; // 0编辑密码、1添加银行卡、2验证密码
    private String password;

    @Override
    protected void initData() {
        super.initData();
        // Without the extra, type is 0 and the WalletSetPassActivity branch is taken after
        // validation.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        // Values outside 0 to 2 keep the layout's default title, yet still follow the
        // WalletSetPassActivity branch after validation.
        switch (type) {
            case 0:
                setNavigationTitle(R.string.walleteditpw);
                break;
            case 1:
                setNavigationTitle(R.string.add_bank);
                break;
            case 2:
                setNavigationTitle(R.string.walletverifypw);
                break;
            default:
                break;
        }

        set_pay_pass_hint = getView(R.id.set_pay_pass_hint);
        gridpassview = getView(R.id.gridpassview);
        submit_btn = getView(R.id.submit_btn);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_wallet_set_pass;
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        set_pay_pass_hint.setText(R.string.enter_pay_pas);
        submit_btn.setVisibility(View.VISIBLE);
        gridpassview.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                submit_btn.setEnabled(false);
            }

            @Override
            public void onInputFinish(String psw) {
                submit_btn.setEnabled(true);
                // The finished entry is stored here because onClick clears the grid before
                // sending; the request uses this stored value.
                password = psw;
            }
        });
        submit_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Simulates a tap on the password grid each time the screen resumes.
        gridpassview.performClick();
    }

    @Override
    public void onClick(View v) {
        // The grid is cleared and submit is disabled before the request, so another send needs a
        // fresh full entry.
        gridpassview.setPassword("");
        submit_btn.setEnabled(false);
        showProgressDialog("");
        // The account ID comes from the client info stored for the logged-in user when the wallet
        // was created.
        compositeSubscription.add(
                RestAPI.getInstance().payService()
                        .validate(center.helper.getOMoneyClientInfo(getLoginInfo().userID).oMoneyId, password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Object>>() {
                            @Override
                            public void call(ResponseData<Object> responseData) {
                                hideProgressDialog();
                                if (responseData.state.code == 0) {
                                    if (type == 1) {
                                        toActivity(AddBankCardActivity.class);
                                    } else if (type == 2) {
                                        RxBus.getDefault().send("passwordok");
                                    } else {
                                        startActivity(new Intent(WalletRepetPassActivity.this, WalletSetPassActivity.class).putExtra("password", password));
                                    }
                                    // The screen closes only after a correct password. A rejected
                                    // one shows the server message, and the cleared grid waits for
                                    // a retry.
                                    finish();
                                } else {
                                    showToast(responseData.state.message);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideProgressDialog();
                                // Request failures are only logged. The progress dialog closes,
                                // and submit stays disabled until the grid is refilled.
                                Log.e("throwable", "validate=" + throwable.toString());
                            }
                        }));
    }
}
