/*
 * Lists the logged-in user's channel orders page by page with pull-to-refresh, using
 * ChannelDealAdapter over the base class's dataList. initData reads an optional "ids" list from
 * the intent, and initView builds a single-column list. getDataHttp fetches the current page of 10
 * on an IO thread and delivers it on the main thread. setData then refreshes the adapter from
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
import com.galritra.adapter.ChannelDealAdapter;
import com.galritra.entity.channel.ChannelBuyDeal;
import com.galritra.net.RestAPI;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelOrderListActivity extends RxBasePullRefreshActivity<ChannelBuyDeal, RecyclerView, PullToRefreshRecycleView> {

    private Context context;

    private RecyclerView recyclerView;

    private ChannelDealAdapter adapter;

    private List<Integer> selectIds = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // The cast is unchecked, so the caller must put a serializable List of Integer under
        // "ids".
        selectIds = (List<Integer>) getIntent().getSerializableExtra("ids");
        // When the extra is absent, the list falls back to empty, so selectIds is never null after
        // initData.
        if (selectIds == null) {
            selectIds = new ArrayList<>();
        }
    }

    @Override
    protected int mainLayout() {
        // This screen uses the channel_activity layout, which must still supply the multistateview
        // and pull_list ids.
        return R.layout.channel_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.my_channel_order);
        multiStateView = getView(R.id.multistateview);
        pullToRefreshView = getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelDealAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Subscription getDataHttp(boolean flag) {
        // Unlike the screens that capture the id in initData, this one reads userID from the login
        // info on every page request.
        return RestAPI.getInstance().galriTraService().GetChannelOrderListByUserID(getLoginInfo().userID, page + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(flag), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        // Scrolls down 20 pixels after the adapter takes the new data.
        recyclerView.scrollBy(0, 20);
    }
}
