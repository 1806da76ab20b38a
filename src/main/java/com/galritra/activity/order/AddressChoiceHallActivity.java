/*
 * Lists the pickup addresses of one hall, given by the "hall_id" extra, and returns the tapped one
 * as a "hall_address" extra with RESULT_OK. Loading is driven by RxBasePullRefreshActivity, which
 * calls getDataHttp; pull-to-refresh is off through refreshMode. Results pass through the base's
 * setAction and setThrowable handlers. The adapter wraps the base's dataList, so setData only has
 * to redraw it.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.hall.HallAddress;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressChoiceHallActivity extends RxBasePullRefreshActivity<HallAddress, RecyclerView, PullToRefreshRecycleView> {

    private RecyclerView waterfall_container;
    private BaseQuickAdapter adapter;
    /**
     * Read from the "hall_id" extra, defaulting to 0 when it is missing, and sent to the service
     * as a string.
     */
    private int hallid;
    @Override
    protected Subscription getDataHttp(boolean pullDown) {
        return RestAPI.getInstance().galriTraService().GetHallAdress(hallid+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(pullDown), setThrowable());
    }

    @Override
    protected void initData() {
        hallid=getIntent().getIntExtra("hall_id",0);
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.choice_hall_address);
        super.initView();
        waterfall_container = pullToRefreshView.getRefreshableView();
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        waterfall_container.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initVoid() {
        // The adapter is built over the base's dataList rather than a copy, so rows placed in that
        // list appear after notifyDataSetChanged.
        adapter = new BaseQuickAdapter<HallAddress>(R.layout.hall_address_item, dataList) {
            @Override
            protected void convert(BaseViewHolder holder, HallAddress hallAddress) {
                holder.setText(R.id.hall_address_name, hallAddress.hallName);
                holder.setText(R.id.hall_address_phone, hallAddress.mobile);
                holder.setText(R.id.hall_address_detial, hallAddress.hallAddress);
                holder.setText(R.id.hall_address_time, hallAddress.openTimes);
            }
        };
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent data = new Intent();
                data.putExtra("hall_address", (HallAddress)adapter.getData().get(position));
                setResult(RESULT_OK,data);
                finish();
            }
        });
        waterfall_container.setAdapter(adapter);
        super.initVoid();
    }
    @Override
    protected void setData(boolean pullDown) {
        // Redraws the whole list; pullDown is not used.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected PullToRefreshBase.Mode refreshMode() {
        // With the mode set to DISABLED, the list cannot be pulled to refresh or to load more.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected int mainLayout() {
        return R.layout.base_pull_recycler_layout;
    }

}
