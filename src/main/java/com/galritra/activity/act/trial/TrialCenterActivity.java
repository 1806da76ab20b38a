/*
 * Lists trial products in a pull-to-refresh RecyclerView, loaded page by page, with a banner of
 * advertisements above the list. initData must run before initView, since the adapter is built
 * with the context and hall id that initData stores. Each getDataHttp call requests the current
 * page; on page 1 it also requests the banners, which show or hide the header on their own. A
 * successful list response fills the shared dataList, rebinds the adapter and advances page. The
 * pull mode is then switched to stop or restore loading more.
 */
package com.galritra.activity.act.trial;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.act.ActDetail;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.AdvertisementAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.entity.home.Advertisement2;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.AutoViewPager;
import com.galritra.view.MultiStateView;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TrialCenterActivity extends RxBasePullRefreshActivity<ActDetail, RecyclerView, PullToRefreshRecycleView> {

    private TrialAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private View headerView;
    private String hallId;

    private AutoViewPager vp_banner_advertisement;
    private CirclePageIndicator cpi_banner_advertisement;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // The hall id is read from the http_cache store under the user id followed by
        // _home_info_hall_id, so each user keeps a separate id.
        hallId = center.sharedHelper
                .getString("http_cache", GalriTraCommon.getUserId(context) + "_home_info_hall_id");
    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_activity;
    }

    @Override
    protected void initView() {
        super.initView();

        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        setNavigationTitle(R.string.trial_center);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // A single vertical span makes the staggered grid behave as a one-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new TrialAdapter(dataList, context);
        adapter.setHallid(hallId);
        headerView = LayoutInflater.from(this).inflate(R.layout.group_activity_header, null);
        vp_banner_advertisement = (AutoViewPager) headerView.findViewById(R.id.vp_banner_advertisement);
        cpi_banner_advertisement = (CirclePageIndicator) headerView.findViewById(R.id.cpi_banner_advertisement);
        // The header sits above the data rows, and the banner request later decides whether it is
        // visible.
        adapter.addHeaderView(headerView);

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
            }

        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setGetDataTask(boolean isClean) {
        super.setGetDataTask(isClean);
    }

    @Override
    protected Subscription getDataHttp(final boolean isClean) {

        // Banners are fetched only when page is 1, alongside the list request below.
        if (page == 1) {
            RestAPI.getInstance().galriTraService().getAdvertisements(36)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<List<Advertisement2>>>() {
                        @Override
                        public void call(ResponseData<List<Advertisement2>> listResponseData) {
                            // An empty or missing banner list hides the whole header, and so does
                            // a failed request in the error handler below.
                            if (listResponseData.data == null || listResponseData.data.size() == 0) {
                                headerView.setVisibility(View.GONE);
                                return;
                            }
                            headerView.setVisibility(View.VISIBLE);
                            vp_banner_advertisement.setInterval(7000);
                            vp_banner_advertisement.setAdapter(new com.galritra.adapter.AdvertisementAdapter(listResponseData.data, null));
                            vp_banner_advertisement.setOffscreenPageLimit(2);
                            cpi_banner_advertisement.setViewPager(vp_banner_advertisement);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            headerView.setVisibility(View.GONE);
                        }
                    });
        }

        // Sends the stored hallId and the current page. Results arrive on the main thread, and
        // failures go to the handler from setThrowable.
        return RestAPI.getInstance().galriTraService().GetProductTryToSaleList(getLoginInfo().userID, hallId, "-1", page, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<ActDetail>>>() {
            @Override
            public void call(ResponseData<List<ActDetail>> responseData) {
                // The refresh spinner and progress dialog close first, so they end whatever the
                // response holds.
                pullToRefreshView.onRefreshComplete();
                hideProgressDialog();
                try {
                    // Rows change and page advances only when data is present and state.code is 0,
                    // so a rejected response leaves the same page to be requested again. Any
                    // exception here, such as a null state, is printed, and the content view is
                    // still shown.
                    if (responseData.data != null && responseData.state.code == 0) {
                        // A refresh replaces the old rows, while loading more appends to them.
                        if (isClean) {
                            dataList.clear();
                        }
                        dataList.addAll(responseData.data);
                        setData(isClean);
                        page++;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                // When pulling is disabled, the mode is left untouched.
                if (pullToRefreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    return;
                }
                // When loading more returns nothing, showNotMore is called and only
                // pull-from-start stays allowed. For example, page 3 returning an empty list stops
                // pull-up, and the next refresh with isClean set restores BOTH.
                if (!isClean && (responseData.data == null || responseData.data.size() <= 0)) {
                    showNotMore();
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }, setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        // Footers are cleared before the same dataList is bound again, and the list is then
        // scrolled 20 pixels down.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
    }
}
