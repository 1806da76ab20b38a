/*
 * Shows a paged list of suppliers for one channel shop by filling in the hooks of
 * RxBasePullRefreshActivity. initData reads the shop id from the launching intent's "id" extra.
 * initView wires the pull-to-refresh RecyclerView to an adapter over the inherited dataList.
 * getDataHttp requests one page for that id, and setData pushes the refreshed dataList into the
 * adapter.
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
import com.galritra.adapter.ChannelSupplierAdapter;
import com.galritra.entity.channel.ChannelDetail;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelSupplierActivity extends RxBasePullRefreshActivity<ChannelDetail.SupplierListEntity, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Shop id from the "id" intent extra; sent unchanged with every page request.
     */
    private String channelShopId;
    private ChannelSupplierAdapter adapter;
    private static final int CAR_REQUEST_CODE = 1001;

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
        setNavigationTitle(R.string.channel_detail_sur_title);
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        // The refreshable view inside the pull-to-refresh wrapper is the RecyclerView that
        // actually holds the rows.
        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // A staggered grid with a single span lays the suppliers out as one vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over the inherited dataList, the same list that setData later
        // passes to setNewData.
        adapter = new ChannelSupplierAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean isMore) {
        // Page number and page size go as strings, so page 2 sends "2" and "10"; the call is made
        // on the io scheduler, and its result or error reaches the base class callbacks from
        // setAction and setThrowable on the main thread.
        return RestAPI.getInstance().galriTraService().GetSupplierListByChannelShopID(channelShopId, page + "", "10").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(setAction(isMore), setThrowable());
    }

    @Override
    protected void setData(boolean isMore) {
        // Footer views are dropped before the whole dataList replaces the adapter's contents, for
        // a refresh and a load-more alike.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }
}
