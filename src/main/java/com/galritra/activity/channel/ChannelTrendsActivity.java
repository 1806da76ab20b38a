/*
 * Lists the trend posts of one channel shop, page by page, inside the shared pull-to-refresh base
 * activity. The shop id comes from the "id" intent extra in initData and is sent with each page
 * request made in getDataHttp. Results land in the inherited dataList, and setData then hands that
 * whole list to the adapter.
 */
package com.galritra.activity.channel;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.ChannelShopAdapter;
import com.galritra.entity.channel.ChannelShopTrend;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 渠道商动态列表
 */
public class ChannelTrendsActivity extends RxBasePullRefreshActivity<ChannelShopTrend, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Shop id read from the "id" extra; getDataHttp sends it as is.
     */
    private String channelShopId;
    private ChannelShopAdapter adapter;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        channelShopId = getIntent().getStringExtra("id");

    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.channel_trends);
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        // The pull-to-refresh wrapper hosts the RecyclerView; rows are added to this inner view.
        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // One span in a vertical staggered grid gives a plain single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the base class dataList, which later loads refill.
        adapter = new ChannelShopAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean isMore) {
        // Requests page "page" with a fixed size of "10"; the network call runs on the io
        // scheduler, and the base class result and error handlers run on the main thread.
        return RestAPI.getInstance().galriTraService().GetMyChannelShopDynamicList(channelShopId, page + "", "10").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(setAction(isMore), setThrowable());
    }

    @Override
    protected void setData(boolean isMore) {
        // Any footer is removed and the full list is set again, so both refresh and load-more
        // redraw from dataList.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }
}
