/*
 * Withdrawal form. It shows the total, available and frozen balances of the Wallet passed as
 * "wallet", reloads the user's bank card on every resume, and allows a submit once the amount is
 * at least 30 and a card exists. Confirming first opens a password screen for a result, and only
 * an authenticated result sends the withdrawal. On success this screen opens the detail screen for
 * the new record and closes itself. checkInput alone sets the confirm button's state, and it runs
 * after each edit and after each card load.
 */
package com.galritra.activity.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.BankCard;
import com.galritra.entity.wallet.Wallet;
import com.galritra.entity.wallet.Withdrawal;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;

import java.text.DecimalFormat;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WithdrawalActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher {

    private EditText et_withdrawal_amount;
    private TextView tv_your_balance;
    private TextView tv_your_available_balance;
    private TextView tv_your_frozen_balance;
    private TextView tv_add_new_bank_card;
    private LinearLayout ll_bank_card;
    private TextView tv_country;
    private TextView tv_bank_name;
    private TextView tv_cardholder;
    private TextView tv_card_number;
    private TextView tv_swift_id;
    private Button btn_confirm_withdrawal;

    /**
     * Read from the intent in initData; it supplies the balances shown in initVoid and the
     * currency of the withdrawal request.
     */
    private Wallet mWallet;
    /**
     * Null until the card request returns data, and it stays null when the user has no card; while
     * it is null, checkInput keeps confirm disabled.
     */
    private BankCard mBankCard;

    /**
     * Holds only the card lookup, so onPause can cancel it without touching the withdrawal
     * request, which goes into compositeSubscription instead.
     */
    private Subscription mSubscription;

    @Override
    protected void initData() {
        mWallet = (Wallet) getIntent().getSerializableExtra("wallet");
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_withdrawal;
    }

    @Override
    protected void initView() {
        et_withdrawal_amount = (EditText) findViewById(R.id.et_withdrawal_amount);
        tv_your_balance = (TextView) findViewById(R.id.tv_your_balance);
        tv_your_available_balance = (TextView) findViewById(R.id.tv_your_available_balance);
        tv_your_frozen_balance = (TextView) findViewById(R.id.tv_your_frozen_balance);
        tv_add_new_bank_card = (TextView) findViewById(R.id.tv_add_new_bank_card);
        ll_bank_card = (LinearLayout) findViewById(R.id.ll_bank_card);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_cardholder = (TextView) findViewById(R.id.tv_cardholder);
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        tv_swift_id = (TextView) findViewById(R.id.tv_swift_id);
        btn_confirm_withdrawal = (Button) findViewById(R.id.btn_confirm_withdrawal);
    }

    @Override
    protected void initVoid() {
        et_withdrawal_amount.addTextChangedListener(this);
        tv_add_new_bank_card.setOnClickListener(this);
        btn_confirm_withdrawal.setOnClickListener(this);
        ll_bank_card.setOnClickListener(this);
        // Each balance is the currency text followed by the amount to two decimals, e.g. a
        // balanceTotal of 100 shows as the currency and then 100.00.
        tv_your_balance.setText(String.format(Locale.getDefault(), "%s%s", mWallet.currency, new DecimalFormat("0.00").format(mWallet.balanceTotal)));
        tv_your_available_balance.setText(String.format(Locale.getDefault(), "%s%s", mWallet.currency, new DecimalFormat("0.00").format(mWallet.balanceTotalAvailable)));
        tv_your_frozen_balance.setText(String.format(Locale.getDefault(), "%s%s", mWallet.currency, new DecimalFormat("0.00").format(mWallet.balanceFrozen)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the screen show a card added or edited in
        // InputBankCardInfoActivity after returning from it.
        mSubscription = RestAPI.getInstance().galriTraService()
                .getBankCardInfo(GalriTraCommon.getUserId(WithdrawalActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<BankCard>>() {
                    @Override
                    public void call(ResponseData<BankCard> bankCardResponseData) {
                        mBankCard = bankCardResponseData.data;
                        if (mBankCard == null) {
                            tv_add_new_bank_card.setVisibility(View.VISIBLE);
                            ll_bank_card.setVisibility(View.GONE);
                        } else {

                            tv_add_new_bank_card.setVisibility(View.GONE);
                            ll_bank_card.setVisibility(View.VISIBLE);

                            // The card's own countryName is used only when the helper maps the
                            // code to "OTHERS" and the card has a non-empty name; the chosen name
                            // then picks the image drawn left of the text.
                            String countryName = GalritraCenter.getInstance().helper.getCountryName(mBankCard.countryCode);
                            if (TextUtils.equals(countryName, "OTHERS") && !TextUtils.isEmpty(mBankCard.countryName)) {
                                countryName = mBankCard.countryName;
                            }
                            tv_country.setCompoundDrawablesWithIntrinsicBounds(GalritraCenter.getInstance().helper.getImage(countryName), 0, R.drawable.right_arrow_18_35, 0);
                            tv_bank_name.setText(mBankCard.bankName);
                            tv_cardholder.setText(mBankCard.cardholderName);
                            tv_card_number.setText(mBankCard.displayCardNumber);
                            tv_swift_id.setText(mBankCard.swiftId);
                        }
                        // Runs after both branches, so a card arriving or missing updates the
                        // button even if the amount was typed earlier.
                        checkInput();
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored, leaving the card views as they were before this request.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    protected void onPause() {
        // Cancelling stops a late reply from updating views while paused; onResume starts a fresh
        // request.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_add_new_bank_card:
                startActivity(new Intent(WithdrawalActivity.this, InputBankCardInfoActivity.class));
                break;
            case R.id.ll_bank_card:
                // Passing mBankCard opens the input screen with the existing card; the add link
                // starts it with no extra.
                startActivity(new Intent(WithdrawalActivity.this, InputBankCardInfoActivity.class).putExtra("bank_card", mBankCard));
                break;
            case R.id.btn_confirm_withdrawal:
                // Nothing is submitted here; the password screen's answer arrives in
                // onActivityResult under request code 1000.
                startActivityForResult(new Intent(WithdrawalActivity.this, MyWalletWithPasswordAuthActivity.class), 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code must match and the result must be RESULT_OK, and the "authenticated"
        // extra must also be true before anything is sent.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            boolean authenticated = data.getBooleanExtra("authenticated", false);
            if (authenticated) {
                // The typed text is parsed with Float.parseFloat and sent with the wallet's
                // currency and the loaded card's id.
                compositeSubscription.add(RestAPI.getInstance().galriTraService()
                        .saveWithdrawalInfo(GalriTraCommon.getUserId(WithdrawalActivity.this), mWallet.currency, Float.parseFloat(et_withdrawal_amount.getEditableText().toString()), mBankCard.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Withdrawal>>() {
                            @Override
                            public void call(ResponseData<Withdrawal> withdrawalResponseData) {
                                // State code 0 counts as success: the new record's id goes as text
                                // under "id", which WithdrawDetailActivity reads, and finish()
                                // takes this form off the back stack.
                                if (withdrawalResponseData.state.code == 0) {
                                    startActivity(new Intent(WithdrawalActivity.this, WithdrawDetailActivity.class).putExtra("id", String.valueOf(withdrawalResponseData.data.id)));
                                    finish();
                                } else {
                                    // Shows the server's message, or the generic failure string
                                    // when that message is empty.
                                    showToast(TextUtils.isEmpty(withdrawalResponseData.state.message) ? getString(R.string.operate_failed) : withdrawalResponseData.state.message);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showToast(throwable.getMessage());
                            }
                        }));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        checkInput();
    }

    /**
     * Enables confirm only when the amount, read by StringHelper.toInteger with fallback 0, is at
     * least 30 and a card is loaded. For example, 25 stays grey, while 30 turns red and clickable
     * only if a card is loaded.
     */
    private void checkInput() {

        if (StringHelper.toInteger(et_withdrawal_amount.getEditableText().toString(), 0) < 30 || mBankCard == null) {

            btn_confirm_withdrawal.setBackgroundResource(R.drawable.bg_rectangle_gray);
            btn_confirm_withdrawal.setEnabled(false);
        } else {
            btn_confirm_withdrawal.setBackgroundResource(R.drawable.bg_rectangle_red);
            btn_confirm_withdrawal.setEnabled(true);
        }
    }
}
