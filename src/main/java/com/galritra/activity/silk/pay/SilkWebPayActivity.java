/*
 * Confirms a web payment with a verification code. The payment JSON arrives in the "data" extra,
 * is parsed into SilkPayInfo and shown on screen. Send code posts that object to the server,
 * starts a countdown that disables the send button, and keeps the returned transaction_id in
 * payCode. Pay now sends payCode, the logged-in user ID and the typed code. On success the
 * activity returns an Intent whose "url" extra is return_url with status and transaction ID
 * appended, then finishes. Close and a failed parse both finish without a result.
 */
package com.galritra.activity.silk.pay;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.widget.CountDownTimer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

// 网页 silk 授权
public class SilkWebPayActivity extends GalritraBaseActivity implements View.OnClickListener {
    /**
     * Parsed from the launching Intent in initData and read by every later step; its type is set
     * to "ANDROID" before it is ever sent.
     */
    private SilkPayInfo mPayInfo;
    private EditText ed_code_input;
    private TextView tv_code_send;
    private Gson mGson;

    /**
     * Counts down 121000 ms in 1000 ms steps. Each tick shows the whole seconds left by integer
     * division, so 45900 ms shows "45s", and keeps the send button disabled until onFinish
     * re-enables it with its normal text.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(
            120000 + 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            tv_code_send.setEnabled(false);
            tv_code_send.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tv_code_send.setEnabled(true);
            tv_code_send.setText(getString(R.string.web_pay_send_sms_code_tips));
        }
    };


    @Override
    protected int mainLayout() {
        return R.layout.activity_silk_web_pay;
    }

    @Override
    protected void initData() {
        super.initData();
        mGson = new Gson();
        try {
            mPayInfo = mGson.fromJson(getIntent().getStringExtra("data"), SilkPayInfo.class);
        } catch (Exception e) {
            Log.e("error", Log.getStackTraceString(e));
        }

        // If the extra was missing or unparsable, mPayInfo is null and the activity closes.
        if (mPayInfo == null) {
            finish();
            return;
        }
        // Set after parsing so the code request body always carries this value, whatever the extra
        // held.
        mPayInfo.type = "ANDROID";
    }

    @Override
    protected void initVoid() {
        getView(R.id.silk_web_pay_code_send).setOnClickListener(this);
        getView(R.id.silk_web_pay_pay_now).setOnClickListener(this);
        getView(R.id.silk_web_pay_close).setOnClickListener(this);
    }

    @Override
    protected void initView() {


        // initData may already have called finish(); returning here means the null payment info is
        // never read while binding views.
        if (mPayInfo == null) {
            return;
        }

        // On API 21 and below, the pay button background gets an explicit tint.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            supportDrawable();
        }

        final TextView titleView = (TextView) getView(R.id.silk_web_pay_title);
        // Posted so it runs after layout, when the title has a real height. The icon is sized to a
        // square of that height, so a title 48 px tall gives 48x48 bounds.
        titleView.post(new Runnable() {
            @Override
            public void run() {

                Drawable drawable = SilkWebPayActivity.this.getResources().getDrawable(R.mipmap.icon_silk_my);
                int height = titleView.getHeight();
                drawable.setBounds(0, 0, height, height);
                titleView.setCompoundDrawables(drawable, null, null, null);
            }
        });
        ((TextView) getView(R.id.silk_web_pay_payee)).setText(mPayInfo.payee);
        ((TextView) getView(R.id.silk_web_pay_payer)).setText(mPayInfo.username);
        ((TextView) getView(R.id.silk_web_pay_amount)).setText(mPayInfo.amount);
        ((TextView) getView(R.id.silk_web_pay_order_no)).setText(mPayInfo.orderno);

        ed_code_input = (EditText) getView(R.id.silk_web_pay_code_input);
        tv_code_send = (TextView) getView(R.id.silk_web_pay_code_send);
        // Needs tv_code_send assigned first, because it recolours that view's text and background.
        setCodeSendColorList();


    }

    private void setCodeSendColorList() {

        // ColorStateList uses the first state set that matches, and the empty set matches
        // anything. The enabled entry must therefore come first, or the disabled colour would
        // always win.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[0],
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.btn_bg_color), //enabled
                getResources().getColor(R.color.text_gery_white), //disable
        };

        ColorStateList colorStateList = new ColorStateList(
                states,
                colors
        );


        tv_code_send.setTextColor(colorStateList);

        // Wrapped and mutated so the tint applies to this view's own drawable copy, not one shared
        // with other views that use the same background.
        Drawable tintDrawable = DrawableCompat.wrap(tv_code_send.getBackground()).mutate();

        DrawableCompat.setTintList(tintDrawable, colorStateList);

        // SRC_ATOP paints the tint colour only over the drawable's opaque pixels, which keeps its
        // shape.
        DrawableCompat.setTintMode(tintDrawable, PorterDuff.Mode.SRC_ATOP);

        tv_code_send.setBackground(tintDrawable);

    }

    private void supportDrawable() {
        TextView btn = (TextView) getView(R.id.silk_web_pay_pay_now);
        Drawable drawable = btn.getBackground();
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.btn_bg_color));
        btn.setBackground(drawable);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.silk_web_pay_code_send) {
            // The countdown starts before the request, so the button stays locked even if the
            // request fails; failures are only logged.
            mCountDownTimer.start();

            // The whole payment object, including type "ANDROID", is serialized as the JSON body.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), mGson.toJson(mPayInfo));

            // Network work runs on the computation scheduler, and results come back on the main
            // thread, where toasts and field writes happen.
            RestAPI.getInstance()
                    .galriTraService()
                    .fetchWebPayCode(requestBody)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<SilkPayInfo>>() {
                        @Override
                        public void call(ResponseData<SilkPayInfo> responseData) {
                            // A non-zero state code is a server-side rejection. Its message is
                            // shown and payCode keeps its previous value.
                            if (responseData.state.code != 0) {
                                showToast(responseData.state.message);
                                return;
                            }
                            // This is the only place payCode is assigned; pay now uses whatever
                            // value the latest successful code request left.
                            payCode = responseData.data.transaction_id;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("error", Log.getStackTraceString(throwable));
                        }
                    });

        } else if (id == R.id.silk_web_pay_pay_now) {
            String code = ed_code_input.getText().toString();
            // An empty code is ignored without any message.
            if (code.isEmpty())
                return;


            RestAPI.getInstance()
                    .galriTraService()
                    .silkWebPayNow(payCode, (getLoginInfo().userID), code)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<Object>>() {
                        @Override
                        public void call(ResponseData<Object> responseData) {

                            if (responseData.state.code != 0) {
                                // With a Chinese UI the server message is shown as is. Otherwise
                                // the four known messages are mapped to English, and any other
                                // message shows no toast.
                                if (TextUtils.equals("zh", getLanguage())) {
                                    showToast(responseData.state.message);
                                    return;
                                } else {
                                    if (TextUtils.equals("不存在该交易", responseData.state.message)) {
                                        showToast("Transaction ID does not exist");
                                    } else if (TextUtils.equals("验证码错误", responseData.state.message)) {
                                        showToast("Verification code error");
                                    } else if (TextUtils.equals("该交易已经支付成功不能再次支付", responseData.state.message)) {
                                        showToast("The transaction has been paid successfull.");
                                    } else if (TextUtils.equals("余额不足或其他原因，请稍后再试", responseData.state.message)) {
                                        showToast("Insufficient balance or other reasons, please try again later");
                                    }
                                }
                                return;
                            }

                            // Appends the string form of the response data and payCode to
                            // return_url. For example, return_url R, data 1 and payCode T9 give
                            // R&status=1&transaction_id=T9.
                            String url = mPayInfo.return_url + "&status=" + responseData.data.toString() + "&transaction_id=" + payCode;
                            Log.e("pay_url", url);
                            // The caller receives the URL under the "url" extra with RESULT_OK.
                            setResult(RESULT_OK, new Intent().putExtra("url", url));
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("error", throwable.toString());
                        }
                    });
        } else {
            // The only other view with this listener is the close button, which ends the activity
            // without setting a result.
            finish();
        }
    }

    /**
     * Transaction ID from the latest successful code request. It is sent as the first argument of
     * the pay request and appended to the result URL.
     */
    private String payCode;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so later ticks do not update the views of a destroyed activity.
        mCountDownTimer.cancel();
    }
}
