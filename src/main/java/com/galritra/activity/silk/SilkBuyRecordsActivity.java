/*
 * Shows the user's Silk purchase records in a pull-to-refresh list. getDataHttp fetches the
 * current page, ten records at a time, and setData hands the results to the adapter. Each row
 * shows the creation time, the Silk amount and the coin amount paid. Its Status decides whether a
 * button reopens the payment address and whether a button cancels the order. Cancelling goes
 * through one shared confirmation dialog, and a server reply of 1 triggers a list refresh, while
 * Status 9 rows get a greyed style.
 */
package com.galritra.activity.silk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.silk.entity.SilkBuyRecord;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Silk个人资产购买记录列表
 */
public class SilkBuyRecordsActivity extends RxBasePullRefreshActivity<SilkBuyRecord, RecyclerView,
        PullToRefreshRecycleView> {

    /**
     * The formatters and the dialog are fields of the adapter, so every row binding shares them.
     */
    private final BaseQuickAdapter<SilkBuyRecord> mAdapter = new BaseQuickAdapter<SilkBuyRecord>(R
            .layout.item_silk_buy_record, new ArrayList<SilkBuyRecord>()) {

        // CreateTime is parsed in this pattern and shown with toDateFormat as hour:minute followed
        // by month/day.
        private SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private SimpleDateFormat toDateFormat = new SimpleDateFormat("HH:mm MM/dd");
        private String silkFormat = "%s SILK";
        private DecimalFormat numberFormat = new DecimalFormat("###,###,###,###.###");
        // Set once when the adapter is created, and shown for any record whose CreateTime cannot
        // be parsed.
        private Date defaultDate = new Date();
        private AlertDialog mAlertDialog;

        @Override
        protected void convert(final BaseViewHolder helper, final SilkBuyRecord item) {
            // Built once, from the context of the first row bound. Each cancel click later
            // replaces its neutral button so the confirmation acts on the clicked record.
            if (mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(helper.itemView.getContext())
                        .setMessage(R.string.cancel_silk_order_message)
                        .setNegativeButton(mContext.getText(R.string.cancel), new
                                DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();
            }
            Date date = null;
            try {
                // A parse failure or a null result falls back to defaultDate, so a row always
                // shows a time.
                date = fromDateFormat.parse(item.CreateTime);
                if (date == null) {
                    date = defaultDate;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                date = defaultDate;
            }
            helper.setText(R.id.item_silk_buy_records_date, toDateFormat.format(date));
            helper.setText(R.id.item_silk_buy_records_silk_money, String.format(silkFormat,
                    center.helper.getSilkNum(item.Amount)));
            // Also captured by the pay-address button, which passes the same text on as its money
            // extra.
            final String moneyString = center.helper.getSilkNum(item.DealAmount) + " " + item.CoinType;
            helper.setText(R.id.item_silk_buy_records_other_money, moneyString);
            helper.setText(R.id.item_silk_buy_records_state, item.StatusName);
            helper.setVisible(R.id.item_silk_buy_records_pay_address, false);
            helper.setVisible(R.id.item_silk_buy_records_cancel, false);
            // Records with Status 9 or 7 show neither button.
            if (item.Status != 9 && item.Status != 7) {
                // The pay-address button needs a non-empty FinanceAddress and a Status other than
                // 4. For example, Status 5 with an address shows only this button, while Status 2
                // with an address shows both.
                if (item.FinanceAddress.length() > 0 && item.Status != 4 && item.Status != 7) {
                    // Both buttons are hidden above for every row, so a recycled row never
                    // keeps buttons from an earlier record.
                    helper.setVisible(R.id.item_silk_buy_records_pay_address, true);
                    helper.setOnClickListener(R.id.item_silk_buy_records_pay_address, new
                            View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(v.getContext(),
                                            PaymentAddressActivity.class)
                                            .putExtra("money", moneyString)
                                            .putExtra("address", item.FinanceAddress);
                                    v.getContext().startActivity(intent);
                                }
                            });
                }
                // The cancel button appears for statuses below 4, so Status 4 shows no button at
                // all.
                if (item.Status < 4 || item.Status == 7) {
                    helper.setVisible(R.id.item_silk_buy_records_cancel, true);
                    helper.setOnClickListener(R.id.item_silk_buy_records_cancel, new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting the neutral button again on each click binds this record's
                            // PublishID to the shared dialog.
                            mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, mContext
                                            .getText(R.string.Confirmbtn),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            compositeSubscription.add(RestAPI.getInstance()
                                                    .galriTraService().cancelSilkBuyOrder(item
                                                            .PublishID, getLoginInfo()
                                                            .userID)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<ResponseData<Integer>>() {
                                                        @Override
                                                        public void call(ResponseData<Integer>
                                                                                 data) {
                                                            // The list is reloaded only when the server returns
                                                            // 1; any other value leaves it as it is.
                                                            if (data.data == 1) {
                                                                // Starts the pull-to-refresh reload so the cancelled
                                                                // order shows its new status.
                                                                pullToRefreshView.setRefreshing();
                                                            }
                                                        }
                                                    }, new ActionThrowable()));
                                        }
                                    });
                            mAlertDialog.show();
                        }
                    });
                }
            }
            // Both branches set the colors and background explicitly, so a recycled row never
            // keeps the greyed style of an earlier record.
            if (item.Status == 9) {
                helper.setTextColor(R.id.item_silk_buy_records_date, mContext.getResources()
                                .getColor(R.color.text_gery_white))
                        .setTextColor(R.id.item_silk_buy_records_silk_money, mContext.getResources()
                                .getColor(R.color.text_gery_white))
                        .setTextColor(R.id.item_silk_buy_records_other_money, mContext.getResources()
                                .getColor(R.color.text_gery_white));
                helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color
                        .selling_text_bg));
            } else {
                helper.setTextColor(R.id.item_silk_buy_records_date, mContext.getResources()
                                .getColor(R.color.order_title_color))
                        .setTextColor(R.id.item_silk_buy_records_silk_money, mContext.getResources()
                                .getColor(R.color.order_title_color))
                        .setTextColor(R.id.item_silk_buy_records_other_money, mContext.getResources()
                                .getColor(R.color.order_title_color));
                helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color
                        .white));
            }

        }
    };

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(getString(R.string.purchase_records));
        pullToRefreshView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        pullToRefreshView.getRefreshableView().addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        pullToRefreshView.getRefreshableView().setAdapter(mAdapter);
        View headerView = getLayoutInflater().inflate(R.layout
                .head_silk_buy_records, null);
        // The header is added to the adapter, so it scrolls with the records above the first one.
        mAdapter.addHeaderView(headerView);
    }

    @Override
    protected Subscription getDataHttp(boolean isClean) {
        // Asks for ten records per page, using the page counter of the base class.
        return RestAPI.getInstance().galriTraService().fetchBuyRecords(getLoginInfo().userID,
                page, 10)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isClean), setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        mAdapter.removeAllFooterView();
        // Replaces the adapter contents with the full dataList kept by the base class, not just
        // the latest page.
        mAdapter.setNewData(dataList);
        pullToRefreshView.getRefreshableView().scrollBy(0, 20);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_silk_buy_records;
    }
}
