/*
 * Binds channel shops to rows that show the name, text and first image. The image goes into one of
 * two image views, chosen by whether the row's position is even or odd. Tapping a row opens the
 * shop detail screen with the shop's id.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.channel.ChannelShopDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.channel.ChannelShop;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;

import java.util.List;

public class ChannelAdapter extends BaseQuickAdapter<ChannelShop> {

    private Context context;

    public ChannelAdapter(List<ChannelShop> data, Context context) {
        super(R.layout.channel_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChannelShop item) {
        // Header views come before the data rows, so subtracting their count gives the item's data
        // index for the alternation.
        int pos = helper.getLayoutPosition() - getHeaderViewsCount();
        helper.setText(R.id.channel_item_t_1, item.getName())
                .setText(R.id.channel_item_t_2, item.getContent());
        helper.setVisible(R.id.channel_item_t_2, true);
        ImageView image1 = (ImageView) helper.getView(R.id.channel_item_i_1);
        ImageView image2 = (ImageView) helper.getView(R.id.channel_item_i_2);
        DynamicLoadingLayout loadingView = (DynamicLoadingLayout) helper.getView(R.id.channel_dllayout);
        // The loading layout is always hidden on bind.
        loadingView.setVisibility(View.GONE);
        // Even data rows use the first image view and odd rows the second, so position 0 fills
        // image1, position 1 fills image2, and so on.
        if (pos % 2 == 0) {
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.getFirstImg(), image1, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        } else {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getFirstImg(), image2, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        }

        // The listener is replaced on every bind so a recycled view opens the shop it currently
        // shows.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChannelShopDetailActivity.class);
                // The id is passed as a string extra by concatenating it with an empty string.
                intent.putExtra("shop_id", ""+item.getID());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel, so 10dp at density 1.5 gives 15.
     */
    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
