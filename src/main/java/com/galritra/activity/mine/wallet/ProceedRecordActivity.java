/*
 * Shows the user's incoming transactions, fetched page by page with a "+" filter, as a
 * pull-to-refresh list of day cards under sticky date headers. Each request goes through
 * updateDate, and grouping merges its result into the shared records list that the adapter also
 * draws, regroups it by calendar day and sorts it newest day first. The state field tells the
 * response callbacks whether to start over or to add a further page. Pull down and picking a day
 * start over, and tapping the top header opens the date dialog. Pull up adds a page.
 * ProceedListAdapter splits each day into USD rows and rows of any other currency, each with a
 * count and a total.
 */
package com.galritra.activity.mine.wallet;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.ProceedRecord;
import com.galritra.entity.wallet.TransactionRecord;
import com.galritra.net.RestAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @title 收入明细
 */

public class ProceedRecordActivity extends GalritraBaseSwipeActivity implements DatePickerDialog.OnDatePickerListener {
    private RecyclerView mProceedList;
    private ProceedListAdapter mRecordListadapter;
    private PullToRefreshRecycleView mRefreshLayout;
    private DatePickerDialog mDateDialog;
    private RelativeLayout mGroupTitleView;

    /**
     * Day groups shown by the adapter; this same list is handed to the adapter and rebuilt in
     * place by grouping, so changes here are what the list draws after notifyDataSetChanged.
     */
    private List<ProceedRecord> records;
    /**
     * Day-level format used both to bucket records and to label headers, so two records share a
     * group exactly when they format to the same yyyy-MM-dd string in the device's default time
     * zone.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Page requested next; 1 after a pull-down or a picked day, raised on pull-up and stepped back
     * if that request fails.
     */
    private int mPageNumber = 1;
    private int mPageSize = 10;
    /**
     * Day filter sent with each request; empty strings while no day is picked, both set to the
     * same day by the date picker and cleared again on pull-down.
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Request kinds: refresh and date replace the list, more appends a page; the response
     * callbacks read state, so it must be set before updateDate is called.
     */
    private final int refresh_state = 1;
    private final int date_state = 2;
    private final int more_state = 3;

    private int state = refresh_state;
    /**
     * Holds only the latest request, since every updateDate call overwrites it.
     */
    private Subscription subscription;

    @Override
    protected int mainLayout() {
        return R.layout.activity_proceed_record;
    }

    @Override
    protected void initData() {
        super.initData();
        records = new ArrayList<ProceedRecord>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.all_receipts));

        // Created once and reused; this activity is its listener, so a picked day arrives in
        // onDatePickerListener.
        mDateDialog = DatePickerDialog.newInstance(null, DatePickerDialog.TYPE_YAER_MONTH_DAY);
        mDateDialog.setOnDatePickerListener(this);

        // Built once and returned for every sticky header, so getGroupView rewrites its text and
        // icon each time it is asked for a view.
        mGroupTitleView = createGroupTitleView();

        mRefreshLayout = (PullToRefreshRecycleView) getView(R.id.proceed_record_list);
        // BOTH enables the pull-down (start over) and pull-up (next page) callbacks set below.
        mRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        mProceedList = mRefreshLayout.getRefreshableView();
        mProceedList.setLayoutManager(new LinearLayoutManager(this));
        initStickyTitle(mProceedList);

        mRecordListadapter = new ProceedListAdapter(R.layout.item_proceed_record_day, records);
        View emptyView = View.inflate(this, R.layout.empty_data_layout, null);
        TextView emptyTip = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyTip.setText(R.string.no_record);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        mRecordListadapter.setEmptyView(emptyView);

        mProceedList.setAdapter(mRecordListadapter);

        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down drops any day filter and starts from page 1; the old groups are
                // cleared only when the response arrives, not here.
                mPageNumber = 1;
                state = refresh_state;
                startTime = "";
                endTime = "";
                updateDate(startTime, endTime);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up asks for the next page with the current day filter, and more_state tells
                // the response handler to keep the existing groups.
                mPageNumber++;
                state = more_state;
                updateDate(startTime, endTime);
            }
        });

        // First load: page 1, no day filter, refresh state.
        updateDate(startTime, endTime);
    }

    private void initStickyTitle(RecyclerView rv) {
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public View getGroupView(int pos) {
                        // Child 0 of the shared header is the title container from
                        // createGroupTitleView; inside it, child 0 is the date text and child 1
                        // the date-picker icon.
                        RelativeLayout group = (RelativeLayout) mGroupTitleView.getChildAt(0);
                        // An empty list or an empty day group gets no header view.
                        if (records.isEmpty() || records.get(pos).getRecords().isEmpty()) {
                            return null;
                        }

                        ((TextView) group.getChildAt(0)).setText(dateFormat.format(new Date(records.get(pos).getRecords().get(0).createTime)));
                        // Only the header of the first visible item shows the picker icon,
                        // matching onClick, which opens the picker only for that header.
                        if (((LinearLayoutManager)mProceedList.getLayoutManager()).findFirstVisibleItemPosition() == pos) {
                            group.getChildAt(1).setVisibility(View.VISIBLE);
                        } else {
                            group.getChildAt(1).setVisibility(View.GONE);
                        }
                        return mGroupTitleView;
                    }

                    @Override
                    public String getGroupName(int pos) {
                        // The group name is the raw createTime string of the group's first record,
                        // or "" when there is nothing to name.
                        if(records.isEmpty() || records.get(pos).getRecords().isEmpty()) {
                            return "";
                        }

                        return records.get(pos).getRecords().get(0).createTime;
                    }
                })
                .setGroupBackground(Color.parseColor("#F3F3F3"))
                .setDivideHeight(dipToPx(this, 45))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int pos) {
                        boolean head = false;
                        if (((LinearLayoutManager)mProceedList.getLayoutManager()).findFirstVisibleItemPosition() == pos) {
                            head = true;
                        }
                        // only the sticky header at the top opens the date picker
                        if(mDateDialog != null && head) {
                            mDateDialog.show(getSupportFragmentManager(), "date");
                        }
                    }
                })
                .build();

        rv.addItemDecoration(decoration);
    }

    private RelativeLayout createGroupTitleView() {
        RelativeLayout group = new RelativeLayout(this);
        RelativeLayout titleContainer = new RelativeLayout(this);
        TextView title = new TextView(this);
        ImageView icon = new ImageView(this);

        // Width is taken from the display width, so the header spans the screen; height matches
        // the 45dp used for the decoration.
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), dipToPx(this, 45));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        group.setLayoutParams(containerLp);
        // The same params object is given to the outer layout and the title container, so both are
        // screen-wide and 45dp high.
        titleContainer.setLayoutParams(containerLp);
        title.setLayoutParams(titleLp);
        icon.setLayoutParams(iconLp);

        titleContainer.setPadding(dipToPx(this, 25), 0, dipToPx(this, 25), 0);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.parseColor("#999999"));
        icon.setImageResource(R.mipmap.ic_date_picker);

        titleContainer.addView(title);
        titleContainer.addView(icon);

        group.addView(titleContainer);
        return group;
    }

    @Override
    public void onDatePickerListener(String year, String month, String day) {
        // Start and end are set to the same day, so the request covers only the picked day; the
        // parts are joined with "-" exactly as the dialog passes them.
        startTime = String.format("%s-%s-%s", year, month, day);
        endTime = String.format("%s-%s-%s", year, month, day);

        // A picked day replaces the list and starts again from page 1.
        state = date_state;
        mPageNumber = 1;
        updateDate(startTime, endTime);
    }

    private void updateDate(String st, String et) {
        subscription = RestAPI.getInstance().galriTraService()
                .getTransactions(getLoginInfo().userID, st, et, "+", mPageNumber, mPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<TransactionRecord>>>() {
                    @Override
                    public void call(ResponseData<List<TransactionRecord>> listResponseData) {
                        // The pull indicator is stopped whether or not the server accepted the
                        // request.
                        mRefreshLayout.onRefreshComplete();

                        if (listResponseData.state.code == 0) {
                            // Refresh and date states clear the old groups first, so grouping sees
                            // only the new page; in more_state they are kept and the page is
                            // merged into them.
                            if (state == refresh_state || state == date_state) {
                                records.clear();
                            }

                            // grouping returns the records list itself, so the adapter receives
                            // the list it already holds, now regrouped.
                            mRecordListadapter.setNewData(grouping(listResponseData.data));
                            mRecordListadapter.notifyDataSetChanged();
                        } else {
                            String message = listResponseData.state.message;
                            // The shown text is whatever sits between the first "[" and "]" of the
                            // message, e.g. "err [No data]" shows "No data"; a message without
                            // both brackets in that order is shown whole.
                            int start = message.indexOf("[");
                            int end = message.indexOf("]");
                            String content = (start >= 0 && end > start) ? message.substring(start+1, end) : message;
                            showToast(content);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("error", Log.getStackTraceString(throwable));
                        mRefreshLayout.onRefreshComplete();
                        // A failed pull-up undoes its page increment so the next pull-up requests
                        // the same page: page 3 failing sets the counter back to 2, and the next
                        // pull-up asks for 3 again.
                        if (state == more_state && mPageNumber > 1) {
                            mPageNumber--;
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // After an appended page completes, the list is scrolled 20 pixels down.
                        if (state == more_state) {
                            mProceedList.scrollBy(0, 20);
                        }
                    }
                });
    }

    private List<ProceedRecord> grouping(List<TransactionRecord> ls) {
        // An empty page leaves the groups unchanged; after a refresh or a picked day they were
        // already cleared, so the list ends up empty.
        if (ls.isEmpty()) {
            return records;
        }

        // Existing groups are flattened into the incoming list, which is modified in place, and
        // then rebuilt. A day split across two pages therefore ends up in one group, with the new
        // page's records ahead of the older ones.
        if (!records.isEmpty()) {
            for (ProceedRecord group : records) {
                ls.addAll(group.getRecords());
            }

            records.clear();
        }

        // Distinct day keys, each made by passing createTime to Date's constructor and formatting
        // the result.
        Set<String> days = new HashSet<>();
        for (TransactionRecord r : ls) {
            days.add(dateFormat.format(new Date(r.createTime)));
        }

        // The whole list is scanned again for each day, keeping the records' order within a day;
        // the work grows with days times records.
        for (String day : days) {
            ProceedRecord group = new ProceedRecord();
            List<TransactionRecord> list = group.getRecords();
            for (TransactionRecord r : ls) {
                if (dateFormat.format(new Date(r.createTime)).equals(day)) {
                    list.add(list.size(), r);
                }
            }
            group.setRecords(list);
            records.add(group);
        }

        // Zero or one group needs no sorting.
        if (records.size() < 2) {
            return records;
        }

        // HashSet order is unspecified, so groups are sorted newest first by the time of each
        // group's first record: groups whose first records fall on the 5th and on the 3rd come out
        // in that order.
        Collections.sort(records, new Comparator<ProceedRecord>() {
            @Override
            public int compare(ProceedRecord l, ProceedRecord r) {
                long lt = new Date(l.getRecords().get(0).createTime).getTime();
                long rt = new Date(r.getRecords().get(0).createTime).getTime();
                if (lt > rt) {
                    return -1;
                } else if (lt < rt) {
                    return 1;
                }
                return 0;
            }
        });

        return records;
    }

    class ProceedListAdapter extends BaseQuickAdapter<ProceedRecord> {
        private SimpleDateFormat format;
        public ProceedListAdapter(int layoutResId, List<ProceedRecord> data) {
            super(layoutResId, data);
            // Time-of-day format used for each transaction row.
            format = new SimpleDateFormat("HH:mm:ss");
        }

        @Override
        protected void convert(BaseViewHolder helper, ProceedRecord item) {
            LinearLayout usd = (LinearLayout) helper.getView(R.id.item_proceed_record_day_USD_container);
            LinearLayout bhd = (LinearLayout) helper.getView(R.id.item_proceed_record_day_BHD_container);

            // Both blocks are rebuilt on every bind because a recycled holder still carries the
            // rows of the day it showed before.
            usd.removeAllViews();
            bhd.removeAllViews();

            int usdCount = 0;
            float usdTotal = 0.00f;
            int bhdCount = 0;
            float bhdTotal = 0.00f;
            for (int i = 0; i < item.getRecords().size(); i++) {
                TransactionRecord record = item.getRecords().get(i);
                // Only the exact, case-sensitive code "USD" goes to the USD block; every other
                // currency lands in the BHD block and its total.
                if (record.currency.equals("USD")) {
                    usdCount++;
                    usdTotal += record.amount;
                    // Each row is numbered by the block's row count before it plus one and
                    // inserted at index 0, so the display runs in reverse order: records A, B, C
                    // show as #3 C, #2 B, #1 A.
                    LinearLayout container = createTransactionView(helper.itemView.getContext(), item.getRecords().get(i), usd.getChildCount() + 1);
                    usd.addView(container, 0);
                } else {
                    bhdCount++;
                    bhdTotal += record.amount;
                    LinearLayout container = createTransactionView(helper.itemView.getContext(), item.getRecords().get(i), bhd.getChildCount() + 1);
                    bhd.addView(container, 0);
                }
            }

            helper.setText(R.id.item_proceed_record_day_USD_count, String.valueOf(usdCount));
            // Totals are summed as float and shown with two decimals, e.g. amounts 1.5 and 2.25
            // give "USD 3.75".
            helper.setText(R.id.item_proceed_record_day_USD_total, String.format("USD %.2f", usdTotal));
            helper.setText(R.id.item_proceed_record_day_BHD_count, String.valueOf(bhdCount));
            helper.setText(R.id.item_proceed_record_day_BHD_total, String.format("BHD %.2f", bhdTotal));

            // A currency block's header is shown only when that block received at least one row in
            // this group.
            helper.setVisible(R.id.item_proceed_record_day_USD_head, usd.getChildCount() > 0);
            helper.setVisible(R.id.item_proceed_record_day_BHD_head, bhd.getChildCount() > 0);
        }

        private LinearLayout createTransactionView(Context context, TransactionRecord rd, int count) {
            // The row layout's first three children are read by index as number, time and amount,
            // so their order in the layout must stay.
            LinearLayout container = (LinearLayout) View.inflate(context, R.layout.item_proceed_record, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, OChatBaseActivity.dipToPx(context, 60));
            container.setLayoutParams(lp);

            TextView id = (TextView) container.getChildAt(0);
            TextView time = (TextView) container.getChildAt(1);
            TextView amount = (TextView) container.getChildAt(2);

            id.setText("#" + count);
            time.setText(format.format(new Date(rd.createTime)));
            // The amount is shown as String.valueOf of the value, unlike the two-decimal totals.
            amount.setText(String.valueOf(rd.amount));

            container.requestLayout();
            return container;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the request kept in subscription, the latest one started.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
