/*
 * Pages through products for the id passed in the "id" intent extra and shows them in a two-column
 * staggered grid. GalritraBasePullRefreshActivity drives the flow. initData reads the id, and
 * initView builds the grid and the adapter over the shared dataList. getDataHttp returns one page
 * of JSON as a string, parserData turns it into an OstateEntityList of ReccommedProduct, and
 * setData redraws the grid. Tapping a product opens its detail screen.
 */
package com.galritra.activity.oconnect;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBasePullRefreshActivity;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.OconnectReccommodAdapter;
import com.galritra.adapter.SolidRVBaseAdapter;
import com.galritra.entity.OstateEntityList;
import com.galritra.entity.ReccommedProduct;
import com.galritra.global.GalriTraCommon;

/**
 * 商家推荐商品列表
 */
public class OconnectReccommod extends GalritraBasePullRefreshActivity<ReccommedProduct,RecyclerView,PullToRefreshRecycleView>{


    private RecyclerView waterfall_container;
    private OconnectReccommodAdapter adapter;
    private String id;
    private int column = 2;

    @Override
    protected void initData() {
        // Every page request sends this id, and without the extra it is null.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.listofgoods);
        waterfall_container = pullToRefreshView.getRefreshableView();
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        waterfall_container.setLayoutManager(mLayoutManager);
        // The adapter is built over dataList and told the column count, so its layout matches the
        // two-column grid.
        adapter = new OconnectReccommodAdapter(OconnectReccommod.this, dataList, column);
        adapter.setmListener(new SolidRVBaseAdapter.OnItemClickListener() {

            @Override
            public void ItemClickListener(int position) {
                // Ignores positions outside dataList. For example, with 10 items loaded, position
                // 10 opens nothing.
                if (dataList == null || dataList.size() <= position) {
                    return;
                }else {
                    Intent intent = new Intent(OconnectReccommod.this, ProductDetailActivity.class);
                    // The product id is sent as a String extra, built by concatenating it with "".
                    intent.putExtra("productID", dataList.get(position).getProductID() + "");
                    startActivity(intent);
                }
            }
        });
        waterfall_container.setAdapter(adapter);
    }

    @Override
    protected String getDataHttp() throws Exception {
        // page is the base's counter, sent as a string along with a fixed page size of "10".
        return GalriTraCommon.getGalriTraInfo().GetProductInfoList(id, "" + page, "10");
    }

    @Override
    protected OstateEntityList parserData(String json) {
        return OstateEntityList.getOstateEntityList(json, new ReccommedProduct());
    }

    @Override
    protected void setData(boolean isPullRefresh) {
        // Only notifies, because the adapter reads the dataList it was given at construction.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int mainLayout() {
        return R.layout.product_wall_base_main;
    }
}
