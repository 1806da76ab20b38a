/*
 * Lists the user's wallet transactions for one calendar month in a pull-to-refresh list, with
 * income and payment totals per currency above it. setDay fixes the month's first and last dates,
 * which getDataHttp sends as the date range. The base class loads pages into dataList and calls
 * setData, which rebinds the adapter and rebuilds the totals. The date icon opens a year-month
 * picker whose callback moves the range and reloads, and tapping a row opens the details screen
 * with that record's client order id.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.wallet.TransactionRecord;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WalletTradingRecordsActivity extends RxBasePullRefreshActivity<TransactionRecord, RecyclerView, PullToRefreshRecycleView>
        implements DatePickerDialog.OnDatePickerListener, View.OnClickListener {
    private TextView time_txt;
    /**
     * Both formats use the default locale and time zone. requestFormat builds the range sent to
     * the server; timeshowFormat labels the month and also parses the picker's year and month.
     */
    private SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeshowFormat = new SimpleDateFormat("yyyy-MM");
    private RecyclerView walletTradingRecordsRcv;
    private String mYear, mMonth;
    /**
     * Used as an ordered set of currency codes: each key maps to itself, and its index is the key
     * into pays and incomes.
     */
    private ArrayMap<String, String> currencys;
    private SparseArray<Float> pays;
    private SparseArray<Float> incomes;
    private LinearLayout income_pay_llt;
    private Date firstDayOfMonth, lastDayOfMonth;
    private BaseQuickAdapter<TransactionRecord> adapter;

    @Override
    protected void initData() {
        super.initData();
        // Starts on the current month.
        setDay(new Date());
        currencys = new ArrayMap<>();
        pays = new SparseArray<>();
        incomes = new SparseArray<>();
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.all_transaction);
        walletTradingRecordsRcv = pullToRefreshView.getRefreshableView();
        time_txt = (TextView) getView(R.id.time_txt);
        income_pay_llt = (LinearLayout) findViewById(R.id.income_pay_llt);
        getView(R.id.date_picker_img).setOnClickListener(this);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        walletTradingRecordsRcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<TransactionRecord>(R.layout.item_wallet_transaction, dataList) {

            @Override
            protected void convert(BaseViewHolder holder, final TransactionRecord item) {
                ImageLoader.getInstance().displayImage(item.address,
                        (ImageView) holder.getView(R.id.item_wallet_transaction_avatar),
                        ImageOptionsBuilder.getInstance().getUserOptions());

                holder.setText(R.id.item_wallet_transaction_name, item.remarks)
                        .setText(R.id.item_wallet_transaction_time, item.createTime)
                        .setText(R.id.item_wallet_transaction_amount, String.format("%s\t%s\t%s",
                                item.category,
                                item.amount,
                                item.currency));

                // A new listener is set on every bind, so a recycled row always opens the record
                // it currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mActivity, WalletTradingRecordDetailsActivity.class)
                                .putExtra("client_order_id", item.clientOrderiId));
                    }
                });
            }
        };
        walletTradingRecordsRcv.setAdapter(adapter);

        time_txt.setText(timeshowFormat.format(firstDayOfMonth));
    }

    @Override
    protected Subscription getDataHttp(boolean isClean) {
        // Asks for pages of 10 at the base class's current page, with an empty string as the
        // fourth argument; setAction and setThrowable from the base class handle the reply.
        return RestAPI.getInstance().galriTraService()
                .getTransactions(getLoginInfo().userID, requestFormat.format(firstDayOfMonth), requestFormat.format(lastDayOfMonth),
                        "", page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isClean), setThrowable());
    }

    @Override
    protected void setData(boolean isPullDown) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        walletTradingRecordsRcv.scrollBy(0, 20);
        // Totals are recomputed from every record now in the adapter.
        refreshMoneyView();
    }

    private void refreshMoneyView() {
        currencys.clear();
        pays.clear();
        incomes.clear();
        for (TransactionRecord tr : adapter.getData()) {
            // This first pass only collects the distinct currencies.
            if (currencys.get(tr.currency) == null) {
                currencys.put(tr.currency, tr.currency);
            }
        }
        for (TransactionRecord tr : adapter.getData()) {
            // pays and incomes are keyed by the currency's index in currencys, which is stable here
            // because every currency was inserted before any totals are summed.
            // Category "+" is income and any other record a payment, as on the details screen.
            float income = TextUtils.equals("+", tr.category) ? tr.amount : 0;
            // Example: "+" 5.0 USD and "-" 3.0 USD give USD an income of 5.0 and a pay of 3.0.
            float pay = tr.amount - income;
            // The first record of a currency sets the sum, and later ones add to it.
            if (pays.get(currencys.indexOfKey(tr.currency)) == null) {
                pays.put(currencys.indexOfKey(tr.currency), pay);
            } else {
                pays.put(currencys.indexOfKey(tr.currency), pays.get(currencys.indexOfKey(tr.currency)) + pay);
            }
            if (incomes.get(currencys.indexOfKey(tr.currency)) == null) {
                incomes.put(currencys.indexOfKey(tr.currency), income);
            } else {
                incomes.put(currencys.indexOfKey(tr.currency), incomes.get(currencys.indexOfKey(tr.currency)) + income);
            }
        }
        // Old summary rows are removed so each refresh shows exactly one row per currency.
        income_pay_llt.removeAllViews();
        // amounts are rounded to one decimal place
        for (int i = 0; i < currencys.size(); i++) {
            // Every collected currency got both a pay and an income entry in the second pass, so
            // these lookups find values. Rounding example: 12.36 becomes 123.6, rounds to 124 and
            // is shown as 12.4.
            income_pay_llt.addView(addMoneyView(currencys.keyAt(i),
                    Math.round(pays.get(currencys.indexOfKey(currencys.keyAt(i))).floatValue() * 10) / 10.0 + "",
                    Math.round(incomes.get(currencys.indexOfKey(currencys.keyAt(i))).floatValue() * 10) / 10.0 + ""));
        }
    }

    private View addMoneyView(String currency, String pay, String income) {
        // Inflated with the container as parent for layout params but not attached; the caller
        // adds it.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_wallet_trading_records_income_and_pay,
                income_pay_llt, false);
        TextView tv_currency = (TextView) v.findViewById(R.id.currency_txt);
        TextView tv_pay = (TextView) v.findViewById(R.id.pay_txt);
        TextView tv_income = (TextView) v.findViewById(R.id.income_txt);
        tv_currency.setText(currency);
        tv_pay.setText(pay);
        tv_income.setText(income);
        return v;
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_wallet_trading_records;
    }


    /**
     * Keeps the given date's time of day. A date on the 15th of a 30-day month becomes the 1st,
     * then the 1st of the next month, then one day back to the 30th. Moving to the 1st before
     * adding a month keeps short months from shifting the result.
     */
    private void setDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOfMonth = calendar.getTime();
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        lastDayOfMonth = calendar.getTime();
    }

    @Override
    public void onDatePickerListener(String year, String month, String day) {
        this.mYear = year;
        this.mMonth = month;
        try {
            // The picker's day is ignored, and "year-month" parses to the first of that month. If
            // parsing fails, the previous range stays and the label and reload below still run.
            setDay(timeshowFormat.parse(mYear + "-" + mMonth));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        time_txt.setText(timeshowFormat.format(firstDayOfMonth));
        setGetDataTask(true);
    }

    @Override
    public void onClick(View view) {
        // The picker opens on the month currently shown and asks only for year and month.
        DatePickerDialog.newInstance(firstDayOfMonth,DatePickerDialog.TYPE_YEAR_MONTH).setOnDatePickerListener(WalletTradingRecordsActivity.this)
                .show(getSupportFragmentManager(), "date");
    }
}
