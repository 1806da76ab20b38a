/*
 * Collects a bank card's holder name, bank name, card number, SWIFT id and country, then sends
 * them through the saveBankInfo REST call and closes the screen once the server accepts them.
 * initData reads an optional BankCard from the intent, and initView binds the views. initVoid uses
 * both of them to pre-fill the form, so it depends on those two having run first. The country
 * comes from the passed card or from CountryListActivity's result, and its code is stored in
 * contrycode. isCanSave gates every submit on all fields plus that code being present.
 */
package com.galritra.activity.wallet;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.BankCard;
import com.galritra.net.RestAPI;
import com.galritra.view.HintShrinkInputTextView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 添加银行卡信息
 *
 */
public class InputBankCardInfoActivity  extends GalritraBaseSwipeActivity implements View.OnClickListener{

    /**
     * Request code for the country picker; onActivityResult acts only on results carrying it.
     */
    public static final int PROFILE_REGION_REQUEST = 5903;

    /**
     * Card being edited, read from the "bank_card" extra; when it is null the form starts empty
     * and nothing is pre-filled.
     */
    private BankCard mBankCard;

    private ImageView country_img;
    private TextView country_name;

    private HintShrinkInputTextView cardholder_hsit;
    private HintShrinkInputTextView bankname_hsit;
    private HintShrinkInputTextView cardnum_hsit;
    private EditText swiftid_edit;

    private TextView confirm_btn;

    /**
     * Country code sent with the save; set either from the edited card or from the picker's "code"
     * extra, and saving is refused while it is empty.
     */
    private String contrycode;

    @Override
    protected void initData() {
        mBankCard = (BankCard) getIntent().getSerializableExtra("bank_card");
    }

    @Override
    protected void initView() {
        country_img = (ImageView) findViewById(R.id.country_img);
        country_name = (TextView) findViewById(R.id.country_name);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        cardholder_hsit = (HintShrinkInputTextView) findViewById(R.id.cardholder_hsit);
        bankname_hsit = (HintShrinkInputTextView) findViewById(R.id.bankname_hsit);
        cardnum_hsit = (HintShrinkInputTextView) findViewById(R.id.cardnum_hsit);
        swiftid_edit = (EditText) findViewById(R.id.swiftid_edit);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        setNavigationTitle(R.string.bank_card_info_title);
        findViewById(R.id.country_llt).setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        // The card number field is limited to a numeric keyboard through its input type.
        cardnum_hsit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // Pre-fill only happens when a card was passed in; otherwise the country stays unset until
        // the user picks one.
        if (mBankCard != null){
            contrycode = mBankCard.countryCode;
            String countryName = GalritraCenter.getInstance().helper.getCountryName(contrycode);
            // When the code maps to the "OTHERS" label, the name stored on the card is shown
            // instead, unless that stored name is empty.
            if (TextUtils.equals(countryName, "OTHERS")){
                if (!TextUtils.isEmpty(mBankCard.countryName)){
                    countryName = mBankCard.countryName;
                }
            }
            country_img.setImageResource(center.helper.getImage(countryName));
            country_name.setText(countryName);
            cardholder_hsit.getEditText().setText(mBankCard.cardholderName);
            bankname_hsit.getEditText().setText(mBankCard.bankName);
            cardnum_hsit.getEditText().setText(mBankCard.cardNumber);
            swiftid_edit.setText(mBankCard.swiftId);

            // The three HintShrinkInputTextView fields are expanded after their text is set; the
            // SWIFT field is a plain EditText and gets no such call.
            cardholder_hsit.expand();
            bankname_hsit.expand();
            cardnum_hsit.expand();
        }
    }

    @Override
    protected int mainLayout() {
        return  R.layout.input_bankcardinfo_activity;
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        if (viewID == R.id.country_llt){
            Intent intent = new Intent(this, CountryListActivity.class);
            // The "14" extra is passed to CountryListActivity unchanged; the chosen country comes
            // back through onActivityResult.
            intent.putExtra("intent", "14");
            startActivityForResult(intent, PROFILE_REGION_REQUEST);
        }else if (viewID == R.id.confirm_btn){
            if (isCanSave()){
                saveBankInfo();
            }else {
                showToast("Card information is not complete");
            }
        }
    }

    // 是否能保存
    private boolean isCanSave(){
        // Each of the four text fields must be non-blank after trimming, and a country code must
        // be set; a holder name of only spaces fails the check.
        return !TextUtils.isEmpty(cardholder_hsit.getEditText().getText().toString().trim()) &&
                !TextUtils.isEmpty(bankname_hsit.getEditText().getText().toString().trim()) &&
                !TextUtils.isEmpty(cardnum_hsit.getEditText().getText().toString().trim()) &&
                !TextUtils.isEmpty(swiftid_edit.getText().toString().trim()) && !TextUtils.isEmpty(contrycode);
    }

    /**
     * Sends the field values as typed, without the trim used in isCanSave, together with the login
     * user ID and contrycode; the subscription is added to compositeSubscription, and work runs on
     * the io scheduler with callbacks on the main thread.
     */
    private void saveBankInfo(){
        compositeSubscription.add(RestAPI.getInstance().galriTraService().saveBankInfo(this.getLoginInfo().userID,
                cardholder_hsit.getEditText().getText().toString(), bankname_hsit.getEditText().getText().toString(), cardnum_hsit.getEditText().getText().toString(),
                contrycode, swiftid_edit.getText().toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        // A non-zero state code shows the server's message and keeps the form open
                        // for correction; code 0 closes the screen.
                        if (objectResponseData.state.code != 0) {
                            StringsApp.getInstance().showToast(objectResponseData.state.message);
                        } else {
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing failures are only logged, so the user gets no message
                        // and the screen stays open.
                        Log.e("throwable", "saveBankInfo=" + throwable.toString());
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and leaves the previous country
        // and code untouched.
        if (requestCode == PROFILE_REGION_REQUEST && resultCode == RESULT_OK) {
            // The "country" extra drives the flag image and label, while the "code" extra becomes
            // the value that is saved.
            String country = data.getStringExtra("country");
            country_img.setImageResource(center.helper.getImage(country));
            country_name.setText(data.getStringExtra("country"));
            // 国家代码
            contrycode = data.getStringExtra("code");
        }
    }
}
