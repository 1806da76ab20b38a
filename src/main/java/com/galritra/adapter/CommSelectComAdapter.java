/*
 * Binds Hall entries into search result rows: an optional main category label, a background image
 * and the hall name. Taps open HallDetailActivity with the hall's id under the "hall_id" extra.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Hall;
import com.galritra.hall.HallDetailActivity;
import com.galritra.util.StringHelper;

import java.util.List;

public class CommSelectComAdapter extends BaseQuickAdapter<Hall> {

    private Context context;

    private DisplayImageOptions mChildHallOptions;

    public CommSelectComAdapter(Context context, List<Hall> data) {
        super(R.layout.search_hall_item_4_0_1, data);

        this.context = context;
        // The empty URI, loading and failure states all use the same default background. Bitmaps
        // are decoded as RGB_565 at two bytes per pixel, cached in memory and on disk, and scaled
        // exactly to the view. The view is reset before loading, so a recycled row does not keep
        // the previous hall's image.
        mChildHallOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.recommend_hall_default_bg)
                .showImageOnLoading(R.drawable.recommend_hall_default_bg)
                .showImageOnFail(R.drawable.recommend_hall_default_bg)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true).cacheOnDisk(true).build();

    }

    @Override
    protected void convert(BaseViewHolder holder, final Hall hall) {
        LinearLayout llHallItem = (LinearLayout) holder.getView(R.id.ll_hall_item);
        ImageView ivHallImage = (ImageView) holder.getView(R.id.iv_hall_image);
        TextView tvHallName = (TextView) holder.getView(R.id.tv_hall_name);
        holder.setText(R.id.tv_hall_car, hall.mainCategory);
        // The category label is hidden when StringHelper finds mainCategory null or empty.
        holder.setVisible(R.id.tv_hall_car, !StringHelper.isNullOrEmpty(hall.mainCategory));
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(hall.backgroundImg, ivHallImage, ImageLoader.getInstance(), mChildHallOptions);
        tvHallName.setText(hall.name);

        llHallItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), HallDetailActivity.class).putExtra("hall_id", hall.id));
            }
        });

        final View.OnClickListener cl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(v.getContext(), HallDetailActivity.class).putExtra("hall_id", hall.id));
            }
        };
        // The item container and the whole row view both open the same detail screen. The row
        // listener starts it from the stored context, and the container listener from the tapped
        // view's context.
        holder.convertView.setOnClickListener(cl);

    }


}
