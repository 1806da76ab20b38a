/*
 * Binds order tracking nodes as a timeline of time and node name, marking the first node with a
 * red icon and every later node with a gray one.
 */
package com.galritra.adapter;

import android.content.Context;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.channel.ChannelOrderTread;

import java.util.List;

public class ChannelOrderTreadAdapter extends BaseQuickAdapter<ChannelOrderTread> {
    private Context context;

    public ChannelOrderTreadAdapter(List<ChannelOrderTread> data, Context context) {
        super(R.layout.channel_order_tread_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelOrderTread item) {
        int p = helper.getLayoutPosition() - getHeaderViewsCount();

        // One connector view is hidden on the first node and the other on the last, so a list with
        // a single node hides both.
        helper.setVisible(R.id.channel_order_v_1, p != 0);
        helper.setVisible(R.id.channel_order_v_2, p != getData().size() -1);

        if(p == 0)
            helper.setImageResource(R.id.channel_order_i_1,R.drawable.icon_tread_red);
        else
            helper.setImageResource(R.id.channel_order_i_1,R.drawable.icon_tread_gray);

        helper.setText(R.id.channel_order_t_1,""+item.getNodeTime()).setText(R.id.channel_order_t_2,item.getNodeName());
    }
}
