/*
 * Shows the outcome of a payment: the "type" extra selects the success or the failure layout, and
 * both layouts must contain btn_view_orders and btn_buy_more, because initView looks them up
 * either way. With an "orderId" extra, view orders opens that order's detail; without it, the list
 * of the user's orders. Buy more returns to the main screen. Both buttons then close this page.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galritra.R;
import com.galritra.activity.GalritraMainActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.util.StringHelper;

/**
 * 支付成功
 */
public class OrderPaySuccessActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    String orderId;

    private Button btn_view_orders;

    private Button btn_buy_more;

    /**
     * type==0 success
     * type==1 faild
     */
    int type = 0;

    @Override
    protected void initData() {
        super.initData();
        type = getIntent().getIntExtra("type", 0);
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected int mainLayout() {
        // Reads type, so it returns the failure layout only if initData has already run; 0 and any
        // unknown value give the success layout.
        switch (type) {
            case 0:
                return R.layout.activity_order_pay_success;
            case 1:
                return R.layout.activity_order_pay_faild;
            default:
                return R.layout.activity_order_pay_success;
        }
    }

    @Override
    protected void initView() {
        btn_view_orders = (Button) findViewById(R.id.btn_view_orders);
        if (StringHelper.isNullOrEmpty(orderId)) {
            // Without an order id the button shows the view_order text; otherwise it keeps the
            // text set in the layout.
            btn_view_orders.setText(R.string.view_order);
        }
        btn_buy_more = (Button) findViewById(R.id.btn_buy_more);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.notice);
        // The back button is hidden, so the page is left through the two buttons.
        setNavBackBtnVisibility(View.INVISIBLE);
        btn_view_orders.setOnClickListener(this);
        btn_buy_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_view_orders) {
            if (StringHelper.isNullOrEmpty(orderId)) {
                startActivity(new Intent(OrderPaySuccessActivity.this, OrdersMineActivity.class));
            } else {
                startActivity(new Intent(OrderPaySuccessActivity.this, OrderDetailActivity.class).putExtra("order_id", orderId));
            }
            finish();
        } else if (id == R.id.btn_buy_more) {
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing main activity in
            // the task, so the flow returns to it.
            startActivity(new Intent(this, GalritraMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }

    }
}
