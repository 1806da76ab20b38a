/*
 * Lists one supplier's products in a two-column staggered grid with pull-to-refresh. initData
 * reads the supplier id from the "id" extra. getDataHttp requests the inherited page with a page
 * size of 10, and parserData turns the JSON into a list of ProductBaseEntity. setData hands the
 * inherited dataList to the adapter, and showNotMore adds an end-of-list footer. Tapping a product
 * opens ProductDetailActivity with that product's productID.
 */
package com.galritra.activity.product;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBasePullRefreshActivity;
import com.galritra.adapter.ProductWallAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.entity.OstateEntityList;
import com.galritra.entity.ProductBaseEntity;
import com.galritra.global.GalriTraCommon;

/**
 * 商家下产品列表 
 *
 */
public class ProductWallBaseActivity extends GalritraBasePullRefreshActivity<ProductBaseEntity, RecyclerView, PullToRefreshRecycleView> {

    /**
     * Used by both the layout manager and the adapter, so the spans and the item layout agree on
     * two columns.
     */
    private int column = 2;
    private RecyclerView waterfall_container;
    private ProductWallAdapter adapter;
    /**
     * Filled from the "id" extra and passed as the supplier argument of every list request.
     */
    protected String id;

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.product_list);
        waterfall_container = pullToRefreshView.getRefreshableView();
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(column,
                StaggeredGridLayoutManager.VERTICAL);
        waterfall_container.setLayoutManager(staggeredGridLayoutManager);
        adapter = new ProductWallAdapter(dataList, column);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks whose position is outside dataList are ignored, so a position equal to
                // its size or larger never reaches get.
                if (dataList == null || dataList.size() <= position) return;
                Intent intent = new Intent(ProductWallBaseActivity.this, ProductDetailActivity.class);
                intent.putExtra("productID", dataList.get(position).getProductID());
                startActivity(intent);
            }
        });
        waterfall_container.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected String getDataHttp() throws Exception {
        return GalriTraCommon.getGalriTraInfo().GetUserProductListBySupplier(id,"", page + "", "10");
    }

    @Override
    protected OstateEntityList parserData(String json) {
        return OstateEntityList.getOstateEntityList(json, new ProductBaseEntity());
    }

    @Override
    protected void setData(boolean is_refresh) {
        if (is_refresh){
            // A refresh starts again from the first page, so the end-of-list footer left by an
            // earlier load is removed.
            adapter.removeAllFooterView();
        }
        adapter.setNewData(dataList);
        waterfall_container.scrollBy(0, 20);
    }

    @Override
    protected int mainLayout() {
        return R.layout.product_wall_base_main;
    }

    @Override
    protected void showNotMore() {
        // The old footer is removed before the new one is added, so repeated calls leave exactly
        // one footer.
        adapter.removeAllFooterView();
        View view = View.inflate(this, R.layout.view_load_all_bottom, null);
        adapter.addFooterView(view);
    }
}
