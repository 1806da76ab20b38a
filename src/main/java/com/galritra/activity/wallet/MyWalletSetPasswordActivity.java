/*
 * Lets the user set a wallet payment password by entering it twice, then sends it to the wallet
 * service. The confirmation box stays locked until the first entry is complete, and submit is
 * enabled only while the two entries match. The shared field oldpassword carries the first entry
 * from its listener to the match check and to the submit request. After a successful request, the
 * intent extras "type", "TXtag" and "payment" decide which wallet screen opens next. The request's
 * subscription is kept so onDestroy can cancel it.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.SecurityPasswordEditText;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyWalletSetPasswordActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context mcontext = this;
    private SecurityPasswordEditText PasswordEditTextold;
    private SecurityPasswordEditText PasswordEditTextnewconf;
    private TextView password_wj_new_conf;
    private Button wallet_submit;
    private Subscription mSubscription;
    /**
     * Holds the first completed entry. It is written by the first box's complete listener,
     * compared by the confirmation listener and sent by onClick, and stays null until the first
     * box completes.
     */
    private String oldpassword;
    private String newpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletsetpw_main_lay);
        setNavigationTitle(R.string.walletsetpw);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.new_help);

        initView();
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    private void initView() {
        wallet_submit = (Button) findViewById(R.id.wallet_submit);
        // Submit starts disabled. Only a matching confirmation enables it, and the end of a
        // request re-enables it.
        wallet_submit.setEnabled(false);
        // The "type" extra drives both this label and the routing in setPassword: true leads on to
        // a withdrawal screen, so the label reads as a next step rather than a save.
        if (getIntent().getBooleanExtra("type", false)) {
            wallet_submit.setText(getResources().getString(R.string.next_step));
        } else {
            wallet_submit.setText(getResources().getString(R.string.save));
        }

        wallet_submit.setOnClickListener(this);

        password_wj_new_conf = (TextView) findViewById(R.id.password_wj_new_conf);
        PasswordEditTextold = (SecurityPasswordEditText) findViewById(R.id.PasswordEditTextold);
        PasswordEditTextnewconf = (SecurityPasswordEditText) findViewById(R.id.PasswordEditTextnewconf);

        // Completing the first entry unlocks the confirmation box and records the value it must
        // match.
        PasswordEditTextold.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(final String password) {
                PasswordEditTextnewconf.getSecurityEdit().setEnabled(true);
                PasswordEditTextnewconf.setBG(true);
                oldpassword = password;
            }
        });
        // Editing the first entry locks and clears the confirmation box and disables submit, so an
        // earlier confirmation can never stay matched against a changed first entry.
        PasswordEditTextold.setSecurityEditDeleteListener(new SecurityPasswordEditText.SecurityEditDeleteListener() {
            @Override
            public void onDeleteCompleted() {
                PasswordEditTextnewconf.getSecurityEdit().setEnabled(false);
                PasswordEditTextnewconf.setBG(false);
                PasswordEditTextnewconf.clearSecurityEdit();
                wallet_submit.setEnabled(false);
            }
        });

        PasswordEditTextnewconf.getSecurityEdit().setEnabled(false);
        PasswordEditTextnewconf.setBG(false);


        // Compares against oldpassword. For example, first 123456 and confirm 123456 hides the
        // mismatch label and enables submit, while confirm 123457 shows the label and keeps submit
        // disabled.
        PasswordEditTextnewconf.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(final String password) {
                if (password.equals(oldpassword)) {
                    password_wj_new_conf.setVisibility(View.INVISIBLE);
                    wallet_submit.setEnabled(true);
                } else {
                    password_wj_new_conf.setVisibility(View.VISIBLE);
                    wallet_submit.setEnabled(false);
                }
            }
        });
        // Any deletion in the confirmation box shows the mismatch label and disables submit until
        // the box completes again with a match.
        PasswordEditTextnewconf.setSecurityEditDeleteListener(new SecurityPasswordEditText.SecurityEditDeleteListener() {
            @Override
            public void onDeleteCompleted() {
                password_wj_new_conf.setVisibility(View.VISIBLE);
                wallet_submit.setEnabled(false);
            }
        });
    }

    /**
     * Disables submit and shows a progress dialog so repeated taps cannot start a second request.
     * The call runs on the io scheduler, its result is handled on the main thread, and the
     * subscription is stored for onDestroy.
     */
    private void setPassword(final String password, int passwordstate) {
        wallet_submit.setEnabled(false);
        showProgressDialog(getString(R.string.footer_loading_text));
        Observable<ResponseData<Object>> observable = RestAPI.getInstance().galriTraService()
                .changeWalletPassword(GalriTraCommon.getUserId(this), null, password, passwordstate);
        mSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        hideProgressDialog();
                        wallet_submit.setEnabled(true);
                        // Code 0 is success. Any other code shows a generic failure toast and
                        // leaves the user here with submit enabled again.
                        if (responseData.state.code == 0) {
                            showToast(getResources().getString(R.string.walletszcg));
                            // With "type" true, "TXtag" picks MyWalletWithOhterActivity or
                            // MyWalletWithdrawalActivity, and both receive this screen's USD and
                            // CNY extras.
                            if (getIntent().getBooleanExtra("type", false)) {
                                if (getIntent().getBooleanExtra("TXtag", false)) {
                                    finish();
                                    Intent intent = new Intent(mcontext, MyWalletWithOhterActivity.class);
                                    intent.putExtra("USD", getIntent().getStringExtra("USD"));
                                    intent.putExtra("CNY", getIntent().getStringExtra("CNY"));
                                    startActivity(intent);
                                } else {
                                    finish();
                                    Intent intent = new Intent(mcontext, MyWalletWithdrawalActivity.class);
                                    intent.putExtra("USD", getIntent().getStringExtra("USD"));
                                    intent.putExtra("CNY", getIntent().getStringExtra("CNY"));
                                    startActivity(intent);
                                }
                            } else {
                                // With "type" false, a "payment" value of "pay" continues to
                                // password authorisation with payId and payCode; any other value
                                // opens trading password management.
                                if (getIntent().getStringExtra("payment").equals("pay")) {
                                    Intent intent = new Intent(mcontext, MyWalletWithPasswordAuthActivity.class);
                                    intent.putExtra("payment", "pay");
                                    intent.putExtra("payId", getIntent().getStringExtra("payId"));
                                    intent.putExtra("payCode", getIntent().getStringExtra("payCode"));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mcontext, MyWalletTradingPwManagementActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        } else {
                            showToast(getResources().getString(R.string.operate_failed));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error only dismisses the dialog and re-enables submit, with no
                        // message shown.
                        hideProgressDialog();
                        wallet_submit.setEnabled(true);
                    }
                });


    }

    @Override
    protected void onNavRightBtnClick() {
        Intent intent = new Intent(mcontext, PayLimitActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending request so its callbacks cannot touch views after the activity is
        // destroyed.
        if (mSubscription != null)
            mSubscription.unsubscribe();

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_submit:
                // Sends oldpassword, which equals the confirmation because submit is enabled only
                // on a match. It passes the fixed state value 2.
                setPassword(oldpassword, 2);
                break;
        }
    }
}
