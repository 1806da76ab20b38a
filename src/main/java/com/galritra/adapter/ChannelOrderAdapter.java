/*
 * Binds channel orders to rows of labelled fields, a product image grid, and a divider on every
 * row but the first. Each label comes from a string resource, and the order's value is appended to
 * it. Tapping a row opens ChannelOrderTreadActivity for that order.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.galritra.R;
import com.galritra.activity.channel.ChannelOrderTreadActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.channel.ChannelOrder;
import com.galritra.util.StringHelper;

import java.util.Arrays;
import java.util.List;

public class ChannelOrderAdapter extends BaseQuickAdapter<ChannelOrder> {
    private Context context;

    public ChannelOrderAdapter(List<ChannelOrder> data, Context context) {
        super(R.layout.channel_order_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChannelOrder item) {
        int p = helper.getLayoutPosition() - getHeaderViewsCount();
        helper.setVisible(R.id.user_trend_line, p != 0);

        helper.setText(R.id.channel_order_t_1, context.getString(R.string.channel_order_t_1) + item.getNo())
                .setText(R.id.channel_order_t_2, context.getString(R.string.channel_order_t_2) + item.getHallName())
                .setText(R.id.channel_order_t_3, context.getString(R.string.channel_order_t_3) + item.getSpuCount())
                .setText(R.id.channel_order_t_4, context.getString(R.string.channel_order_t_4) + item.getProuductCount())
                .setText(R.id.channel_order_t_5, context.getString(R.string.channel_order_t_5) + item.getCurrency() + " " + item.sumMoney)
                .setText(R.id.channel_order_t_6, item.getFBODescript());

        GridView gridView = (GridView) helper.getView(R.id.trends_item_grid);
        View zan = helper.getView(R.id.trends_item_zan_img_layout);
        // Starts empty so that a null or empty product image string still reaches the grid setup
        // below. That setup runs for every row, and in that case it gives the grid an adapter over
        // an empty list.
        String[] imgs = {};
        if (!StringHelper.isNullOrEmpty(item.getProductImg()))
            imgs = item.getProductImg().split(",");
            DragGridShowViewAdapter gridViewAdapter = new DragGridShowViewAdapter(context, Arrays.asList(imgs));
            // The grid adapter receives 4 through setMaxCount.
            gridViewAdapter.setMaxCount(4);
            gridViewAdapter.setType(1);
            gridView.setAdapter(gridViewAdapter);

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChannelOrderTreadActivity.class);
                // The order number, turned into a String, is sent under the "id" extra.
                intent.putExtra("id",""+item.getNo());
                context.startActivity(intent);
            }
        });
    }
}
