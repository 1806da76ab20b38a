/*
 * Binds channel dynamic entries to rows that show text, a time, and zero, one or several images
 * taken from a comma-separated img field. Several images go to a grid adapter, and none hides both
 * image views. A single image is loaded directly and opens a viewer on tap. The count set through
 * setCountMore decides whether the last row also shows a "more" bar, and tapping that bar calls
 * the overridable onMoreClick.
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
import com.galritra.entity.channel.ChannelDetail;
import com.galritra.fragment.osellmain.TrendFragment;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.util.Arrays;
import java.util.List;

public class ChannelDetailAdapter extends BaseQuickAdapter<ChannelDetail.DynamicListEntity> {
    /**
     * Total count reported by the caller. It stays 0, which keeps the "more" bar hidden, until
     * setCountMore is called.
     */
    private int countMore = 0;
    private Context context;
    private TrendFragment fragment;

    public ChannelDetailAdapter(List<ChannelDetail.DynamicListEntity> data, Context context) {
        super(R.layout.channel_detail_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChannelDetail.DynamicListEntity item) {
        int p = holder.getLayoutPosition() - getHeaderViewsCount();
        holder.setText(R.id.user_trend_t_1, EmojiUtil.getExpressionString(context, item.content)).setText(R.id.user_trend_t_2, item.createTime);

        ImageView imageView = (ImageView) holder.getView(R.id.trends_item_img);
        GridView gridView = (GridView) holder.getView(R.id.trends_item_grid);
        View zan = holder.getView(R.id.trends_item_zan_img_layout);

        // Starts empty so that a null or empty img reaches the no-image branch. split drops
        // trailing empty strings, so "a," counts as one image.
        String[] imgs = {};
        if (!StringHelper.isNullOrEmpty(item.img))
            imgs = item.img.split(",");

        if (imgs.length > 1) {
            // More than four images get three columns, otherwise two: 5 images give 3 columns, and
            // 3 images give 2.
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

            final String[] finalImgs = imgs;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the adapter's Context to be an Activity.
                    GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, finalImgs[0], view);
                }
            });
        } else {//无图片
            gridView.setVisibility(View.GONE);
            zan.setVisibility(View.GONE);
        }

        // The bar appears only on the last data row and only when countMore is above 5. Every
        // other row hides it explicitly, because a recycled row may still be showing it.
        if (countMore > 5 && p == getData().size() - 1) {
            holder.setVisible(R.id.user_trend_more_layout, true);
            String txt = String.format(context.getString(R.string.channel_trends_more), "" + countMore);
            holder.setText(R.id.user_trend_more_t, txt);
            holder.getView(R.id.user_trend_more_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClick();
                }
            });
        } else {
            holder.setVisible(R.id.user_trend_more_layout, false);
        }
    }

    public void setCountMore(int countMore) {
        this.countMore = countMore;
    }

    /**
     * Empty by default; subclasses override it to react to a tap on the "more" bar.
     */
    protected void onMoreClick() {
    }
}
