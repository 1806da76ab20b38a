/*
 * Lists the logged-in user's send-stock records page by page with pull-to-refresh, using
 * ChannelOrderAdapter over the base class's dataList. initData captures the user id, and initView
 * builds a single-column list in the shared user_trend layout. getDataHttp fetches the current
 * page of 10 on an IO thread and delivers it on the main thread. setData then refreshes the
 * adapter from dataList.
 */
package com.galritra.activity.channel;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.ChannelOrderAdapter;
import com.galritra.entity.Login;
import com.galritra.entity.channel.ChannelOrder;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelOrderActivity extends RxBasePullRefreshActivity<ChannelOrder, RecyclerView, PullToRefreshRecycleView> {

    private Context context;

    private RecyclerView recyclerView;

    private ChannelOrderAdapter adapter;

    private String userId;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // The user ID is captured once at creation.
        userId = getLoginInfo().userID;
    }

    @Override
    protected int mainLayout() {
        return R.layout.user_trend;
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is the same one ChannelMyActivity uses, so this title is what tells the two
        // screens apart.
        setNavigationTitle(R.string.user_info_channel_my_order);
        multiStateView = getView(R.id.multistateview);
        pullToRefreshView = getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A single span makes the staggered grid act as a vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelOrderAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Subscription getDataHttp(boolean flag) {
        // Only the page number varies between calls, and the page size is fixed at "10".
        return RestAPI.getInstance().galriTraService().GetSupplierSendStockRecord(userId, page + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(flag), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        // The footer is removed first so that it is not left after the new rows.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }
}
