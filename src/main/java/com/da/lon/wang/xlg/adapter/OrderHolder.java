/*
 * Caches the views of an order confirmation block: the address area, with separate layouts for
 * having an address or none; the totals and tax texts; the minus and plus buttons around the
 * count; and a nested item list with its OrderItemAdapter.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Holder for an order confirmation view: address, amounts, quantity stepper and nested item list.
 */
class OrderHolder {
    public LinearLayout activityRootView;
    LinearLayout addressnullLayout, addressLayout;
    TextView nameView, phoneView, addressView, couponView, billTextView, itemtotalTextView, itemtotal1TextView, areaTextView,
            dqmoneyTextView, taxTextView, moqTx;

    ImageButton detail_pop_minus;
    TextView detail_pop_count;
    ImageButton detail_pop_add;
    ListView listView;
    OrderItemAdapter adapter;
    LinearLayout skill_buy_ll, couponLayout, billLayout;

}
