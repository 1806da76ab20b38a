/*
 * Lists the channel shops of the user whose id arrives in the "userid" extra, as a pull-to-refresh
 * single-column list. The base class owns dataList, page, the refresh view and the result
 * callbacks. getDataHttp requests one page of 10 on an IO thread and delivers it on the main
 * thread to the handlers from setAction and setThrowable. setData then pushes dataList into the
 * adapter.
 */
package com.galritra.activity.cominfo;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.UserChannelAdapter;
import com.galritra.entity.channel.ChannelShop;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserChannelActivity  extends RxBasePullRefreshActivity<ChannelShop,RecyclerView,PullToRefreshRecycleView> {

    private Context context;
    private UserChannelAdapter adapter;
    private String userId;
    private RecyclerView recyclerView;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        userId = getIntent().getStringExtra("userid");
    }

    @Override
    protected int mainLayout() {
        return R.layout.user_trend;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.user_info_channel_title);
        // The state view and refresh view are assigned to base class fields, so the base class can
        // drive them.
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single vertical column.
        StaggeredGridLayoutManager staggeredManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredManager);
        // The adapter is built on the shared dataList, which setData passes to it again after each
        // load.
        adapter = new UserChannelAdapter(dataList,context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Requests page number page with a page size of 10. The Subscription is returned to the
        // base class caller.
        return RestAPI.getInstance().galriTraService().GetChannelShopListByUserID(userId, page+"", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        // Footer views are removed before the list is reset with the new data.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }
}
