/*
 * Lets the user pick an order type from a radio group and, on confirm, returns to the order
 * confirmation screen with the same OrderConfirmDataItem it was started with.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.order.OrderConfirmDataItem;

public class OrderTypeActivity extends GalritraBaseSwipeActivity implements View.OnClickListener{
    private RadioGroup rg_order_type;
    private Button btn_confirm;
    /**
     * Read from the "order_confirm_data_item" extra and passed on unchanged to
     * OrderConfirmActivity; the radio selection is not written into it.
     */
    private OrderConfirmDataItem mOrderConfirmDataItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.choose_order_type);
    }

    @Override
    protected void initData() {
        mOrderConfirmDataItem = (OrderConfirmDataItem) getIntent().getSerializableExtra("order_confirm_data_item");
    }

    @Override
    protected void initView() {
        rg_order_type = (RadioGroup) findViewById(R.id.rg_order_type);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initVoid() {
        btn_confirm.setOnClickListener(this);
        rg_order_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rg_order_type_buyer) {


                } else if (checkedId == R.id.rg_order_type_trial) {

                }
            }
        });
        // The buyer option is preselected after the listener is attached, so onCheckedChanged runs
        // once with the buyer id.
        rg_order_type.check(R.id.rg_order_type_buyer);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_type;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an OrderConfirmActivity already in the back stack and
            // removes the screens above it, this one included, instead of stacking a second copy.
            startActivity(new Intent(this, OrderConfirmActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("order_confirm_data_item", mOrderConfirmDataItem));
        }
    }
}
