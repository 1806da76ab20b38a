/*
 * Shows a paged, pull-to-refresh two-column grid of halls fetched for the hall id passed in the
 * launching intent, and opens a detail screen for the tapped item. The base activity drives the
 * steps: initData reads the id, initView takes the RecyclerView, initVoid wires an adapter around
 * the shared dataList, getDataHttp requests one page of 20, and setData pushes dataList back into
 * the adapter.
 */
package com.galritra.hall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.CommSelectComAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.entity.home.Hall;
import com.galritra.net.RestAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HallsActivity extends RxBasePullRefreshActivity<Hall, RecyclerView, PullToRefreshRecycleView> {

    private Long mHallId;

    @Override
    protected void initData() {
        // A missing extra yields 0, which is then sent to the server as the string "0".
        mHallId = getIntent().getLongExtra("hall_id", 0L);
    }

    private RecyclerView rv_halls;

    @Override
    protected int mainLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
        // pullToRefreshView is read only after super.initView has run.
        rv_halls = pullToRefreshView.getRefreshableView();
    }

    private CommSelectComAdapter mAdapter;

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.hall_list);
        rv_halls.setId(R.id.recyclerView);
        rv_halls.setHasFixedSize(true);
        rv_halls.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter wraps the same dataList the base class works with, so setData only has to
        // hand that list back to it.
        mAdapter = new CommSelectComAdapter(this, dataList);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // There is no header in this adapter, so position indexes the data list
                // directly.
                startActivity(new Intent(view.getContext(), MyNeedDetailActivity.class).putExtra("need_id", mAdapter.getData().get(position).id));
            }
        });
        rv_halls.setAdapter(mAdapter);
        pullToRefreshView.onRefreshComplete();
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean refresh) {
        // The hall id goes as a string, page comes from the base class and the page size is fixed
        // at 20; work runs on the io scheduler and results arrive on the main thread, where the
        // base class's setAction and setThrowable handle them.
        return RestAPI.getInstance().galriTraService().GetSearchHallInfo(String.valueOf(mHallId), null, page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(refresh), setThrowable());
    }

    @Override
    protected void setData(boolean refresh) {
        // Any end-of-list footer added by showNotMore is dropped before new data is shown, so it
        // does not linger after a refresh.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        rv_halls.scrollBy(0, 20);
    }

    @Override
    protected void onNavRightBtnClick() {
        startActivity(new Intent(this, PostNeedActivity.class));
    }

    @Override
    public void showNotMore() {
        // Removing first keeps at most one end-of-list footer, even if this is called more than
        // once.
        mAdapter.removeAllFooterView();
        View view = View.inflate(this, R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(view);
    }
}
