/*
 * Lets the user top up a wallet balance in a chosen currency. On every resume checkOMoney looks up
 * the user's wallet. If it has no id, the wallet-opening agreement opens once, and the screen
 * closes if the id is still missing on return. Otherwise it stores the client info, fetches and
 * stores a token, then getCurrencyType loads the balances and preselects the first. The currency
 * can be changed through CurrencyTypePickerFragment. Next opens PayFragment with "recharge", the
 * currency and the typed amount, and a successful payment shows a toast and goes back.
 */
package com.galritra.activity.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.Balance;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @title 余额页面-去充值页面
 * @describe 充值页面
 */

public class RechargeActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher {
    /**
     * Selected balance; null until balances load or a currency is picked, and Next does nothing
     * while it is null.
     */
    private Balance mBalance;
    private TextView tv_currency_type, tv_max_recharge_amount;
    private EditText et_amount;
    private Button btn_next;
    /**
     * Set once the agreement screen has been started, so a later resume that still finds no wallet
     * id finishes instead of opening it again; it is never reset.
     */
    private boolean walletOpenShown;

    @Override
    protected int mainLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        tv_currency_type = (TextView) layout_2.findViewById(R.id.tv_currency_type);
        tv_max_recharge_amount = (TextView) layout_2.findViewById(R.id.tv_max_recharge_amount);
        et_amount = (EditText) layout_2.findViewById(R.id.et_amount);
        btn_next = (Button) layout_2.findViewById(R.id.btn_next);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.balance_top_up);

        tv_currency_type.setOnClickListener(this);
        et_amount.addTextChangedListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the agreement screen, which is what lets
        // the walletOpenShown check take effect.
        checkOMoney(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_currency_type) {
            CurrencyTypePickerFragment pickerFragment = new CurrencyTypePickerFragment();
            pickerFragment.setListener(new CurrencyTypePickerFragment.OnCurrencyTypePickListener() {
                @Override
                public void onCurrencyTypePick(Balance balance) {
                    mBalance = balance;
                    setupCurrencyType();
                }
            });
            pickerFragment.show(getSupportFragmentManager(), "CurrencyTypePickerFragment");
        } else if (id == R.id.btn_next) {
            if (mBalance == null) {return;}
            try {
                // Text that cannot be parsed ends the click silently. The limit includes 3000:
                // 3000 passes and 3000.01 is refused with a toast, whatever the currency.
                float amount = Float.parseFloat(et_amount.getEditableText().toString());
                if (amount > 3000) {
                    showToast(getString(R.string.max_recharge_amount_value, mBalance.currency));
                    return;
                }
            } catch (Exception e) {return;}
            // The amount is passed on as the typed text, not as the parsed float.
            PayFragment payFragment = PayFragment.newInstance(1, null, "recharge", mBalance.currency, et_amount.getEditableText().toString());
            payFragment.setListener(new PayFragment.PayListener() {
                @Override
                public void onPaySuccess() {
                    showToast(R.string.success);
                    onBackPressed();
                }

                @Override
                public void onPayFailed() {

                }
            });
            payFragment.show(getSupportFragmentManager(), "PayFragment");

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Next is enabled only for a value of at least 0.01: "0.01" enables it and "0.009"
            // disables it. Text that can't be parsed throws and leaves the button as it was.
            boolean enable = !TextUtils.isEmpty(s) && (Float.parseFloat(s.toString()) >= 0.01f);
            btn_next.setEnabled(enable);
        } catch (Exception e) {}
    }

    private void checkOMoney(final Context context) {
        // The progress dialog is hidden in both the result and the error callback.
        showProgressDialog("");
        center.helper.getOMoneyClientInfoOb(getLoginInfo().userID).subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
            @Override
            public void call(ResponseData<OMoneyClientInfo> oMoneyClientInfoResponseData) {
                hideProgressDialog();
                if (oMoneyClientInfoResponseData.state.code == 0) {
                    // A null oMoneyId means the wallet has not been opened, so the user is sent to
                    // the opening agreement first; still none on coming back means the user left
                    // it, so this screen closes instead of opening it again.
                    if (oMoneyClientInfoResponseData.data.oMoneyId == null) {
                        if (walletOpenShown) {
                            finish();
                        } else {
                            walletOpenShown = true;
                            startActivity(new Intent(context, WalletOpenProtocolActivity.class));
                        }
                    } else {
                        // The client info must be saved first because getCurrencyType reads its
                        // oMoneyId back through the helper.
                        center.helper.saveOMoneyClientInfo(oMoneyClientInfoResponseData.data, GalriTraCommon.getUserId(context));
                        center.helper.getOMoneyTokenOb(GalriTraCommon.getUserId(context)).subscribe(new Action1<OMoneyTokenInfo>() {
                            @Override
                            public void call(OMoneyTokenInfo info) {
                                center.helper.saveOMoneyToken(info, GalriTraCommon.getUserId(context));
                                getCurrencyType();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A token failure only shows a toast, and the balances are not
                                // loaded.
                                showToast(throwable.getMessage());
                            }
                        });
                    }
                } else {
                    // A non-zero code shows the server's message and loads nothing further.
                    showToast(oMoneyClientInfoResponseData.state.message);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgressDialog();
            }
        });
    }

    private void getCurrencyType() {
        compositeSubscription.add(RestAPI.getInstance().payService()
                .getBalance(GalritraCenter.getInstance().helper.getOMoneyClientInfo(GalriTraCommon.getUserId(this)).oMoneyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Balance>>>() {
                    @Override
                    public void call(ResponseData<List<Balance>> listResponseData) {
                        if (listResponseData.state.code == 0) {
                            // The first balance in the response becomes the default currency; a
                            // non-zero code or an error leaves mBalance as it was.
                            mBalance = listResponseData.data.get(0);
                            setupCurrencyType();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    private void setupCurrencyType() {
        tv_currency_type.setText(mBalance.currency);
        // The label text depends only on the currency, while the numeric 3000 limit is checked
        // separately in onClick.
        tv_max_recharge_amount.setText(getString(R.string.max_recharge_amount_value, mBalance.currency));
    }
}
