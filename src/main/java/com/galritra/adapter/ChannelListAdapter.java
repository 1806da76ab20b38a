/*
 * Binds channel shop summaries to list rows: cover image, name, categories, sales volume with
 * currency, and address, with a divider on every row but the first. Tapping a row opens
 * ChannelShopDetailActivity for that shop.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.channel.ChannelShopDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.channel.ChannelListData;
import com.galritra.fragment.osellmain.TrendFragment;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

public class ChannelListAdapter extends BaseQuickAdapter<ChannelListData> {
    private Context context;
    private TrendFragment fragment;

    public ChannelListAdapter(List<ChannelListData> data, Context context) {
        super(R.layout.channel_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ChannelListData item) {
        // Header views are subtracted so the divider rule counts from the first shop, not from the
        // first header.
        int p = helper.getLayoutPosition() - getHeaderViewsCount();
        helper.setVisible(R.id.channel_list_item_deliver, p != 0);

        ImageView image = (ImageView) helper.getView(R.id.channel_list_item_i);
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = ImageOptionsBuilder.getInstance().getOconnectPdtOptions();
        loader.displayImage(item.firstImg, image, options);

        // Sales volume and currency fill the placeholders of an HTML string resource in that
        // order, and the result is rendered as styled text.
        Spanned spanned = Html.fromHtml(String.format(context.getString(R.string.channel_detail_size_season), item.showSalesVolume,item.currency));
        helper.setText(R.id.channel_list_item_t_1, item.name).setText(R.id.channel_list_item_t_2, item.cateNames).setText(R.id.channel_list_item_t_3, spanned).setText(R.id.channel_list_item_t_4, item.address1);

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop's id is passed under the "shop_id" extra. The listener is replaced on
                // each bind, so a recycled row opens the shop it currently shows.
                context.startActivity(new Intent(context, ChannelShopDetailActivity.class).putExtra("shop_id", item.id));
            }
        });
    }
}
