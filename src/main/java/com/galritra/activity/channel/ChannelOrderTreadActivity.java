/*
 * Shows the records returned by GetSendStockRecordFBOinfo for the single id passed in the
 * launching intent, using ChannelOrderTreadAdapter over the base class's dataList. The request
 * carries no page or size argument, so every load asks for the same set whatever the base class's
 * page is. Results arrive on the main thread through the base class's action, and setData then
 * refreshes the adapter.
 */
package com.galritra.activity.channel;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.ChannelOrderTreadAdapter;
import com.galritra.entity.channel.ChannelOrderTread;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelOrderTreadActivity extends RxBasePullRefreshActivity<ChannelOrderTread, RecyclerView, PullToRefreshRecycleView> {

    private Context context;

    private RecyclerView recyclerView;

    private ChannelOrderTreadAdapter adapter;

    private String tId;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // tId is null when the intent has no "id" extra, and it is sent unchanged with each
        // request.
        tId = getIntent().getStringExtra("id");
    }

    @Override
    protected int mainLayout() {
        return R.layout.user_trend;
    }

    @Override
    protected void initView() {
        super.initView();
        // The shared user_trend layout is reused here, and this title sets the screen apart from
        // the other two that use it.
        setNavigationTitle(R.string.channel_fbo);
        multiStateView = getView(R.id.multistateview);
        pullToRefreshView = getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelOrderTreadAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Subscription getDataHttp(boolean flag) {
        // Only tId is sent, so a pull-to-refresh or a later page request fetches the same records
        // again.
        return RestAPI.getInstance().galriTraService().GetSendStockRecordFBOinfo(tId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(flag), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        // The footer is cleared and the whole dataList is given to the adapter, then the list is
        // scrolled down 20 pixels.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }
}
