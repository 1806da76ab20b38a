/*
 * Shows the logged-in user's collected products in a two-column staggered grid with pull to
 * refresh, loading ten per page from the REST service. It uses the same RxBasePullRefreshFragment
 * hooks. initView takes the RecyclerView, and initVoid sets the layout manager and a ProComAdapter
 * over the shared dataList. getDataHttp fetches a page, and setData pushes the list into the
 * adapter. Tapping a valid product opens its detail screen, and any other status opens a fixed web
 * page.
 */
package com.galritra.activity.myaccount;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.product.ProComAdapter;
import com.galritra.entity.Login;
import com.galritra.entity.home.Product;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.net.RestAPI;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProComFragment extends RxBasePullRefreshFragment<Product, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView waterfall_container;
    /**
     * Number of grid columns given to StaggeredGridLayoutManager.
     */
    private int column = 2;
    private ProComAdapter mAdapter;
    @Override
    protected void initView(View view) {
        super.initView(view);
        waterfall_container = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initMultiStateView() {
        EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        emptyDataView.getEmptyText().setText(getResources().getString(R.string.productmsg));
    }

    @Override
    protected void setData(boolean isPullRefresh) {
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        waterfall_container.scrollBy(0, 20);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        // The layout is set up here rather than in initView, so waterfall_container must already
        // have been assigned there.
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        waterfall_container.setLayoutManager(mLayoutManager);
        mAdapter = new ProComAdapter(dataList);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions past the end of dataList. For example, with 5 items, a tap at
                // position 5 opens nothing.
                if (dataList == null || dataList.size() <= position) {
                    return;
                }else {
                    // status 1: product still valid, otherwise show the invalid-product page
                    if (dataList.get(position).status == 1){
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        // The id is sent as a String extra, built by concatenating it with "".
                        intent.putExtra("productID", dataList.get(position).id + "");
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), ShowByGetUrlAndNameActivity.class);
                        intent.putExtra("url","https://api.market.example/Product/Productinvalid");
                        startActivity(intent);
                    }
                }
            }
        });
        waterfall_container.setAdapter(mAdapter);
    }

    @Override
    protected Subscription getDataHttp(boolean isPullRefresh) {
        // page comes from the base and is sent as a string, with a page size of "10".
        return RestAPI.getInstance().galriTraService().getMyCollectProduct(getLoginInfo().userID, page + "", "10")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(setAction(isPullRefresh), setThrowable());
    }

    @Override
    public void showNotMore() {
        mAdapter.removeAllFooterView();
        View view = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        // Unlike the hall list, this footer keeps its layout's own background.
        mAdapter.addFooterView(view);
    }

    @Override
    protected int mainLayout() {
        return R.layout.pro_com_layout;
    }
}
