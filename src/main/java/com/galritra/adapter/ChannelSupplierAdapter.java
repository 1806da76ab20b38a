/*
 * Binds supplier summaries to rows with name, address, categories, SKU count, comment count and
 * logo, with a divider on every row but the first. Tapping a row opens CompInfoActivity for that
 * supplier.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.channel.ChannelDetail;
import com.galritra.fragment.osellmain.TrendFragment;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

public class ChannelSupplierAdapter extends BaseQuickAdapter<ChannelDetail.SupplierListEntity> {
    private Context context;
    private TrendFragment fragment;

    public ChannelSupplierAdapter(List<ChannelDetail.SupplierListEntity> data,Context context) {
        super(R.layout.channel_supplier_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChannelDetail.SupplierListEntity item) {
        // Header views are subtracted so the divider rule counts from the first supplier.
        int p = helper.getLayoutPosition() - getHeaderViewsCount();
        helper.setVisible(R.id.channel_sup_deliver,p != 0);
        helper.setText(R.id.channel_sup_t_1,item.supplierName);
        helper.setText(R.id.channel_sup_t_2,item.addres1);
        helper.setText(R.id.channel_sup_t_3,item.cateNames);
        // The SKU count is followed by a space and a label taken from resources.
        helper.setText(R.id.channel_sup_t_4,item.sKUCount+" "+context.getString(R.string.simple_detail_SKU));
        // Prefixing "" hands setText the comment count as a String.
        helper.setText(R.id.channel_sup_t_5,""+item.commentCount);

        ImageView imageView = (ImageView) helper.getView(R.id.channel_sup_i);
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = ImageOptionsBuilder.getInstance().getOconnectPdtOptions();
        loader.displayImage(item.img, imageView, options);

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The supplier's userID is sent as a String under the "userid" extra.
                context.startActivity(new Intent(context, CompInfoActivity.class).putExtra("userid",""+item.userID));
            }
        });
    }
}
