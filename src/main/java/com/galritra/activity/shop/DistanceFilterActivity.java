/*
 * Shows a single-column list of distance options taken from a string-array resource and hands the
 * tapped option back to the caller. initData reads the caller's current choice from the "distance"
 * extra, and initView attaches an adapter over the inherited dataList to the pull-to-refresh
 * recycler. getDataHttp wraps the array in a locally built ResponseData and passes it to the base
 * class's success action. setData then pushes dataList into the adapter and switches pulling off.
 * Tapping a row returns RESULT_OK with the chosen string under "distance" and finishes.
 */
package com.galritra.activity.shop;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class DistanceFilterActivity extends RxBasePullRefreshActivity<String, RecyclerView, PullToRefreshRecycleView> {

    /**
     * The caller's current distance, used to mark the matching row. getStringExtra returns null
     * when no "distance" extra was passed, so the "" default is replaced by null, and convert
     * checks for that.
     */
    private String selectStr = "";
    private Context context;
    private RecyclerView recyclerView;
    private dataAdapter adapter;
    private View headerView;
    @Override
    protected void initData() {
        super.initData();
        context = this;
        selectStr = getIntent().getStringExtra("distance");
    }

    @Override
    protected int mainLayout() {
        return com.galritra.R.layout.channel_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(com.galritra.R.string.distance);
        multiStateView = (MultiStateView) getView(com.galritra.R.id.multistateview);
        pullToRefreshView = getView(com.galritra.R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // With one span running vertically, the staggered grid lays out as a plain vertical list.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setBackgroundResource(com.galritra.R.color.selling_text_bg);
        // The adapter is built on the inherited dataList, and setData passes the same list again
        // through setNewData once it is filled.
        adapter = new dataAdapter(dataList,context);
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected Subscription getDataHttp(boolean isRef) {
        // defer postpones the resource read until subscription, so it runs on the io scheduler and
        // is delivered on the main thread like a network result; no request is made.
        return Observable.defer(new Func0<Observable<ResponseData<List<String>>>>() {
            @Override
            public Observable<ResponseData<List<String>>> call() {
                List<String> list = new ArrayList<String>();
                list.addAll(Arrays.asList(getResources().getStringArray(com.galritra.R.array.near_by_dis)));
                ResponseData<List<String>> data = new ResponseData<List<String>>();
                data.state = new ResponseData.State();
                // The wrapper is filled the way a server reply would be, with state code 0 and the
                // option list as its data.
                data.state.code = 0;
                data.data = list;
                return Observable.just(data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(true), setThrowable());
    }

    @Override
    protected void setData(boolean isRef) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0,20);
        // After the first fill the fixed option list can no longer be pulled to reload or to load
        // a further page.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    private class dataAdapter extends BaseQuickAdapter<String> {
        private Context context;
        public dataAdapter(List<String> data, Context context) {
            super(com.galritra.R.layout.filter_dis_item, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final String item) {
            int position = helper.getLayoutPosition()-getHeaderViewsCount();
            helper.setText(com.galritra.R.id.textview, item);
            // The check image shows only on the row whose text equals selectStr; when selectStr is
            // null, no row is marked.
            helper.setVisible(com.galritra.R.id.img, selectStr!=null && selectStr.equals(item));
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the launching intent and overwrites its "distance" extra with the
                    // tapped text; NearByMerchantActivity reads that extra for request 1003.
                    setResult(RESULT_OK,getIntent().putExtra("distance",item));
                    finish();
                }
            });
        }
    }
}
