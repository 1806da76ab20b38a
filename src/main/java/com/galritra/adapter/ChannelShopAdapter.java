/*
 * Binds a shop's trend posts to rows with text, creation time, a divider on every row but the
 * first, and images from a comma-separated img field. Several images go to a grid adapter, and
 * none hides both image views. A single image is loaded directly and opens a viewer on tap.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.channel.ChannelShopTrend;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.util.Arrays;
import java.util.List;

public class ChannelShopAdapter extends BaseQuickAdapter<ChannelShopTrend> {
    private Context context;

    public ChannelShopAdapter(List<ChannelShopTrend> data, Context context) {
        super(R.layout.user_info_trend_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChannelShopTrend item) {
        int p = holder.getLayoutPosition() - getHeaderViewsCount();
        holder.setVisible(R.id.user_trend_line,p != 0);
        holder.setText(R.id.user_trend_t_1, EmojiUtil.getExpressionString(context, item.getContent())).setText(R.id.user_trend_t_2, item.getCreateTime());
        ImageView imageView = (ImageView) holder.getView(R.id.trends_item_img);
        GridView gridView = (GridView) holder.getView(R.id.trends_item_grid);
        View zan = holder.getView(R.id.trends_item_zan_img_layout);

        // Empty by default, so a null or empty img falls into the no-image branch. split drops
        // trailing empty strings, so "a,b," counts as two images.
        String[] imgs = {};
        if (!StringHelper.isNullOrEmpty(item.getImg()))
            imgs = item.getImg().split(",");

        if (imgs.length > 1) {
            // More than four images get three columns, otherwise two: 6 images give 3 columns, and
            // 4 give 2.
            gridView.setNumColumns((imgs.length > 4) ? 3 : 2);
            zan.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            DragGridShowViewAdapter gridViewAdapter = new DragGridShowViewAdapter(context, Arrays.asList(imgs));
            gridViewAdapter.setType(1);
            gridView.setAdapter(gridViewAdapter);
        } else if (imgs.length == 1) {//一张图片
            gridView.setVisibility(View.GONE);
            zan.setVisibility(View.VISIBLE);
            ImageLoader loader = ImageLoader.getInstance();
            DisplayImageOptions options = ImageOptionsBuilder.getInstance().getOconnectPdtOptions();
            loader.displayImage(imgs[0], imageView, options);

            // A final copy is needed for the anonymous listener to capture. The cast at tap time
            // requires the Context to be an Activity.
            final String[] finalImgs = imgs;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, finalImgs[0], view);
                }
            });
        } else {//无图片
            // Hiding both views here matters for recycled rows, which may still be showing a grid
            // or an image from an earlier post.
            gridView.setVisibility(View.GONE);
            zan.setVisibility(View.GONE);
        }
    }
}
