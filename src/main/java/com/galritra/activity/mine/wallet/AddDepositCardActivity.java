/*
 * Collects a deposit card: the bank is picked in BankListActivity, the holder name is filled from
 * the stored oMoney client info, and the card number is typed in. The save button is enabled only
 * when both the bank name label and the trimmed card number are non-empty, checked after each edit
 * and after returning from the bank picker. Upload sends the card as "DepositCard"; state code 0
 * opens the binding success screen and closes this one, any other code shows the server's message.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.mine.wallet.Bank;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.NetThrowableHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 添加储蓄卡
 */

public class AddDepositCardActivity extends GalritraBaseSwipeActivity {

    private static final String TAG = "AddDepositCardActivity";
    private TextView mBankNameView;
    private TextView mHolderNameView;
    private EditText mCardNumberView;
    private Button mUplodView;
    /**
     * Set from the bank picker's result; its code and name are sent on upload.
     */
    private Bank mBank;

    /**
     * Extra key that BankListActivity uses to return the chosen Bank, so both screens read and
     * write the same key.
     */
    public static final String KEY_BANK = "bank";

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkContent();
        }
    };

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.add_Deposit_Card));
        mBankNameView = (TextView) getView(R.id.add_deposit_card_bank_name);
        mHolderNameView = (TextView) getView(R.id.add_deposit_card_holder_name);
        // The holder name is not typed by the user; it is read from the account record looked up
        // by the logged-in user's id.
        mHolderNameView.setText(GalritraCenter.getInstance().helper.getOMoneyClientInfo(getLoginInfo().userID).oMoneyRealName);
        mCardNumberView = (EditText) getView(R.id.add_deposit_card_card_number);
        mUplodView = (Button) getView(R.id.add_deposit_card_save);
        mUplodView.setEnabled(false);
        mCardNumberView.addTextChangedListener(watcher);

    }

    @Override
    protected void initVoid() {
        super.initVoid();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_add_deposit_card;
    }

    /**
     * Any RESULT_OK is taken as a bank pick, with the Bank read as a Serializable under KEY_BANK.
     * checkContent also runs on cancel, and in that case the earlier choice stays in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mBank = (Bank) data.getSerializableExtra(KEY_BANK);
            mBankNameView.setText(mBank.name);
        }
        checkContent();

    }

    private void checkContent(){
        // Both values are trimmed, so a bank label or card number made only of spaces keeps the
        // button off.
        mUplodView.setEnabled((!"".equals(mBankNameView.getText().toString().trim())) && (!"".equals(mCardNumberView.getText().toString().trim())));
    }

    /**
     * Request code 123 marks the bank-picker launch whose result arrives in onActivityResult.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_deposit_card_select_bank:
                toActivityForResult(BankListActivity.class, 123);
                break;
            case R.id.add_deposit_card_save:
                uploadDepositCard();
                break;
        }
    }

    /**
     * Bank code and name come from mBank and the card number is trimmed; the expiry month, year
     * and CVV arguments are sent as empty strings.
     */
    private void uploadDepositCard(){
        RestAPI.getInstance().payService()
                .addBlankCard(GalritraCenter.getInstance().helper.getOMoneyClientInfo(getLoginInfo().userID).oMoneyId, "银行卡", "DepositCard", mBank.code, mBank.name, mCardNumberView.getText().toString().trim(), "", "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.state.code == 0) {
                            toActivity(BindingCardSuccessActivity.class);
                            finish();
                        } else {
                            showToast(objectResponseData.state.message);
                        }
                    }
                }, NetThrowableHelper.setThrowable());
    }
}
