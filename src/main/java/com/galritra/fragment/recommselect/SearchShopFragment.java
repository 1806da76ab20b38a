/*
 * Shows hall search results in a two-column staggered grid inside a pull-to-refresh view, filled
 * either by a paged search request or by a list the host passes in. The steps depend on each
 * other: initData builds the adapter over the inherited dataList, initView takes the RecyclerView
 * out of the pull-to-refresh wrapper, and initVoid then needs both to wire the grid and decide
 * whether to fetch. getDataHttp queries by hallID, seletText and page, and hands the results and
 * errors to the base class's setAction and setThrowable handlers, while setData and showNotMore
 * manage the adapter's footer.
 */
package com.galritra.fragment.recommselect;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.adapter.CommSelectComAdapter;
import com.galritra.entity.home.Hall;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchShopFragment extends RecommSelectBaseFragment<Hall, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView waterfall_container;
    private CommSelectComAdapter adapter;
    private String hallID="";
    private boolean loadFirst=false;

    @Override
    protected void onIwishClick() {

    }

    @Override
    protected void initData() {
        // The adapter wraps the same dataList instance, so any later change to that list in place
        // shows up after notifyDataSetChanged, with no new adapter needed.
        adapter = new CommSelectComAdapter(getActivity(), dataList);
    }

    /**
     * Replaces both dataList and oriList with the given items, keeping the two lists the same.
     */
    public void setComInfos(List<Hall> infos) {
        dataList.clear();
        dataList.addAll(infos);
        oriList.clear();
        oriList.addAll(infos);
        // setComInfos can run before initData has created the adapter; the lists still fill, and
        // the adapter built later wraps the already-filled dataList.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(View view) {
         super.initView(view);
        waterfall_container = (RecyclerView)pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        // Two vertical columns whose items keep their own heights, which gives the waterfall
        // layout.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        waterfall_container.setLayoutManager(staggeredGridLayoutManager);
        waterfall_container.setAdapter(adapter);
        // A request is skipped only when isFirst is true and isFirstLoad is false; then isFirst is
        // cleared and the grid shows whatever dataList already holds, with pull-to-refresh turned
        // off.
        if((!isFirst)||isFirstLoad){
            setGetDataTask(true);
        }else {
            isFirst=false;
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    protected Subscription getDataHttp(final boolean isHttp) {
       // page and the page size of 10 are sent as strings; call setHallID before initVoid runs if
       // its value must be part of the first request.
       return  RestAPI.getInstance().galriTraService().GetSearchHallInfo(hallID, seletText, page+"", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isHttp), setThrowable());
    }

    @Override
    public String getNodataStr() {
        return getString(R.string.search_no_shop);
    }

    @Override
    protected void setData(boolean isHttp) {
        // Clears any "all loaded" footer from showNotMore before new data is shown.
        adapter.removeAllFooterView();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int mainLayout() {
        return R.layout.recomm_select_fave_com_layout;
    }

    @Override
    public void showNotMore() {
        // With no attached activity there is no context to inflate the footer, so nothing is done.
        if (getActivity() == null)
            return;
        // Removing the footers first keeps at most one end-of-list footer.
        adapter.removeAllFooterView();
        View view = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        adapter.addFooterView(view);
    }


    @Override
    protected void setTabSelection() {
        if (tabSelectionListener != null) {
            // Reports this fragment as tab index 1.
            tabSelectionListener.tabselection(1);
        }
    }

    public void setHallID(String hallID) {
        this.hallID = hallID;
    }



    public void setLoadFirst(boolean loadFirst) {
        this.loadFirst = loadFirst;
    }
}
