/*
 * Collects a credit card number, a CVV and a year/month expiry and submits them to the pay service
 * as a "CreditCard" bank card. The save button starts disabled and is re-evaluated by checkContent
 * after every edit in either field and each time the date dialog closes, so it turns on only once
 * all three inputs pass. A response with state code 0 opens the binding success screen and closes
 * this one; any other code shows the server's message.
 */
package com.galritra.activity.mine.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 添加信用卡
 */

public class AddCreditCardActivity extends GalritraBaseActivity implements DatePickerDialog.OnDatePickerListener, View.OnClickListener, DatePickerDialog.OnDismissListener {

    private static final String TAG = "AddCreditCardActivity";

    private Button mSave;
    private EditText mEDCardNo;
    private EditText mEDCardCVV;
    private DatePickerDialog mDateDialog;
    private TextView mTVDate;
    private String mYear;
    private String mMonth;

    /**
     * One watcher instance is shared by both edit fields, so a change in either one re-runs the
     * full validation.
     */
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
        setNavigationTitle(getString(R.string.add_credit_card));
        // This activity registers itself for both the picked-date callback and the dismiss
        // callback, and the dialog is only shown from the select-date row.
        mDateDialog = DatePickerDialog.newInstance(null, DatePickerDialog.TYPE_YEAR_MONTH);
        mDateDialog.setOnDismissListener(this);
        mDateDialog.setOnDatePickerListener(this);
        mEDCardNo = (EditText) getView(R.id.add_credit_card_card_no);
        mEDCardNo.addTextChangedListener(watcher);
        mEDCardCVV = (EditText) getView(R.id.add_credit_card_cvv);
        mEDCardCVV.addTextChangedListener(watcher);
        mTVDate = (TextView) getView(R.id.add_credit_card_date);
        mSave = (Button) getView(R.id.add_credit_card_save);
        // Stays disabled until checkContent finds a long enough number and CVV and a non-empty
        // date label.
        mSave.setEnabled(false);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        mSave.setOnClickListener(this);
        getView(R.id.add_credit_card_select_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDateDialog.show(getSupportFragmentManager(), "date");
            }
        });
    }

    /**
     * This screen opts out of the login requirement, yet onClick reads getLoginInfo().userID to
     * look up the account id.
     */
    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_add_credit_card;
    }


    /**
     * Keeps the raw year and month for the request and shows the last two characters of the year
     * with the month, so "2027" and "09" display as "27/09".
     */
    @Override
    public void onDatePickerListener(String yearStr, String monthStr, String dayStr) {
        mYear = yearStr;
        mMonth = monthStr;
        // The label is only assigned in initView, so this check skips the display if the callback
        // comes before it exists.
        if (mTVDate != null) {
            mTVDate.setText(String.format("%s/%s", yearStr.substring(yearStr.length() - 2, yearStr.length()), monthStr));
        }

    }

    /**
     * Bound only to the save button, so the view id is not checked. The account id comes from the
     * oMoney client info looked up by the login's user id, and the bank code and bank name
     * arguments are sent as empty strings.
     */
    @Override
    public void onClick(View view) {
        RestAPI.getInstance().payService()
                .addBlankCard(GalritraCenter.getInstance().helper.getOMoneyClientInfo(getLoginInfo().userID).oMoneyId, "Bank Card",
                        "CreditCard", "", "", mEDCardNo.getText().toString(), mMonth, mYear, mEDCardCVV.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.state.code == 0){
                            startActivity(new Intent(AddCreditCardActivity.this,BindingCardSuccessActivity.class));
                            finish();
                        } else {
                            showToast(objectResponseData.state.message);
                        }
                    }
                }, new ActionThrowable());
    }

    /**
     * Re-validates when the dialog closes, because picking a date changes the label but does not
     * itself call checkContent.
     */
    @Override
    public void onDismissListener(Dialog dialog) {
        checkContent();
    }

    /**
     * All three must hold: CVV of at least 3 characters, card number of at least 13, and a
     * non-empty date label; a 12-digit number keeps the button disabled.
     */
    private void checkContent(){
        mSave.setEnabled(checkCVV() && checkCardNumber() && !TextUtils.isEmpty(mTVDate.getText()));
    }

    private boolean  checkCardNumber(){
        String cardNumber = mEDCardNo.getText().toString();
        // Only the length is checked, with no test for digits or a checksum, so any 13-character
        // text such as "1234567890123" passes.
        return cardNumber.length() >= 13;
    }

    private boolean checkCVV(){
        String cardCVV = mEDCardCVV.getText().toString();
        // A minimum of 3 characters with no upper limit, so a 4-character CVV also passes.
        return cardCVV.length() >= 3;
    }
}
