/*
 * Binds channel purchase deals to list rows: convert fills the order header texts, then AddChild
 * makes the row's nested LinearLayout hold one child view per dealList entry. Rows are recycled,
 * so that layout can arrive still holding children from an earlier deal. AddChild refills those
 * children, inflates more when there are too few, and removes the surplus when there are too many.
 */
package com.galritra.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.channel.ChannelBuyDeal;

import java.util.List;

public class ChannelDealAdapter extends BaseQuickAdapter<ChannelBuyDeal> {
    private Context context;

    public ChannelDealAdapter(List<ChannelBuyDeal> data,Context context) {
        super(R.layout.channel_deal_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelBuyDeal item) {
        // Index among data items only, because header views are subtracted, so the first deal is 0
        // even when a header sits above it.
        int p = helper.getLayoutPosition() - getHeaderViewsCount();

        // The divider shows on every deal row except the first.
        helper.setVisible(R.id.channel_deal_deliver,p != 0);
        helper.setText(R.id.channel_deal_item_t_1,context.getString(R.string.chat_talk_order_1)+item.orderNo);
        helper.setText(R.id.channel_deal_item_t_2,context.getString(R.string.order_time)+item.createTime);
        // The amount is placed into an HTML string resource as " CNY " plus showOrderAmount, so
        // any markup in that resource is rendered as styled text.
        Spanned spanned = Html.fromHtml(String.format(context.getString(R.string.chat_talk_order_4), " " + "CNY" + " " + item.showOrderAmount));
        helper.setText(R.id.channel_deal_item_t_3,spanned);
        Spanned spanned1 = Html.fromHtml(String.format(context.getString(R.string.channel_deal_statu),item.statusName));
        helper.setText(R.id.channel_deal_item_t_4,spanned1);
        AddChild(helper,item);
    }

    private void AddChild(BaseViewHolder helper,ChannelBuyDeal item){
        LinearLayout layout = (LinearLayout) helper.getView(R.id.channel_deal_item_layout);
        int count = layout.getChildCount();
        // Looping to the larger count visits both the views to fill and the views to drop. For
        // example, 3 recycled children and 1 deal give max 3: child 0 is refilled, then at i 1 the
        // other 2 are removed and the loop ends.
        int max = item.dealList.size() > count?item.dealList.size():count;
        for(int i=0;i<max;i++){
            if(i>=count){
                // When there are too few recycled children, a new child row is inflated and
                // appended at index i before it is filled below.
                LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout.addView(inflater.inflate(R.layout.channel_deal_child_item,null));
            }
            if(i>=item.dealList.size()){
                // drop every leftover child view from a recycled row
                layout.removeViews(i, layout.getChildCount() - i);
                break;
            }
            if(i<item.dealList.size()&&i < layout.getChildCount()) {
                View view = layout.getChildAt(i);
                TextView hall = (TextView) view.findViewById(R.id.channel_deal_child_item_t_1);
                TextView pkg = (TextView) view.findViewById(R.id.channel_deal_child_item_t_2);
                TextView season = (TextView) view.findViewById(R.id.channel_deal_child_item_t_3);
                TextView money = (TextView) view.findViewById(R.id.channel_deal_child_item_t_4);
                ChannelBuyDeal.DealListEntity data = item.dealList.get(i);
                hall.setText(data.hallName);
                pkg.setText(" " + data.packageDealsCount +context.getString(R.string.channel) );
                season.setText(" " + data.cycleCount + context.getString(R.string.season));
                money.setText(" " + "CNY" + " " + data.showAmount);
            }
        }
    }
}
