/*
 * Lets the user withdraw silk to an entered address. It shows the total silk balance, can fill the
 * amount with that total, sends a verification code with a 60-second resend lock, and submits the
 * withdrawal. initVoid wires the listeners and starts the balance request. A successful response
 * sets mSilkUser, and the "max" and send-code taps do nothing until it is set. After every edit to
 * any of the three inputs, the enabled state of the withdraw button is recomputed. Network calls
 * go into the base class's compositeSubscription, while the countdown timer is kept in
 * mSubscription and stopped in onDestroy.
 */
package com.galritra.activity.silk;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.SilkUser;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.ScreenUtils;
import com.galritra.util.Spans;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Silk withdrawal screen
 */

public class WithdrawalActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher {
    private TextView tv_total_silk_amount;
    private EditText et_erc20_address;
    private EditText et_withdrawal_amount;
    private TextView tv_user_max;
    private TextView tv_transaction_fee;
    private EditText et_verification_code;
    private Button btn_send_verification_code;
    private Button btn_withdraw;
    /**
     * Stays null until the info request returns code 0.
     */
    private SilkUser mSilkUser;
    /**
     * Holds only the resend countdown; each new countdown replaces it.
     */
    private Subscription mSubscription;
    /**
     * Formats to four decimal places, rounding half-even; e.g. 12.34567 becomes "12.3457" and 0.0
     * becomes "0.0000".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.0000");

    @Override
    protected int mainLayout() {
        return R.layout.activity_withdrawal_dragon;
    }

    @Override
    protected void initView() {
       tv_total_silk_amount = (TextView) findViewById(R.id.tv_total_silk_amount);
       et_erc20_address = (EditText) findViewById(R.id.et_erc20_address);
       et_withdrawal_amount = (EditText) findViewById(R.id.et_withdrawal_amount);
       tv_user_max = (TextView) findViewById(R.id.tv_user_max);
       tv_transaction_fee = (TextView) findViewById(R.id.tv_transaction_fee);
       et_verification_code = (EditText) findViewById(R.id.et_verification_code);
       btn_send_verification_code = (Button) findViewById(R.id.btn_send_verification_code);
       btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.withdraw);
        tv_user_max.setOnClickListener(this);
        btn_send_verification_code.setOnClickListener(this);
        btn_withdraw.setOnClickListener(this);
        et_erc20_address.addTextChangedListener(this);
        et_withdrawal_amount.addTextChangedListener(this);
        et_verification_code.addTextChangedListener(this);
        // The fee line shows a fixed red 0.0000; nothing else in this class changes it.
        tv_transaction_fee.setText(new Spans().append(getString(R.string.transaction_fee)).append(" ")
                .append(mDecimalFormat.format(0.0), new ForegroundColorSpan(Color.RED)));
        setupSilkUserInfo();
    }

    /**
     * Loads the user's silk info and shows the total amount
     */
    private void setupSilkUserInfo() {
        // The dialog is hidden in both the success and the error callback.
        showProgressDialog("");

        compositeSubscription.add(RestAPI.getInstance().galriTraService().getSilkUserInfo(GalriTraCommon.getUserId(WithdrawalActivity.this), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<SilkUser>>() {
                    @Override
                    public void call(ResponseData<SilkUser> responseData) {
                        hideProgressDialog();
                        // A nonzero code shows the server message and leaves mSilkUser null, so
                        // the "max" and send-code taps stay inert.
                        if (responseData.state.code != 0) {
                            showToast(responseData.state.message);
                            return;
                        }
                        mSilkUser = responseData.data;

                        Drawable drawable = ContextCompat.getDrawable(WithdrawalActivity.this, R.mipmap.silk_icon);
                        // ImageSpan draws the drawable at its bounds, so the icon is sized here to
                        // 21 dp square, converted to pixels.
                        if(drawable!=null){
                            drawable.setBounds(0, 0, ScreenUtils.dip2px(21), ScreenUtils.dip2px(21));
                        }

                        // The ImageSpan on the first character renders the icon, followed by the
                        // wallet label, a colon, the four-decimal total in bold blue, and the
                        // unit.
                        tv_total_silk_amount.setText(new Spans()
                                .append("*", new ImageSpan(drawable))
                                .append(" ")
                                .append(getString(R.string.silk_wallet))
                                .append(":")
                                .append(mDecimalFormat.format(mSilkUser.totalSilk), new ForegroundColorSpan(0xff2485c9), new StyleSpan(Typeface.BOLD))
                                .append(" ")
                                .append(getString(R.string.silk)));
                    }
                }, new ActionThrowable(){
                    @Override
                    public void call(Throwable result) {
                        hideProgressDialog();
                        // The base ActionThrowable handling still runs after the dialog is hidden.
                        super.call(result);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown here keeps its ticks from writing to the button after the screen
        // is gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_user_max) {
            if (mSilkUser != null) {
                // Fills in the whole total with four decimals; setText triggers afterTextChanged,
                // so the withdraw button's state is rechecked.
                et_withdrawal_amount.setText(new DecimalFormat("0.0000").format(mSilkUser.totalSilk));
            }
        } else if (id == R.id.btn_send_verification_code) {
            if (mSilkUser != null) {
                showProgressDialog("");
                // This request takes the user id from the login info, while the info and withdraw
                // requests use GalriTraCommon.getUserId; the countdown starts only when the
                // response code is 0.
                compositeSubscription.add(RestAPI.getInstance().galriTraService().sendValidateCode(getLoginInfo().userID, 7)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<String>>() {
                            @Override
                            public void call(ResponseData<String> responseData) {
                                hideProgressDialog();
                                if (responseData.state.code == 0) {
                                    countDown();
                                } else {
                                    showToast(responseData.state.message);
                                }
                            }
                        }, new ActionThrowable() {
                            @Override
                            public void call(Throwable result) {
                                hideProgressDialog();
                                super.call(result);
                            }
                        }));
            }
        } else if (id == R.id.btn_withdraw) {
            // Whether this button is enabled is controlled by afterTextChanged.
            withdraw();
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
        // All three fields share this one watcher, so any edit rechecks all of them; only
        // emptiness is checked, so an amount such as "0" still enables the button.
        btn_withdraw.setEnabled(!TextUtils.isEmpty(et_erc20_address.getEditableText()) && !TextUtils.isEmpty(et_withdrawal_amount.getEditableText()) && !TextUtils.isEmpty(et_verification_code.getEditableText()));
    }

    private void withdraw() {
        showProgressDialog("");
        // Address, amount and code are sent as the raw field strings with the currency fixed to
        // "SILK"; on code 0 a success toast shows and onBackPressed leaves the screen.
        compositeSubscription.add(RestAPI.getInstance().galriTraService().withdraw(GalriTraCommon.getUserId(this), et_erc20_address.getEditableText().toString(), et_withdrawal_amount.getEditableText().toString(), "SILK", et_verification_code.getEditableText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        hideProgressDialog();
                        if (responseData.state.code == 0) {
                            showToast(R.string.success);
                            onBackPressed();

                        } else {
                            showToast(responseData.state.message);
                        }
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable result) {
                        hideProgressDialog();
                        super.call(result);
                    }
                }));
    }

    private void countDown() {
        // Cancelling the previous timer keeps two countdowns from writing to the button at once.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        // interval emits 0, 1, 2, … once per second, with the first tick after one second, and
        // observeOn moves each tick to the main thread; step 0 shows "60", step 59 shows "1", and
        // step 60 restores the label.
        mSubscription = Observable
                .interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long step) {
                        if (step < 60) {
                            btn_send_verification_code.setText(String.valueOf(60 - step));
                            btn_send_verification_code.setEnabled(false);
                        } else {
                            btn_send_verification_code.setText(R.string.send_p);
                            btn_send_verification_code.setEnabled(true);
                            // Unsubscribing inside the tick ends the timer; mSubscription is
                            // already assigned by then, because the first tick comes one second
                            // after subscribe.
                            mSubscription.unsubscribe();
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the timer are ignored, so the button keeps whatever text and
                    // enabled state it last had.
                    @Override
                    public void call(Throwable e) {
                    }
                });
    }
}
