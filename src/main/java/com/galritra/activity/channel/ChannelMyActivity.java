/*
 * Lists the logged-in user's channel shops by supplier id, page by page with pull-to-refresh,
 * using ChannelTrendsAdapter over the base class's dataList. initData captures the user id, and
 * initView builds a single-column list. getDataHttp requests the current page of 10 on an IO
 * thread and delivers it on the main thread. setData then replaces the adapter's contents with
 * dataList.
 */
package com.galritra.activity.channel;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.ChannelTrendsAdapter;
import com.galritra.entity.Login;
import com.galritra.entity.channel.ChannelShopTrend;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelMyActivity extends RxBasePullRefreshActivity<ChannelShopTrend, RecyclerView, PullToRefreshRecycleView> {

    private Context context;

    private RecyclerView recyclerView;

    private ChannelTrendsAdapter adapter;

    private String userId;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // The user ID is read once here and reused for every page
        // request.
        userId = getLoginInfo().userID;
    }

    @Override
    protected int mainLayout() {
        // ChannelOrderActivity and ChannelOrderTreadActivity share this layout, so it must keep
        // the multistateview and pull_list ids that initView looks up.
        return R.layout.user_trend;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.user_info_channel_my_scan);
        multiStateView = getView(R.id.multistateview);
        pullToRefreshView = getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with a single vertical span lays items out as a plain list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelTrendsAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Subscription getDataHttp(boolean flag) {
        // The same userId is sent with each page, and only the page number changes between
        // requests.
        return RestAPI.getInstance().galriTraService().GetChannelShopListBySupplierID(userId, page + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(flag), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        // Any footer is cleared before the whole dataList is handed to the adapter, and the list
        // is then scrolled down 20 pixels.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }
}
