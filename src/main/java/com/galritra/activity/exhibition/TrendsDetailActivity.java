/*
 * Shows one trend, identified by the "did" intent extra, in the same pull-to-refresh list setup as
 * the feed screens, with pulling disabled. getDataHttp fetches the single trend and maps it into a
 * one-item list response, so the base-class handler from setAction can treat it like a page.
 * setData then shows that list, and showNotMore adds this screen's own end footer.
 */
package com.galritra.activity.exhibition;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.TrendsAdapter;
import com.galritra.entity.Trends;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TrendsDetailActivity extends RxBasePullRefreshActivity<Trends, RecyclerView, PullToRefreshRecycleView> {

    private Context context;

    private String did = "";
    private RecyclerView recyclerView;
    private TrendsAdapter adapter;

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
        // Pulling is disabled because the screen holds a single fixed item.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画
        StaggeredGridLayoutManager layoutManager = new
                StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrendsAdapter(dataList, context);
        recyclerView.setAdapter(adapter);
        setNavigationTitle(R.string.chat_detail_nav_title);
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        return RestAPI.getInstance().galriTraService().GetDynamicDetailByID(did)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseData<Trends>, ResponseData<List<Trends>>>() {
                    @Override
                    public ResponseData<List<Trends>> call(ResponseData<Trends> result) {
                        List<Trends> deals = new ArrayList<>();
                        Trends deal = result.data;
                        deal.isDetail = true;
                        deals.add(deal);
                        ResponseData<List<Trends>> responseDatas = new ResponseData<>();
                        responseDatas.state = result.state;
                        responseDatas.data = deals;
                        return responseDatas;
                    }
                })
                .subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {//改变数据更新时的效果
        // Removes earlier footers before showing the list, then scrolls down by 20 pixels.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

    @Override
    protected int mainLayout() {
        return R.layout.trend_fragment;
    }

    @Override
    public void showNotMore() {
        // Replaces any existing footer with the end-of-list view, given the selling_text_bg colour
        // as its background.
        adapter.removeAllFooterView();
        View view = View.inflate(context, R.layout.view_load_all_bottom, null);
        view.setBackgroundResource(R.color.selling_text_bg);
        adapter.addFooterView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
