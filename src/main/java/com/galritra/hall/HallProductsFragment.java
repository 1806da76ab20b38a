/*
 * Lists every product of one hall as a paged two-column staggered grid, following the same flow as
 * the hall home tab. newInstance stores the hall id, onCreate reads it, initView takes the
 * RecyclerView from the inherited pull-to-refresh view, and initVoid sets layout, spacing, adapter
 * and clicks on the inherited dataList. getDataHttp loads the inherited page on an IO thread and
 * hands results to the inherited success and error actions on the main thread; setData refreshes
 * the adapter and showNotMore adds an end-of-list footer. Unlike the home tab there is no header,
 * and cells are bound by HallProductAdapter.
 */
package com.galritra.hall;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.entity.home.Product;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.net.RestAPI;
import com.galritra.util.ScreenUtils;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.view.scrollablelayout.ScrollableHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HallProductsFragment extends RxBasePullRefreshFragment<Product, RecyclerView, PullToRefreshRecycleView> implements ScrollableHelper.ScrollableContainer {

    private RecyclerView rv_products;
    private long mHallId;
    private HallProductAdapter mAdapter;

    public static HallProductsFragment newInstance(long hallId) {
        HallProductsFragment fragment = new HallProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("hall_id", hallId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave mHallId at 0, which is then sent in every request.
            mHallId = getArguments().getLong("hall_id", 0);
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.fragment_hall_products;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rv_products = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initMultiStateView() {
        EmptyDataView emptyView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        // The empty state uses the same no-product text and icon as the home tab.
        emptyView.getEmptyText().setText(getResources().getString(R.string.no_product_msg));
        emptyView.getEmptyImg().setImageResource(R.drawable.icon_no_data);

    }

    @Override
    protected void initVoid() {
        super.initVoid();
        rv_products.setId(R.id.recyclerView);
        rv_products.setHasFixedSize(true);
        // A staggered grid lets cells of differing heights pack into two columns without aligning
        // rows.
        rv_products.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv_products.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 4dp on every side gives 8dp between neighbouring cells and 4dp at the outer
                // edges.
                int l = ScreenUtils.dp2px(4);
                int t = ScreenUtils.dp2px(4);
                outRect.set(l, t, l, t);
            }
        });
        mAdapter = new HallProductAdapter(dataList);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The product id is sent as a String extra, so an id of 42 becomes "42".
                startActivity(new Intent(view.getContext(), ProductDetailActivity.class)
                        .putExtra("productID", String.valueOf(dataList.get(position).id)));
            }
        });
        rv_products.setAdapter(mAdapter);
        pullToRefreshView.onRefreshComplete();
    }

    @Override
    public void showNotMore() {
        // Clearing first keeps at most one end-of-list footer, however often this runs.
        mAdapter.removeAllFooterView();
        View footerView = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(footerView);
    }

    @Override
    protected void setData(boolean isRefresh) {
        // Dropping footers before the new data means the end-of-list marker only returns if
        // showNotMore runs again.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        // 设置数据后将列表轻微下滚
        rv_products.scrollBy(0, 20);
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Same request as the home tab except the last argument, 0 here; results are observed on
        // the main thread, so the inherited handlers run on the UI thread.
        return RestAPI.getInstance().galriTraService().getHallAllProduct(mHallId, page, 20, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    public View getScrollableView() {
        return rv_products;
    }
}
