/*
 * Lists channel shops, each row showing the shop name and up to three thumbnails. The thumbnails
 * come from a comma-separated image field and are shown in a three-column grid. Tapping a row
 * opens the shop's detail page with its ID.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.activity.channel.ChannelShopDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.channel.ChannelShop;
import com.galritra.fragment.osellmain.TrendFragment;
import com.galritra.util.StringHelper;

import java.util.Arrays;
import java.util.List;

public class UserChannelAdapter extends BaseQuickAdapter<ChannelShop> {
    private TrendFragment fragment;
    private Context context;
    public UserChannelAdapter(List<ChannelShop> data,Context context) {
        super(R.layout.user_info_channel_item, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ChannelShop data) {
        int position=holder.getLayoutPosition()-getHeaderViewsCount();
        holder.setText(R.id.user_trend_t_1,data.getName());
        ImageView imageView=(ImageView)holder.getView(R.id.trends_item_img);
        GridView gridView=(GridView)holder.getView(R.id.trends_item_grid);
        View zanView=holder.getView(R.id.trends_item_zan_img_layout);
        // Starts empty so that a null or empty image field gives no images. For example,
        // "a.jpg,b.jpg" splits into two entries.
        String[] strs = new String[0];
        if(!StringHelper.isNullOrEmpty(data.getFirstImg())){
            strs = data.getFirstImg().split(",");
        }
        if(strs.length>=1){
            gridView.setNumColumns(3);
            // The like-image layout stays hidden in both branches; shop rows only use the grid.
            zanView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            DragGridShowViewAdapter adapter=new DragGridShowViewAdapter(context, Arrays.asList(strs));
            // The grid adapter gets the full split list but is capped at three tiles, so the row
            // fills at most one three-column line.
            adapter.setMaxCount(3);
            adapter.setType(1);
            gridView.setAdapter(adapter);
        }
        else{
            gridView.setVisibility(View.GONE);
            zanView.setVisibility(View.GONE);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ChannelShopDetailActivity.class);
                // The shop ID goes to the detail page as a string extra under "shop_id".
                intent.putExtra("shop_id",data.getID()+"");
                context.startActivity(intent);
            }
        });
    }
}
