/*
 * Form screen that either opens a new payment wallet account or edits the payment details of an
 * existing one, chosen by the boolean "edit" extra read in initData. initVoid pre-fills fields
 * from the login profile. In edit mode it hides the real-name, ID and password rows and loads the
 * saved config from the server. Each watched field and each country pick re-runs validateInput,
 * which enables Save only when every field of the current mode is filled. Save sends either an
 * edit request or a create request; a successful create also fetches and stores a token before
 * showing the result screen.
 */
package com.galritra.activity.mine.wallet;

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
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.entity.wallet.UserPaymentConfig;
import com.galritra.net.RestAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WalletOpenActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher {
    private EditText et_user_real_name;
    private EditText et_user_first_name;
    private EditText et_user_last_name;
    private EditText et_user_id;
    private TextView tv_user_country;
    private EditText et_user_state_province;
    private EditText et_user_city;
    private EditText et_user_address;
    private EditText et_user_postcode;
    private EditText et_user_email;
    private EditText et_user_phone;
    private EditText et_user_password;
    private EditText et_user_password_confirm;
    private Button btn_save;
    /**
     * Code of the selected country, sent to the server instead of the country label. It is set
     * from the login profile, the loaded config, or the country picker's result.
     */
    private String mCountryCode;
    /**
     * True when opened from the wallet menu with "edit" set; an absent extra means create mode. It
     * must be set before initVoid and validateInput read it.
     */
    private boolean mEdit;

    @Override
    protected void initData() {
        mEdit = getIntent().getBooleanExtra("edit", false);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_open_wallet;
    }

    /**
     * Only looks up views; listeners and content are set in initVoid.
     */
    @Override
    protected void initView() {
        this.et_user_real_name = (EditText) findViewById(R.id.et_user_real_name);
        this.et_user_first_name = (EditText) findViewById(R.id.et_user_first_name);
        this.et_user_last_name = (EditText) findViewById(R.id.et_user_last_name);
        this.et_user_id = (EditText) findViewById(R.id.et_user_id);
        this.tv_user_country = (TextView) findViewById(R.id.tv_user_country);
        this.et_user_state_province = (EditText) findViewById(R.id.et_user_state_province);
        this.et_user_city = (EditText) findViewById(R.id.et_user_city);
        this.et_user_address = (EditText) findViewById(R.id.et_user_address);
        this.et_user_postcode = (EditText) findViewById(R.id.et_user_postcode);
        this.et_user_email = (EditText) findViewById(R.id.et_user_email);
        this.et_user_phone = (EditText) findViewById(R.id.et_user_phone);
        this.et_user_password = (EditText) findViewById(R.id.et_user_password);
        this.et_user_password_confirm =
                (EditText) findViewById(R.id.et_user_password_confirm);

        btn_save = (Button) findViewById(R.id.btn_save);

    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.wallet_information);
        tv_user_country.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // These listeners are attached before the pre-fill below, so each setText there re-runs
        // validateInput through afterTextChanged.
        et_user_real_name.addTextChangedListener(this);
        et_user_first_name.addTextChangedListener(this);
        et_user_last_name.addTextChangedListener(this);
        et_user_id.addTextChangedListener(this);
        et_user_state_province.addTextChangedListener(this);
        et_user_city.addTextChangedListener(this);
        et_user_address.addTextChangedListener(this);
        et_user_postcode.addTextChangedListener(this);
        et_user_email.addTextChangedListener(this);
        et_user_phone.addTextChangedListener(this);
        et_user_password.addTextChangedListener(this);
        et_user_password_confirm.addTextChangedListener(this);
        // Real name, country, email and phone start from the logged-in user's profile; in edit
        // mode the loaded config overwrites all but the real name.
        et_user_real_name.setText(getLoginInfo().userRealName);
        tv_user_country.setText(getLoginInfo().userCountryName);
        mCountryCode = getLoginInfo().userCountry;
        // The left drawable comes from the helper's image lookup by country name; the right one is
        // the arrow shown beside the tappable label.
        tv_user_country.setCompoundDrawablesWithIntrinsicBounds(GalritraCenter.getInstance().helper.getImage(getLoginInfo().userCountryName), 0, R.drawable.right_arrow_18_35, 0);
        et_user_email.setText(getLoginInfo().userEmail);
        et_user_phone.setText(getLoginInfo().Phone);
        // The country label has no text watcher, so its filled state is counted only when
        // validateInput is called directly, as here and after a pick.
        validateInput();
        // Edit mode hides the whole parent row of the real name, password, confirmation and ID
        // fields. These fields are neither checked by validateInput nor sent by the edit request.
        if (mEdit){
            ((View)et_user_real_name.getParent()).setVisibility(View.GONE);
            ((View)et_user_password.getParent()).setVisibility(View.GONE);
            ((View)et_user_password_confirm.getParent()).setVisibility(View.GONE);
            ((View)et_user_id.getParent()).setVisibility(View.GONE);
            showProgressDialog("");
            // Loads the saved payment config on an io thread and handles it on the main thread;
            // the subscription is added to compositeSubscription like the other requests.
            compositeSubscription.add(RestAPI.getInstance().galriTraService()
                    .getUserPaymentConfig(getLoginInfo().userID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<UserPaymentConfig>>() {
                        @Override
                        public void call(ResponseData<UserPaymentConfig> data) {
                            hideProgressDialog();
                            // Code 0 means success. Each EditText setText here fires the watcher,
                            // and the country is set before the later fields, so the last
                            // recompute of Save sees the final values.
                            if (data.state.code == 0){
                                UserPaymentConfig info = data.data;
                                et_user_first_name.setText(info.firstName);
                                et_user_last_name.setText(info.lastName);
                                tv_user_country.setText(info.country);
                                tv_user_country.setCompoundDrawablesWithIntrinsicBounds(GalritraCenter.getInstance().helper.getImage(info.country), 0, R.drawable.right_arrow_18_35, 0);
                                et_user_state_province.setText(info.state);
                                et_user_city.setText(info.city);
                                et_user_address.setText(info.address);
                                et_user_postcode.setText(info.zip);
                                et_user_email.setText(info.email);
                                et_user_phone.setText(info.phone);
                                // The config holds the country's name; its code is what is
                                // sent on save.
                                mCountryCode = GalritraCenter.getInstance().helper.getCountryCode(info.country);
                            }else {
                                // On a non-zero code the server message is shown and the fields
                                // keep the login-profile values.
                                showToast(data.state.message);
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed request only closes the progress dialog; the form stays as
                            // pre-filled.
                            hideProgressDialog();
                        }
                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used when launching the country picker below, and a pick that
        // does not return RESULT_OK leaves the country unchanged. The picker returns the display
        // name in "country" and the code in "code".
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            tv_user_country.setText(data.getStringExtra("country"));
            // The icon is looked up by the picked country's name, as for the profile country.
            tv_user_country.setCompoundDrawablesWithIntrinsicBounds(GalritraCenter.getInstance().helper.getImage(data.getStringExtra("country")), 0, R.drawable.right_arrow_18_35, 0);
            mCountryCode = data.getStringExtra("code");
            validateInput();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_country:
                // Opens the country list for a result under request code 1000, handled in
                // onActivityResult.
                startActivityForResult(new Intent(v.getContext(), CountryListActivity.class).putExtra("intent", "14"), 1000);
                break;
            case R.id.btn_save:
                // Save can only be tapped after validateInput has enabled it, so the current
                // mode's checked fields are non-empty here.
                if (mEdit){
                    showProgressDialog("");
                    // The edit request passes the address after the city, while the create request
                    // below passes it before the state. Keep each argument order matching its own
                    // service method.
                    compositeSubscription.add(RestAPI.getInstance()
                            .galriTraService()
                            .editUserPaymentConfig(
                                    getLoginInfo().userID,
                                          et_user_first_name.getEditableText().toString(),
                                          et_user_last_name.getEditableText().toString(),
                                          mCountryCode,
                                          et_user_state_province.getEditableText().toString(),
                                          et_user_city.getEditableText().toString(),
                                          et_user_address.getText().toString(),
                                          et_user_postcode.getEditableText().toString(),
                                          et_user_email.getEditableText().toString(),
                                          et_user_phone.getEditableText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<Object>>() {
                                @Override
                                public void call(ResponseData<Object> data) {
                                    hideProgressDialog();
                                    // On success the screen closes with a toast; on failure it
                                    // stays open and shows the server's message.
                                    if (data.state.code == 0){
                                        showToast(R.string.success);
                                        finish();
                                    }else {
                                        showToast(data.state.message);
                                    }

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideProgressDialog();
                                }
                            }));
                }else {
                    showProgressDialog("");
                    // Creation is a chain. It creates the account, stores the returned client info
                    // for this user, then fetches and stores a token, and only then shows the
                    // success result.
                    compositeSubscription.add(RestAPI.getInstance()
                            .galriTraService()
                            .createOMoneyAccount(getLoginInfo().userID,
                                    et_user_real_name.getEditableText().toString(),
                                    et_user_first_name.getEditableText().toString(),
                                    et_user_last_name.getEditableText().toString(),
                                    et_user_id.getEditableText().toString(),
                                    mCountryCode, et_user_address.getText().toString(),
                                    et_user_state_province.getEditableText().toString(),
                                    et_user_city.getEditableText().toString(),
                                    et_user_postcode.getEditableText().toString(),
                                    et_user_email.getEditableText().toString(),
                                    et_user_phone.getEditableText().toString(),
                                    et_user_password.getEditableText().toString(),
                                    et_user_password_confirm.getEditableText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
                                @Override
                                public void call(ResponseData<OMoneyClientInfo> data) {
                                    hideProgressDialog();
                                    if (data.state.code == 0) {
                                        // Client info is saved under the user ID before the token
                                        // is requested; WalletRepetPassActivity later reads this
                                        // stored info back with getOMoneyClientInfo.
                                        center.helper.saveOMoneyClientInfo(data.data, getLoginInfo().userID);
                                        compositeSubscription.add(
                                                center.helper.getOMoneyTokenOb(getLoginInfo().userID).subscribe(new Action1<OMoneyTokenInfo>() {
                                                    @Override
                                                    public void call(OMoneyTokenInfo oMoneyTokenInfo) {
                                                        // This screen closes only after the token is stored.
                                                        // If the token call fails, a toast shows its message
                                                        // and the form stays open.
                                                        center.helper.saveOMoneyToken(oMoneyTokenInfo, getLoginInfo().userID);
                                                        WalletOpenResultActivity.jump(WalletOpenActivity.this, true, getString(R.string.wallet_opens_completion));
                                                        finish();
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        showToast(throwable.getMessage());
                                                    }
                                                })
                                        );

                                    } else {
                                        // 错误原因提取：取第一个 "[" 与第一个 "]" 之间的内容
                                        String message = data.state.message;
                                        // Takes the text between the first "[" and the first "]";
                                        // for "code[Name taken]" the error is "Name taken". A
                                        // message without both brackets in that order is shown whole.
                                        int start = message.indexOf("[");
                                        int end = message.indexOf("]");
                                        String error = (start >= 0 && end > start) ? message.substring(start + 1, end) : message;
                                        // The failure result screen opens on top without finishing
                                        // this one, so going back returns to the filled form.
                                        WalletOpenResultActivity.jump(WalletOpenActivity.this, false, error);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A failed create request toasts the throwable's message and
                                    // leaves the form as it was.
                                    hideProgressDialog();
                                    showToast(throwable.getMessage());
                                }
                            }));
                }

                break;
        }
    }

    /**
     * Only afterTextChanged is used; the other two TextWatcher callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        validateInput();
    }

    /**
     * Edit mode checks the nine fields it shows. Create mode checks thirteen and also requires the
     * password and its confirmation to be exactly 6 characters long, so a 5- or 7-character
     * password keeps Save disabled even when everything else is filled. The two passwords are not
     * compared with each other here.
     */
    private void validateInput() {
        if (mEdit){
            btn_save.setEnabled(!(TextUtils.isEmpty(et_user_first_name.getEditableText()) ||
                    TextUtils.isEmpty(et_user_last_name.getEditableText()) ||
                    TextUtils.isEmpty(tv_user_country.getText()) ||
                    TextUtils.isEmpty(et_user_state_province.getEditableText()) ||
                    TextUtils.isEmpty(et_user_city.getEditableText()) ||
                    TextUtils.isEmpty(et_user_address.getEditableText()) ||
                    TextUtils.isEmpty(et_user_postcode.getEditableText()) ||
                    TextUtils.isEmpty(et_user_email.getEditableText()) ||
                    TextUtils.isEmpty(et_user_phone.getEditableText())));
        }else {
            btn_save.setEnabled(!(TextUtils.isEmpty(et_user_real_name.getEditableText()) ||
                    TextUtils.isEmpty(et_user_first_name.getEditableText()) ||
                    TextUtils.isEmpty(et_user_last_name.getEditableText()) ||
                    TextUtils.isEmpty(et_user_id.getEditableText()) ||
                    TextUtils.isEmpty(tv_user_country.getText()) ||
                    TextUtils.isEmpty(et_user_state_province.getEditableText()) ||
                    TextUtils.isEmpty(et_user_city.getEditableText()) ||
                    TextUtils.isEmpty(et_user_address.getEditableText()) ||
                    TextUtils.isEmpty(et_user_postcode.getEditableText()) ||
                    TextUtils.isEmpty(et_user_email.getEditableText()) ||
                    TextUtils.isEmpty(et_user_phone.getEditableText()) ||
                    TextUtils.isEmpty(et_user_password.getEditableText()) ||
                    et_user_password.getEditableText().length() != 6 ||
                    TextUtils.isEmpty(et_user_password_confirm.getEditableText()) ||
                    et_user_password_confirm.getEditableText().length() != 6));
        }

    }
}
