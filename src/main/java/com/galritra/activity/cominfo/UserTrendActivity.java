/*
 * Lists a user's trend posts in a single-column pull-to-refresh list, for the user id passed as
 * the "userid" intent extra. The pull-to-refresh base class drives paging: it calls getDataHttp
 * with its current page, and its success handler from setAction fills dataList. setData then hands
 * that list to the adapter.
 */
package com.galritra.activity.cominfo;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.UserTrendsAdapter;
import com.galritra.entity.compInfo.UserTrend;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserTrendActivity extends RxBasePullRefreshActivity<UserTrend, RecyclerView, PullToRefreshRecycleView> {

    private Context context;
    private String userId;
    private RecyclerView recyclerView;
    private UserTrendsAdapter adapter;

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
        setNavigationTitle(R.string.user_info_trends);
        // multiStateView and pullToRefreshView are inherited fields; this activity fills them with
        // views from its own layout.
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画
        // A vertical staggered grid with one span gives a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new
                StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserTrendsAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Requests ten items for the current page. The call runs on the io scheduler, and its
        // result or error is delivered on the main thread to the base-class handlers.
        return RestAPI.getInstance().galriTraService().GetSupplierChannelShopDynamicList(userId,
                page + "",  "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {//改变数据更新时的效果
        // Clears any footer left from a previous load before showing the updated list, then nudges
        // the list down by 20 pixels.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }
}
