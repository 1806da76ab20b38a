/*
 * Pull-to-refresh list of the line items of one record for the logged-in user, chosen by the "id"
 * extra. getDataHttp requests the detail and reshapes the reply into the list-shaped response that
 * the base class's setAction(isRefresh) consumes; setData then refreshes the adapter from
 * dataList. initView hands the adapter the context that initData stores, so initData must run
 * first.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.WithcrawAdapter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.WithdrawDetail;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WithdrawDetailActivity extends RxBasePullRefreshActivity<WithdrawDetail.InfolistDetailEntity, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView recyclerView;
    private WithcrawAdapter adapter;
    private Context context;
    private String withdrawalId;

    @Override
    protected void initData() {
        super.initData();
        // Stored so that initView can pass it to the adapter.
        context = this;
        // withdrawalId is read before any request, since getDataHttp sends it as the record id; it is null
        // when the extra is absent.
        withdrawalId = getIntent().getStringExtra("id");
    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.channel_list);
        // Both views are looked up here, and every later line in this method reads
        // pullToRefreshView, so these lookups must come first; the refresh mode comes from
        // refreshMode().
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // A one-span vertical staggered grid lays rows out like a plain vertical list.
        StaggeredGridLayoutManager mManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mManager);
        adapter = new WithcrawAdapter(dataList, context);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initVoid() {
        super.initVoid();
    }


    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Concatenating with "" turns the numeric userID into the string the service takes.
        return RestAPI.getInstance().galriTraService()
                .GetRechargeInfoDetail("" + getLoginInfo().userID, withdrawalId).flatMap(new Func1<ResponseData<WithdrawDetail>, Observable<ResponseData<List<WithdrawDetail.InfolistDetailEntity>>>>() {
                    @Override
                    public Observable<ResponseData<List<WithdrawDetail.InfolistDetailEntity>>> call(ResponseData<WithdrawDetail> resp) {
                        ResponseData<List<WithdrawDetail.InfolistDetailEntity>> responseData = new ResponseData<List<WithdrawDetail.InfolistDetailEntity>>();
                        responseData.data = resp.data.list;
                        responseData.state = resp.state;
                        return Observable.just(responseData);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        // Footers are cleared before the data is replaced; after that the list is scrolled down by
        // 20 pixels.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }

}
