/*
 * Binds collection-center entries into list rows. Each row shows an icon, a large image, a title,
 * an HTML description, up to three thumbnails, and a location button that opens a map when the
 * entry has coordinates. The constructor works out one thumbnail size from the screen width. The
 * inner holder applies that size to the three thumbnail views when a row is created, so the size
 * fields must be set before any holder exists. Binding picks thumbnail visibility from the image
 * count and then loads each image through GlideTool.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CollectionCenterBean;
import com.galritra.selection.ui.map.MapActivity;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.ScreenTool;
import com.galritra.selection.util.StringTool;

import java.util.List;

public class CollectionCenterAdapter extends MyBaseAdapter<CollectionCenterBean.ResultBean, CollectionCenterAdapter.Holder> {
    /**
     * Thumbnail size in pixels, shared by all three thumbnail slots; set once in the constructor
     * and read by every Holder.
     */
    private int width, height;

    public CollectionCenterAdapter(Context context, List<CollectionCenterBean.ResultBean> mData) {
        super(context, mData);
        //宽：高=4:3
        width = (ScreenTool.getWidth(context) - ScreenTool.dp2px(context, 175)) / 3;

        // Height is three quarters of the width, truncated by the cast: 185 * 0.75 = 138.75, which
        // becomes 138.
        height = (int) ((double) width * 0.75);
    }

    @Override
    public CollectionCenterAdapter.Holder onCreateViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(CollectionCenterAdapter.Holder holder, final CollectionCenterBean.ResultBean data, int position) {
        // The button is shown only when map_xy holds text; an empty value hides it.
        if (!StringTool.isEmpty(data.getMap_xy())) {
            holder.locationBtn.setVisibility(View.VISIBLE);
        } else {
            holder.locationBtn.setVisibility(View.GONE);
        }
        //查看地图
        holder.locationBtn.setOnClickListener(v -> {
            try{
                // map_xy is read as "first,second" and the second value is passed first, so
                // "116.4,39.9" calls startLocation(context, 39.9, 116.4); a missing comma or a
                // non-number throws, the catch swallows it, and the tap does nothing.
                String[] xy = data.getMap_xy().split(",");
                MapActivity.startLocation(context, Double.parseDouble(xy[1]), Double.parseDouble(xy[0]));
            }catch (Exception e){

            }
        });

        GlideTool.glide(context, data.getIcon_img(), holder.countryImg);
        GlideTool.glideNoCrop(context, data.getBig_img(), holder.seasImg);
        // The description is HTML and is rendered as styled text rather than raw tags.
        holder.content.setText(Html.fromHtml(data.getDescription()));
        holder.title.setText(data.getCollection_name());
        // With one or two images, the unused slots are INVISIBLE, so they keep their space and the
        // filled slots stay at the same positions. With none, all three are GONE and the strip
        // collapses. Three or more show every slot.
        switch (data.getImg().size()){
            case 1:
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.INVISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);
                break;
            case 0:
                holder.imageView1.setVisibility(View.GONE);
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
                break;
            default:
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);
                break;
        }

        // Only the first three images are loaded, one per slot; any further images are not shown.
        for (int i = 0; i < data.getImg().size(); i++) {
            if (i == 0) {
                GlideTool.glide(context, data.getImg().get(i).getImg(), holder.imageView1);
            }
            if (i == 1) {
                GlideTool.glide(context, data.getImg().get(i).getImg(), holder.imageView2);
            }
            if (i == 2) {
                GlideTool.glide(context, data.getImg().get(i).getImg(), holder.imageView3);
            }
        }
    }

    @Override
    public int getLayoutResources() {
        return R.layout.item_collection_center;
    }

    /**
     * An inner, non-static class, so it can read the adapter's width, height and context.
     */
    public class Holder extends ViewHolder {
        private ImageView seasImg, countryImg, locationBtn;
        private ImageView imageView1, imageView2, imageView3;
        private TextView content, title;

        public Holder(View convertView) {
            super(convertView);
            seasImg = (ImageView) convertView.findViewById(R.id.seasImg);
            countryImg = (ImageView) convertView.findViewById(R.id.countryImg);
            content = (TextView) convertView.findViewById(R.id.seasContent);
            title = (TextView) convertView.findViewById(R.id.seasTitle);
            locationBtn = (ImageView) convertView.findViewById(R.id.locationBtn);
            imageView1 = (ImageView) convertView.findViewById(R.id.img1);
            imageView2 = (ImageView) convertView.findViewById(R.id.img2);
            imageView3 = (ImageView) convertView.findViewById(R.id.img3);
            // A single LayoutParams of width by height is applied to all three thumbnails.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            imageView1.setLayoutParams(layoutParams);
            layoutParams.leftMargin = ScreenTool.dp2px(context, 5);
            imageView2.setLayoutParams(layoutParams);
            imageView3.setLayoutParams(layoutParams);
        }
    }
}
