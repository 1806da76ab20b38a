/*
 * Sends a single lucky packet for a chat, using one amount field and an optional description. On
 * start it loads the user's balance for display. The send request fixes both the type and the
 * quantity at 1 and sends no photos. On success the packet URL and the description (or the field's
 * hint when empty) are returned to the caller as the activity result, and the screen finishes; a
 * non-zero state code shows the server message instead.
 */
package com.galritra.activity.silk;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.galritra.util.Spans;

import java.text.DecimalFormat;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SendLuckyPacketChatActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher {
    private TextView tv_cancel;
    private TextView tv_available_amount;
    private TextView tv_lucky_packet_amount;
    private EditText et_lucky_packet_amount;
    private EditText et_lucky_packet_des;
    private Button btn_prepare_lucky_packet;

    /**
     * Set by the balance response and only read to format the displayed balance.
     */
    private SilkUser mSilkUser;
    /**
     * Always four decimal places, for example 3 becomes "3.0000".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.0000");

    @Override
    protected int mainLayout() {
        return R.layout.activity_send_lucky_packet_chat;
    }

    @Override
    protected void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_available_amount = (TextView) findViewById(R.id.tv_available_amount);
        tv_lucky_packet_amount = (TextView) findViewById(R.id.tv_lucky_packet_amount);
        et_lucky_packet_amount = (EditText) findViewById(R.id.et_lucky_packet_amount);
        et_lucky_packet_des = (EditText) findViewById(R.id.et_lucky_packet_des);
        btn_prepare_lucky_packet = (Button) findViewById(R.id.btn_prepare_lucky_packet);
    }

    @Override
    protected void initVoid() {
        tv_cancel.setOnClickListener(this);
        btn_prepare_lucky_packet.setOnClickListener(this);
        // Only the amount field is watched, because it is the only field that gates sending.
        et_lucky_packet_amount.addTextChangedListener(this);
        setupSilkUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.btn_prepare_lucky_packet:
                showProgressDialog("");
                // Passes type 1, the value the multi-packet screen labels as identical amount,
                // with quantity 1, a null photo list and a null last argument. The subscription
                // joins the inherited compositeSubscription.
                compositeSubscription.add(RestAPI.getInstance().galriTraService()
                                .sendLuckyPacket(
                                        getLoginInfo().userID,
                                        et_lucky_packet_amount.getEditableText().toString(),
                                        1,
                                        1,
                                        et_lucky_packet_des.getEditableText().toString(),
                                        null,
                                        null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResponseData<String>>() {
                                    @Override
                                    public void call(ResponseData<String> response) {
                                        hideProgressDialog();
                                        // Only code 0 is treated as success; response.data then
                                        // carries the packet URL returned to the caller.
                                        if (response.state.code == 0) {
                                            String des = et_lucky_packet_des.getEditableText().toString();
                                            String hint = et_lucky_packet_des.getHint().toString();
                                            // An empty description falls back to the hint text, so
                                            // the caller always receives some description.
                                            setResult(RESULT_OK, new Intent()
                                                    .putExtra("lucky_packet_url", response.data)
                                                    .putExtra("lucky_packet_des", TextUtils.isEmpty(et_lucky_packet_des.getEditableText().toString()) ? hint : des));
                                            finish();
                                        } else {
                                            showToast(response.state.message);
                                        }
                                    }
                                }, new ActionThrowable() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Hides the dialog before ActionThrowable's default
                                        // handling, and the screen stays open.
                                        hideProgressDialog();
                                        super.call(throwable);
                                    }
                                })
                );
                break;
        }
    }

    /**
     * Fetches the balance and shows it as "<available balance> <amount> <silk>", with the amount
     * part colored.
     */
    private void setupSilkUserInfo() {
        showProgressDialog("");
        compositeSubscription.add(RestAPI.getInstance().galriTraService().getSilkUserInfo(GalriTraCommon.getUserId(this), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<SilkUser>>() {
                    @Override
                    public void call(ResponseData<SilkUser> result) {
                        hideProgressDialog();
                        // The response data is stored and dereferenced on the next line without
                        // checking the state code.
                        mSilkUser = result.data;
                        tv_available_amount.setText(new Spans()
                                .append(getString(R.string.available_balance)).append(" ")
                                .append(mDecimalFormat.format(mSilkUser.totalSilk) + " " + getString(R.string.silk), new ForegroundColorSpan(0xffe13c23))
                        );
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        super.call(throwable);
                    }
                })
        );
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Echoes the raw amount text with the silk suffix, even while the field is empty.
        String amount = et_lucky_packet_amount.getEditableText() + " " + getString(R.string.silk);
        tv_lucky_packet_amount.setText(amount);
        // Enabled exactly when the amount field has text; the number itself is not validated here.
        btn_prepare_lucky_packet.setEnabled(
                !(TextUtils.isEmpty(et_lucky_packet_amount.getEditableText())));
    }
}
