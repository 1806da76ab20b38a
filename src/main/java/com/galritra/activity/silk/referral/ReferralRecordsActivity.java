/*
 * Shows the signed-in user's referral records as a paged, pull-to-refresh list, with a filter
 * header (start date, end date, friend level, invited user) and a summary footer. Setup wires the
 * list and its header and footer, then loads the level-one and level-two invited users in one
 * zipped request to feed the user filter. Each page request reads the current filter state and
 * turns the summary response into the list response the base class expects; the first page also
 * rewrites the footer totals. Confirming a picker dialog updates the filter fields, and the query
 * button starts a refresh that reloads with them.
 */
package com.galritra.activity.silk.referral;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.silk.entity.ReferralRecord;
import com.galritra.activity.silk.entity.ReferralRecordsSummary;
import com.galritra.activity.silk.entity.ReferralUser;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.view.ScrollerNumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ReferralRecordsActivity extends RxBasePullRefreshActivity<ReferralRecord, RecyclerView, PullToRefreshRecycleView> implements View.OnClickListener{

    private RecyclerView rv_score_histories;
    private RelativeLayout rl_start_time, rl_end_time, rl_level, rl_invite_user;
    private Button btn_query;
    private TextView tv_start_time, tv_end_time, tv_level, tv_invite_user;
    private TextView tv_referral_summary;
    private View footerView;

    private ReferralRecordAdapter mAdapter;
    /**
     * Invited users offered by the user picker for the chosen level; null while the level is index
     * 0 or 3, which leaves that picker inert.
     */
    private List<ReferralUser> mCurrentUsers;
    private List<String> mLevels;
    /**
     * Index 0 holds level-one users and index 1 level-two users, in zip order; null until the
     * zipped request succeeds.
     */
    private List<List<ReferralUser>> mReferralUsers;

    /**
     * Selected invited user whose id filters the request; null means no user filter, and every
     * level change resets it.
     */
    private ReferralUser mCurrentUser;
    /**
     * Index into mLevels sent as the level filter; it starts at 0, the first entry.
     */
    private int mCurrentLevel;

    @Override
    protected int mainLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
        rv_score_histories = pullToRefreshView.getRefreshableView();

    }

    @Override
    protected void initVoid() {
        setNavigationTitle("邀请详情");
        rv_score_histories.setId(R.id.recyclerView);
        rv_score_histories.setHasFixedSize(true);
        rv_score_histories.setLayoutManager(new LinearLayoutManager(this));
        rv_score_histories.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves a 1-pixel gap under every item, which onDraw fills with the divider
                // colour.
                outRect.set(0, 0, 0, 1);
            }
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int parentTop = parent.getPaddingTop();
                int parentBottom = parent.getHeight() - parent.getPaddingBottom();
                int childCount = parent.getChildCount();
                //第一个item不画分割线
                for(int i = 1; i < childCount; i++){
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams parentLayoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();

                    // The strip spans the child's width including margins and sits just below its
                    // bottom margin, clamped to the padded area so nothing is drawn over the
                    // padding.
                    final int left = child.getLeft() - parentLayoutParams.leftMargin;
                    final int right = child.getRight() + parentLayoutParams.rightMargin;
                    final int top = Math.max(parentTop, child.getBottom() + parentLayoutParams.bottomMargin);
                    final int bottom = Math.min(parentBottom, top + 1);
                    c.save();
                    c.clipRect(left, top, right, bottom);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }
        });

        // The adapter wraps dataList directly, so the base class's appends and clears act on the
        // same list that setData hands back.
        mAdapter = new ReferralRecordAdapter(dataList);
        footerView = LayoutInflater.from(this).inflate(R.layout.referral_records_footer, rv_score_histories, false);
        tv_referral_summary = (TextView) footerView.findViewById(R.id.tv_referral_summary);
        View headerView = LayoutInflater.from(this).inflate(R.layout.referral_records_header, rv_score_histories, false);
        tv_start_time = (TextView) headerView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) headerView.findViewById(R.id.tv_end_time);
        tv_level = (TextView) headerView.findViewById(R.id.tv_level);
        tv_invite_user = (TextView) headerView.findViewById(R.id.tv_invite_user);
        rl_start_time = (RelativeLayout) headerView.findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) headerView.findViewById(R.id.rl_end_time);
        rl_level = (RelativeLayout) headerView.findViewById(R.id.rl_level);
        rl_invite_user = (RelativeLayout) headerView.findViewById(R.id.rl_invite_user);
        btn_query = (Button) headerView.findViewById(R.id.btn_query);

        tv_start_time.setText(getString(R.string.any));
        tv_end_time.setText(getString(R.string.any));
        tv_level.setText(R.string.score_type_all);
        tv_invite_user.setText(R.string.activity_type_all);

        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        rl_level.setOnClickListener(this);
        rl_invite_user.setOnClickListener(this);
        btn_query.setOnClickListener(this);

        // The header carries the filters and the footer carries the totals; both scroll with the
        // rows.
        mAdapter.addHeaderView(headerView);
        mAdapter.addFooterView(footerView);
        rv_score_histories.setAdapter(mAdapter);

        pullToRefreshView.onRefreshComplete();
        // Both level requests run on IO and are combined only when both succeed; the result lands
        // on the main thread. Any failure goes to ActionThrowable and mReferralUsers stays null,
        // so choosing a level then leaves the user picker empty.
        compositeSubscription.add(
                Observable.zip(RestAPI.getInstance().galriTraService().getInviteUsersByLevel(getLoginInfo().userID,1),
                                RestAPI.getInstance().galriTraService().getInviteUsersByLevel(getLoginInfo().userID,2),
                                new Func2<ResponseData<List<ReferralUser>>, ResponseData<List<ReferralUser>>, List<List<ReferralUser>>>() {
                                    @Override
                                    public List<List<ReferralUser>> call(ResponseData<List<ReferralUser>> levelOneUsers, ResponseData<List<ReferralUser>> levelTwoUsers) {
                                        List<List<ReferralUser>> users = new ArrayList<List<ReferralUser>>();
                                        users.add(levelOneUsers.data);
                                        users.add(levelTwoUsers.data);

                                        return users;
                                    }
                                }
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<List<ReferralUser>>>() {
                            @Override
                            public void call(List<List<ReferralUser>> users) {
                                mReferralUsers = users;
                            }
                        }, new ActionThrowable())
        );
        super.initVoid();
    }

    @Override
    protected void initData() {
        super.initData();
        // Position matters: the index of the chosen label becomes mCurrentLevel, so 0 means all
        // levels and 1 to 3 the friend levels.
        mLevels = Arrays.asList(new String[]{"全部","一级好友","二级好友","三级好友"});
    }

    @Override
    protected Subscription getDataHttp(boolean isClean) {
        // Filter text still equal to the "any" string is sent as an empty date, and a missing user
        // as null. The page size is fixed at 20. cache() lets the summary subscription and the
        // list subscription below share one response.
        Observable<ResponseData<ReferralRecordsSummary>> observable = RestAPI.getInstance().galriTraService()
                .getInviteRecords(getLoginInfo().userID,
                        tv_start_time.getText().toString().equals(getString(R.string.any))?"":tv_start_time.getText().toString(),
                        tv_end_time.getText().toString().equals(getString(R.string.any))?"":tv_end_time.getText().toString(),
                        mCurrentLevel,
                        mCurrentUser == null?null:mCurrentUser.id,
                        page, 20)
                .cache();
        // Only the first page refreshes the footer totals; later pages leave them as they are.
        if(page == 1){
            observable.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<ReferralRecordsSummary>>() {
                        @Override
                        public void call(ResponseData<ReferralRecordsSummary> ref) {
                            // Writes the overall amount and power into the summary footer; the
                            // amount is turned into a string before it goes into the resource
                            // format.
                            tv_referral_summary.setText("合计"+getString(R.string.reward_silk_power,"" + ref.data.totalAmount,ref.data.totalPower));
                        }
                    },setThrowable());
        }
        // Copies state, page info and token from the summary response, and takes the record list
        // as the data, so the base class's paging action can consume it unchanged.
        return observable.map(new Func1<ResponseData<ReferralRecordsSummary>, ResponseData<List<ReferralRecord>>>() {
                    @Override
                    public ResponseData<List<ReferralRecord>> call(ResponseData<ReferralRecordsSummary> ref) {
                        ResponseData<List<ReferralRecord>> res = new ResponseData<List<ReferralRecord>>();
                        res.state = ref.state;
                        res.data = ref.data.referralRecords;
                        res.pageInfo = ref.pageInfo;
                        res.userToken = ref.userToken;
                        return res;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isClean), setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        // The footers are removed before the data is replaced and the summary footer is added back
        // afterwards, so it stays below the rows. This also drops any "not more" view left by
        // showNotMore.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        mAdapter.addFooterView(footerView);
        // Nudges the list by 20 pixels after the data is replaced.
        rv_score_histories.scrollBy(0, 20);
    }

    @Override
    protected Action1<ResponseData<List<ReferralRecord>>> setAction(final boolean isClean) {
        return new Action1<ResponseData<List<ReferralRecord>>>() {
            @Override
            public void call(ResponseData<List<ReferralRecord>> data) {
                // The refresh spinner and progress dialog are closed before the payload is
                // checked, so they also close on an error state code.
                pullToRefreshView.onRefreshComplete();
                hideProgressDialog();
                try {
                    // Rows are stored only when the state code is 0 and data is present. A clean
                    // load replaces the list and a load-more appends to it. page advances only
                    // here, so a failed page is requested again next time.
                    if (data.data != null && data.state.code == 0) {
                        if (isClean) {
                            dataList.clear();
                        }
                        dataList.addAll(data.data);
                        setData(isClean);
                        page++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A disabled view keeps its mode; no "not more" footer is shown.
                if (pullToRefreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    return;
                }
                // An empty or missing page on a load-more means the end was reached: the end
                // marker is shown and only pull-down refresh stays allowed. A clean load, or a
                // load-more that returned rows, re-enables both directions.
                if (!isClean && (data.data == null || data.data.size() <= 0)) {
                    showNotMore();
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        };
    }

    @Override
    public void showNotMore() {
        // Rebuilds the footers in order: summary totals first, then the end-of-list marker.
        mAdapter.removeAllFooterView();
        View notMoreView = LayoutInflater.from(this).inflate(R.layout.view_load_all_bottom, rv_score_histories, false);
        mAdapter.addFooterView(footerView);
        mAdapter.addFooterView(notMoreView);
    }



    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_start_time){
            // The current label is parsed as yyyy-MM-dd; text that does not parse gives null, and
            // the dialog then opens on its first entries.
            showDatePicker(tv_start_time,convertStrToDate(tv_start_time.getText().toString(),"yyyy-MM-dd"));
        }else if(v.getId() == R.id.rl_end_time){
            showDatePicker(tv_end_time,convertStrToDate(tv_end_time.getText().toString(),"yyyy-MM-dd"));
        }else if(v.getId() == R.id.rl_level){
            showPicker(tv_level,new ArrayList<String>(mLevels));
        }else if(v.getId() == R.id.rl_invite_user){
            // No user list exists until a level of 1 or 2 is chosen and the users have loaded, so
            // the tap does nothing before that.
            if(mCurrentUsers != null){
                ArrayList<String> names = new ArrayList<String>();
                for(ReferralUser ru:mCurrentUsers){
                    names.add(ru.name);
                }
                showPicker(tv_invite_user,names);
            }

        }else if(v.getId() == R.id.btn_query){
            // Starting the refresh is what re-runs the query with the current filter fields.
            pullToRefreshView.setRefreshing();
        }
    }

    /**
     * Single-column bottom dialog. It always opens at entry 0, and only the right button applies
     * the choice, writing it into the tapped text view and then into the matching filter field.
     */
    private void showPicker(final TextView view, ArrayList<String> values){
        final Dialog dlg = new Dialog(this, R.style.MMThem_DataSheet);
        LinearLayout content = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.simple_picker, (ViewGroup) getWindow().getDecorView(), false);

        final ScrollerNumberPicker picker = (ScrollerNumberPicker) content.findViewById(R.id.snp_picker);
        picker.setData(values);
        picker.setDefault(0);
        content.findViewById(R.id.btn_picker_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        content.findViewById(R.id.btn_picker_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setText(picker.getSelectedText());
                if(view == tv_level){
                    // Finds the level by its label, for example the second-level label gives index
                    // 2. Changing the level resets the user filter.
                    mCurrentLevel = mLevels.indexOf(view.getText().toString());
                    mCurrentUser = null;
                    tv_invite_user.setText("全部");
                    // Only the first and second levels have loaded user lists, found at
                    // mCurrentLevel - 1, so level 2 reads index 1. If the users have not loaded,
                    // mCurrentUsers keeps its previous value.
                    if(mCurrentLevel == 0 || mCurrentLevel == 3){
                        mCurrentUsers = null;
                    }else{
                        if(mReferralUsers != null){
                            mCurrentUsers = mReferralUsers.get(mCurrentLevel-1);
                        }
                    }
                }else{
                    // Names are matched back to users by text, so when two users share a name the
                    // first one is chosen. An unmatched name leaves mCurrentUser unchanged.
                    if(mCurrentUsers != null){
                        ArrayList<String> names = new ArrayList<String>();
                        for(ReferralUser ru:mCurrentUsers){
                            names.add(ru.name);
                        }
                        int index = names.indexOf(view.getText().toString());
                        if(index >= 0){
                            mCurrentUser = mCurrentUsers.get(index);
                        }
                    }
                }

                dlg.dismiss();
            }
        });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        // Anchors the dialog to the bottom of the screen; tapping outside or pressing back
        // dismisses it.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(content);
        dlg.show();
    }


    /**
     * Three-column year, month and day dialog preset from date. The chosen value is written back
     * as yyyy-MM-dd only if it forms a real calendar date.
     */
    private void showDatePicker(final TextView view, Date date){
        final Dialog dlg = new Dialog(this, R.style.MMThem_DataSheet);
        LinearLayout content = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.date_picker, (ViewGroup) getWindow().getDecorView(), false);

        final ScrollerNumberPicker snp_picker_year = (ScrollerNumberPicker) content.findViewById(R.id.snp_picker_year);
        final ScrollerNumberPicker snp_picker_month = (ScrollerNumberPicker) content.findViewById(R.id.snp_picker_month);
        final ScrollerNumberPicker snp_picker_day = (ScrollerNumberPicker) content.findViewById(R.id.snp_picker_day);

        // The year column offers only 2016 to 2018, and the preset index below is derived from the
        // year minus 2016.
        ArrayList<String> yearDate = new ArrayList<String>(Arrays.asList(new String[]{"2016","2017","2018"}));
        ArrayList<String> monthDate = new ArrayList<String>(Arrays.asList(new String[]{"01","02","03","04","05","06","07","08","09","10","11","12"}));
        ArrayList<String> dayDate = new ArrayList<String>();
        // The day column always lists 01 to 31, whatever the month; invalid combinations are
        // caught when the choice is confirmed.
        for(int i = 1;i<32;i++){
            dayDate.add(String.format(Locale.getDefault(),"%02d",i));
        }

        snp_picker_year.setData(yearDate);
        snp_picker_month.setData(monthDate);
        snp_picker_day.setData(dayDate);

        // Turns the date into column indexes. For example, 2017-03-05 gives year 2017-2016=1,
        // month 3-1=2 and day 5-1=4. A null date selects the first entry in each column.
        snp_picker_year.setDefault( date==null?0:Integer.parseInt(convertDateToStr(date,"yyyy"))-2016);
        snp_picker_month.setDefault( date==null?0:Integer.parseInt(convertDateToStr(date,"MM"))-1);
        snp_picker_day.setDefault( date==null?0:Integer.parseInt(convertDateToStr(date,"dd"))-1);
        content.findViewById(R.id.btn_picker_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        content.findViewById(R.id.btn_picker_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing is strict, so a choice like 2017-02-30 gives null: the dialog stays open
                // and the label keeps its old value.
                Date time = convertStrToDate(snp_picker_year.getSelectedText()+"-"+snp_picker_month.getSelectedText()+"-"+snp_picker_day.getSelectedText(),"yyyy-MM-dd");
                if(time != null){
                    view.setText(snp_picker_year.getSelectedText()+"-"+snp_picker_month.getSelectedText()+"-"+snp_picker_day.getSelectedText());
                    dlg.dismiss();
                }
            }
        });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(content);
        dlg.show();
    }

    /**
     * Formats with the default locale and returns an empty string for a null date, so callers
     * never get a null string back.
     */
    private static String convertDateToStr(Date date, String format) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setLenient(false);
        return sdf.format(date);
    }

    /**
     * Strict parse with the default locale. Null, empty or non-matching text all give null instead
     * of an exception, which the pickers treat as "no date".
     */
    private static Date convertStrToDate(String date, String format) {
        if (date == null || date.equals("")) {
            return null;
        }
        // Non-lenient mode rejects out-of-range fields such as month 13 instead of rolling them
        // over into the next year.
        SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());
        sdf.setLenient(false);
        Date dataTemp;
        try {
            dataTemp = sdf.parse(date);
        } catch (ParseException e) {
            dataTemp = null;
        }
        return dataTemp;
    }


    /**
     * Binds one record per row; header and footer views are handled by the base adapter.
     */
    private static class ReferralRecordAdapter extends BaseQuickAdapter<ReferralRecord>{
        private ReferralRecordAdapter(List<ReferralRecord> data) {
            super(R.layout.referral_record_item, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, ReferralRecord ref) {
            // Status 1 shows as passed and any other value as not passed. The reward line uses the
            // same format resource as the summary footer, with the amount turned into a string
            // first.
            viewHolder.setText(R.id.tv_referral_user,ref.userName)
                    .setText(R.id.tv_referral_time,ref.showTime)
                    .setText(R.id.tv_referral_status,ref.status == 1?"通过":"未通过")
                    .setText(R.id.tv_referral_reward,viewHolder.convertView.getContext().getString(R.string.reward_silk_power,"" + ref.amount,ref.power));
        }
    }
}
