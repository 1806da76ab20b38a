/*
 * Shows the details of one wallet transaction, fetched by the client order id passed in the
 * intent. initVoid starts the request, and on a zero state code setTransactionView fills the
 * fields. When the logged-in user is the record's supplier, it also shows the status and, for
 * frozen funds, a per-second countdown to the thaw time. The countdown subscription is held in
 * mSubscriptionCount, replaced on each new countdown and cancelled in onDestroy.
 */
package com.galritra.activity.mine.wallet;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.TransactionRecord;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class WalletTradingRecordDetailsActivity extends GalritraBaseSwipeActivity {

    private TextView merchant_name_title_txt, payment_amount_txt, product_name_txt, mechant_name_txt, status_txt;
    private TextView payment_time_txt, payment_type_txt, transaction_num_txt, merchant_num_txt;
    private TextView commission_fee_txt, net_revenues_txt;
    private LinearLayout commission_fee_llt, net_revenues_llt, ll_transactions_status, ll_thawing_time;
    private TextView tv_transactions_status, tv_thawing_time;
    /**
     * mFormatter writes into mFormatBuilder; both are created on the first stringForTime call and
     * reused afterwards.
     */
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    private String clienOrderId;
    /**
     * Kept apart from compositeSubscription so the countdown can be cancelled and restarted on its
     * own.
     */
    private Subscription mSubscriptionCount;

    @Override
    protected void initView() {
        merchant_name_title_txt = getView(R.id.merchant_name_title_txt);
        payment_amount_txt = getView(R.id.payment_amount_txt);
        product_name_txt = getView(R.id.product_name_txt);
        mechant_name_txt = getView(R.id.mechant_name_txt);
        status_txt = getView(R.id.status_txt);
        payment_time_txt = getView(R.id.payment_time_txt);
        payment_type_txt = getView(R.id.payment_type_txt);
        transaction_num_txt = getView(R.id.transaction_num_txt);
        merchant_num_txt = getView(R.id.merchant_num_txt);
        commission_fee_txt = getView(R.id.commission_fee_txt);
        net_revenues_txt = getView(R.id.net_revenues_txt);
        commission_fee_llt = getView(R.id.commission_fee_llt);
        net_revenues_llt = getView(R.id.net_revenues_llt);
        ll_transactions_status = (LinearLayout) findViewById(R.id.ll_transactions_status);
        tv_transactions_status = (TextView) findViewById(R.id.tv_transactions_status);
        ll_thawing_time = (LinearLayout) findViewById(R.id.ll_thawing_time);
        tv_thawing_time = (TextView) findViewById(R.id.tv_thawing_time);
    }

    @Override
    protected void initData() {
        super.initData();
        clienOrderId = getIntent().getStringExtra("client_order_id");
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        setNavigationTitle(R.string.transaction_detail);
        getTransactionDetails();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_trading_records_detail;
    }

    private void getTransactionDetails() {
        showProgressDialog("");
        compositeSubscription.add(
                RestAPI.getInstance().galriTraService()
                        .getTransacationDetail(clienOrderId, getLoginInfo().userID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<TransactionRecord>>() {
                            @Override
                            public void call(ResponseData<TransactionRecord> responseData) {
                                // The dialog is hidden on both the result and error paths; an
                                // error leaves the fields empty and only logs the stack trace.
                                hideProgressDialog();
                                if (responseData.state.code == 0) {
                                    setTransactionView(responseData.data);
                                } else {
                                    showToast(responseData.state.message);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideProgressDialog();
                                Log.e("throwable", "getTransacation=\n" + Log.getStackTraceString(throwable));
                            }
                        })
        );
    }

    @Override
    protected void onDestroy() {
        if (mSubscriptionCount != null) {
            // The interval keeps ticking on its own scheduler until unsubscribed, so without this
            // it would keep updating the label after the screen is gone.
            mSubscriptionCount.unsubscribe();
        }
        super.onDestroy();
    }

    private void setTransactionView(TransactionRecord record) {
        merchant_name_title_txt.setText(record.remarks);
        mechant_name_txt.setText(record.name);
        // Fields are tab-separated: category "+", amount 12.5 and currency "USD" give
        // "+\t12.5\tUSD". The fee line always shows "-" as its sign, while the net line uses the
        // record's category.
        payment_amount_txt.setText(String.format("%s\t%s\t%s", record.category, record.amount, record.currency));
        commission_fee_txt.setText(String.format("%s\t%s\t%s", "-", record.feeAmount, record.currency));
        net_revenues_txt.setText(String.format("%s\t%s\t%s", record.category, record.netAmount, record.currency));
        product_name_txt.setText(record.name);
        // The reason is appended after one space only when it is non-empty.
        status_txt.setText(record.status + (TextUtils.isEmpty(record.reason) ? "" : " " + record.reason));
        payment_time_txt.setText(record.createTime);
        payment_type_txt.setText(record.paymentMethod);
        transaction_num_txt.setText(record.transactionId);
        merchant_num_txt.setText(record.clientOrderiId);
        ImageLoader.getInstance().displayImage(record.address, (ImageView) getView(R.id.avater_img)
                , ImageOptionsBuilder.getInstance().getUserOptions());

        // supplierId is turned into a string so it can be compared with the user id string; a
        // match means the user is the supplier on this record.
        if (TextUtils.equals(String.valueOf(record.supplierId), getLoginInfo().userID)) {
            // Fee and net rows show only when the category is "+".
            commission_fee_llt.setVisibility(TextUtils.equals("+", record.category) ? View.VISIBLE : View.GONE);
            net_revenues_llt.setVisibility(TextUtils.equals("+", record.category) ? View.VISIBLE : View.GONE);
            ll_transactions_status.setVisibility(View.VISIBLE);

            // A thawStatus other than 0 or 1 leaves the status text and thaw row as the layout
            // defines them.
            if (record.thawStatus == 0) {   // 0 未解冻
                tv_transactions_status.setText(R.string.frozen);

                ll_thawing_time.setVisibility(View.VISIBLE);
                // 解冻时间：
                tv_thawing_time.setText(record.thawTime);
                // Cancels any countdown from an earlier call so two timers never write to the same
                // label.
                if (mSubscriptionCount != null) {
                    mSubscriptionCount.unsubscribe();
                }
                // combineLatest emits only once both sources have emitted, and interval's first
                // value 0 arrives after one second. The first tick therefore shows the full
                // thawTimeSeconds, and each later tick shows one second less: for 90 seconds,
                // ticks 0, 1, 2 give 90, 89, 88. The result is clamped at 0, so the label stays at
                // zero while the timer keeps running.
                mSubscriptionCount = Observable.combineLatest(
                        Observable.just(record.thawTimeSeconds),
                        Observable.interval(1, TimeUnit.SECONDS),
                        new Func2<Long, Long, Long>() {
                            @Override
                            public Long call(Long thawTimeSeconds, Long interval) {
                                long time = thawTimeSeconds - interval;
                                return time >= 0 ? time : 0;
                            }
                        }
                ).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long secondTime) {
                                // Seconds are multiplied by 1000 because stringForTime takes
                                // milliseconds.
                                tv_thawing_time.setText(getString(R.string.estimated) + stringForTime(secondTime * 1000));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });

            } else if (record.thawStatus == 1) { // 1 已解冻
                tv_transactions_status.setText(R.string.available);

                ll_thawing_time.setVisibility(View.GONE);
            }

        } else { // 如果是自己买
            ll_transactions_status.setVisibility(View.GONE);
            ll_thawing_time.setVisibility(View.GONE);
        }

    }

    private String stringForTime(long timeMs) {
        if (mFormatBuilder == null) {
            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        }

        // Example: 90061000 ms gives 90061 s, which is 1 day, 1 hour, 1 minute and 1 second,
        // formatted as "1d 01:01:01". Hours wrap at 24 because whole days are counted separately;
        // days have no cap.
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600) % 24;
        long day = (totalSeconds / 86400);

        // The builder is shared across calls, so it must be emptied first or each result would
        // also contain every earlier one.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%dd %02d:%02d:%02d", day, hours, minutes, seconds).toString();

    }
}
