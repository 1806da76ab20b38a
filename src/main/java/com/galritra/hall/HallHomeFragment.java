/*
 * Shows a paged two-column grid of one hall's products under a fixed header, loaded for the hall
 * id given to newInstance. newInstance stores the id in the arguments and onCreate reads it back.
 * initView takes the RecyclerView out of the inherited pull-to-refresh view, and initVoid wires
 * layout, spacing, adapter and item clicks to the inherited dataList. getDataHttp requests the
 * inherited page on an IO thread and delivers results to the inherited success and error actions
 * on the main thread; setData then pushes dataList into the adapter, and showNotMore appends an
 * end-of-list footer.
 */
package com.galritra.hall;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class HallHomeFragment extends RxBasePullRefreshFragment<Product, RecyclerView, PullToRefreshRecycleView> implements ScrollableHelper.ScrollableContainer {

    private RecyclerView rv_selected_products;
    private long mHallId;
    private SelectedProductAdapter mAdapter;

    public static HallHomeFragment newInstance(long hallId) {
        HallHomeFragment fragment = new HallHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("hall_id", hallId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, or without the key, mHallId stays 0, and that 0 is sent in every
            // request.
            mHallId = getArguments().getLong("hall_id", 0);
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.fragment_hall_home;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // initVoid and getScrollableView both use this reference, so it must be taken before
        // either of them runs.
        rv_selected_products = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        rv_selected_products.setId(R.id.recyclerView);
        rv_selected_products.setHasFixedSize(true);
        rv_selected_products.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv_selected_products.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets 3dp on every side, so neighbouring cells sit 6dp apart while the
                // outer edges get 3dp.
                int space = ScreenUtils.dp2px(3);
                outRect.set(space, space, space, space);
            }
        });
        // The adapter is built on the same inherited dataList that the click handler indexes, so
        // both read one list.
        mAdapter = new SelectedProductAdapter(dataList);
        mAdapter.addHeaderView(View.inflate(getActivity(), R.layout.hall_selected_products_header, null));
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The product id is sent as a String extra, so an id of 42 becomes "42".
                startActivity(new Intent(view.getContext(), ProductDetailActivity.class)
                        .putExtra("productID", String.valueOf(dataList.get(position).id)));
            }
        });
        rv_selected_products.setAdapter(mAdapter);
        pullToRefreshView.onRefreshComplete();
    }

    @Override
    public void showNotMore() {
        // Footers are cleared first, so repeated calls never stack more than one end-of-list
        // footer.
        mAdapter.removeAllFooterView();
        View footerView = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(footerView);
    }

    @Override
    protected void initMultiStateView() {
        EmptyDataView emptyView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        emptyView.getEmptyText().setText(getResources().getString(R.string.no_product_msg));
        emptyView.getEmptyImg().setImageResource(R.drawable.icon_no_data);
    }

    @Override
    protected void setData(boolean isRefresh) {
        // Clearing footers here drops an end-of-list footer left from an earlier load before the
        // new list is shown.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        // 设置数据后将列表轻微下滚
        rv_selected_products.scrollBy(0, 20);
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Differs from the products tab only in the last argument, 1 here against 0 there; page is
        // the inherited counter, and the constant 20 is passed as is.
        return RestAPI.getInstance().galriTraService().getHallAllProduct(mHallId, page, 20, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    public View getScrollableView() {
        return rv_selected_products;
    }
}
