/*
 * Shows order search results by placing an OrdersFragment built from the "keywords",
 * "order_status" and "order_type" extras into fl_orders_fragment. OrderSearchActivity sends only
 * keywords and order_type, so order_status then falls back to 0.
 */
package com.galritra.activity.order;

import android.os.Bundle;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.order.OrdersFragment;

public class OrderSearchResultActivity extends GalritraBaseSwipeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate has returned.
        setNavigationTitle(R.string.search_result);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initVoid() {
        // replace with the "OrdersFragment" tag puts a fresh fragment in the container on every
        // initVoid run, instead of stacking a new one on top.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_orders_fragment, OrdersFragment.newInstance(getIntent().getStringExtra("keywords"),
                        getIntent().getIntExtra("order_status", 0), getIntent().getIntExtra("order_type", 0))
                        , "OrdersFragment")
                .commit();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_search_result;
    }
}
