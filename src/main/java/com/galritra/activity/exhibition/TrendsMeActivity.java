/*
 * Shows a paged list of posts related to the current user, ten items per request. The pull-refresh
 * base class supplies page, dataList and the success and error actions. This class sets up the
 * recycler view, issues the request in getDataHttp and pushes the whole list into TrendsMeAdapter
 * in setData. When the base reports that nothing more is left, showNotMore puts an end-of-list
 * footer in place.
 */
package com.galritra.activity.exhibition;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.TrendsMeAdapter;
import com.galritra.entity.TrendsMe;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 与我相关的动态列表
 */
public class TrendsMeActivity extends RxBasePullRefreshActivity<TrendsMe, RecyclerView, PullToRefreshRecycleView> {

    private TrendsMeAdapter adapter;
    private Context context;
    private String did = "";
    private RecyclerView recyclerView;

    @Override
    protected void initData() {
        super.initData();
        did = getIntent().getStringExtra("did");
        context = this;
    }

    @Override
    protected void initView() {
        super.initView();
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one column lays the items out as a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter starts on the base class's dataList, which setData later passes in again.
        adapter = new TrendsMeAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
        setNavigationTitle(R.string.tread_love_me_me);
    }

    @Override
    protected Subscription getDataHttp(boolean isLoadMore) {
        // Page number and page size go as strings; the result reaches setAction(isLoadMore) on the
        // main thread, and errors go to setThrowable.
        return RestAPI.getInstance().galriTraService()
                .GetDynamicInfoAboutMe(GalriTraCommon.getUserId(context), page + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isLoadMore), setThrowable());
    }

    @Override
    protected void setData(boolean isLoadMore) {
        // Clears any end-of-list footer before the list is replaced, so a reload does not keep a
        // stale footer.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Removing the footers first keeps exactly one end-of-list footer, even if this runs
        // repeatedly.
        adapter.removeAllFooterView();
        View loadMoreview = View.inflate(context, R.layout.view_load_all_bottom, null);
        loadMoreview.setBackgroundResource(R.color.selling_text_bg);
        adapter.addFooterView(loadMoreview);
    }

    @Override
    protected int mainLayout() {
        return R.layout.trend_fragment;
    }
}
