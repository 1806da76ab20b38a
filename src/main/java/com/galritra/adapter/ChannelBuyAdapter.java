/*
 * Binds the purchase rows of a channel: hall name, a price line, two counters for count and
 * season, and a delete control. Counter changes are written back into the bound ChannelBuy, then
 * reported through onChange. Delete taps go to onDelete. Both hooks are empty here, for a subclass
 * to override.
 */
package com.galritra.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.channel.ChannelBuy;
import com.galritra.entity.channel.ChannelPrice;
import com.galritra.fragment.osellmain.TrendFragment;
import com.galritra.widget.AddAndSubView;

import java.util.List;

public class ChannelBuyAdapter extends BaseQuickAdapter<ChannelBuy> {

    private Context context;
    private SparseArray<ChannelPrice> priceList;
    private TrendFragment fragment;

    public ChannelBuyAdapter(List<ChannelBuy> data, SparseArray<ChannelPrice> priceList, Context context) {
        super(R.layout.channel_buy_item, data);
        this.context = context;
        this.priceList = priceList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChannelBuy item) {
        int pos = helper.getLayoutPosition() - getHeaderViewsCount();

        helper.setText(R.id.channel_buy_item_t_1, item.hallName);

        // Prices are looked up by the item's id. A row without a price shows empty text.
        ChannelPrice channelPrice = priceList.get(item.id);
        if(channelPrice != null) {
            String sizeSeasonString = context.getString(R.string.channel_buy_size_season);
            // The format string from resources is filled with the currency and the quarter price.
            // The result is parsed as HTML so any markup in it is styled.
            String count = String.format(sizeSeasonString, channelPrice.saleCurrency,
                    channelPrice.showQuarterPrice);
            helper.setText(R.id.channel_buy_item_t_2, Html.fromHtml(count));
        }else {
            helper.setText(R.id.channel_buy_item_t_2, "");
        }

        AddAndSubView addAndSubView = (AddAndSubView) helper.getView(R.id.channel_buy_item_AddAndSubView_1);
        // The listener is detached before the recycled counter is set, so any change notice from
        // setNum cannot reach a listener bound to a previously shown item.
        addAndSubView.setOnNumChangeListener(null);
        addAndSubView.setNum(item.count);
        // The count counter has a minimum of 5, while the season counter below has a minimum of 1.
        addAndSubView.setMinNum(5);
        addAndSubView.setEditTextLayoutWidth(50);
        addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // The new value is stored in the item itself, so totals computed in onChange read
                // the updated data.
                item.count = num;
                onChange();
            }
        });
        AddAndSubView seasonAddAndSubView = (AddAndSubView) helper.getView(R.id.channel_buy_item_AddAndSubView_2);
        seasonAddAndSubView.setOnNumChangeListener(null);
        seasonAddAndSubView.setNum(item.season);
        seasonAddAndSubView.setMinNum(1);
        seasonAddAndSubView.setEditTextLayoutWidth(50);
        seasonAddAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                item.season = num;
                onChange();
            }
        });

        helper.getView(R.id.channel_buy_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete(item);
            }
        });
    }

    /**
     * Called with the row's item on a delete tap. It does nothing unless overridden.
     */
    protected void onDelete(ChannelBuy item) {
    }
    /**
     * Called after either counter changes its item. It does nothing unless overridden.
     */
    protected void onChange() {
    }
}
