/*
 * Loads page 1 of the user's score history (up to 20 entries) into a vertical RecyclerView.
 * initView only finds the list, and initVoid then sets the title, layout manager and adapter and
 * starts the request, so initVoid relies on initView having run. A successful response replaces
 * the adapter's data, a refusal shows the server message, and a failed request goes to
 * ActionThrowable.
 */
package com.galritra.activity.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.ScoreHistory;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 积分明细: the score gains and spendings, one row each with what, when and how many.
 */
public class MyScoreDetailActivity extends GalritraBaseSwipeActivity {
    private static final int PAGE_SIZE = 20;
    private RecyclerView rv_score_histories;
    private BaseQuickAdapter<ScoreHistory> mAdapter;

    @Override
    protected int mainLayout() {
        return R.layout.activity_my_score_detail;
    }

    @Override
    protected void initView() {
        rv_score_histories = (RecyclerView) findViewById(R.id.rv_score_histories);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.score_details);
        rv_score_histories.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the list can show before data arrives.
        mAdapter = new BaseQuickAdapter<ScoreHistory>(R.layout.item_score_history, new ArrayList<ScoreHistory>()) {
            @Override
            protected void convert(BaseViewHolder helper, ScoreHistory item) {
                helper.setText(R.id.tv_score_name, item.name)
                        .setText(R.id.tv_score_time, item.createTime)
                        .setText(R.id.tv_score_number, new DecimalFormat("0.##").format(item.number));
            }
        };
        rv_score_histories.setAdapter(mAdapter);
        compositeSubscription.add(RestAPI.getInstance().galriTraService()
                .getScoreHistories(GalriTraCommon.getUserId(this), "", "", 0, 0, 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<ScoreHistory>>>() {
                    @Override
                    public void call(ResponseData<List<ScoreHistory>> response) {
                        if (response.state.code == 0 && response.data != null) {
                            // setNewData replaces the whole list rather than appending.
                            mAdapter.setNewData(response.data);
                        } else {
                            showToast(response.state.message);
                        }
                    }
                }, new ActionThrowable()));
    }
}
