/*
 * Binds overseas channel entries into rows, each with a flag icon, a banner, a title, an HTML
 * description that can be expanded or collapsed, an optional map button and up to three
 * thumbnails. The constructor derives one thumbnail size from the screen width before any holder
 * exists, and each ViewHolder applies that size to its three image views. onBindViewHolder wires
 * the row's buttons to the bound bean and loads every image through GlideTool.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.OverSeasBean;
import com.galritra.selection.ui.map.MapActivity;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.ScreenTool;
import com.galritra.selection.util.StringTool;

import java.util.List;

public class OverSeasAdapter extends MyBaseAdapter<OverSeasBean, OverSeasAdapter.ViewHolder> {

    /**
     * Thumbnail size in pixels, shared by every row; it is set once in the constructor and read by
     * the inner ViewHolder.
     */
    private int height = 0;
    private int width = 0;

    public OverSeasAdapter(Context context, List<OverSeasBean> list) {
        super(context, list);

        // The three thumbnails split the screen width left after 145dp, and the float is cut to
        // int before the integer divide. For example, a 1080px screen at density 3 leaves 1080 -
        // 435 = 645, which gives a width of 215 and a height of (int) 161.25 = 161.
        float imgWidth = ScreenTool.getWidth(context) - ScreenTool.dp2px(context, 145);
        width = (int) imgWidth / 3;
        height = (int) (width * 0.75);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, OverSeasBean bean, int position) {

        // Expanding shows content, hides content1 and the thumbnail strip, and swaps which arrow
        // is visible; downBtn below does the exact reverse. Both listeners are replaced on each
        // bind, so they act on the current holder.
        holder.upBtn.setOnClickListener((view)->{
            holder.content.setVisibility(View.VISIBLE);
            holder.content1.setVisibility(View.GONE);
            holder.downBtn.setVisibility(View.VISIBLE);
            holder.upBtn.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.GONE);
        });

        holder.downBtn.setOnClickListener((view)->{
            holder.content.setVisibility(View.GONE);
            holder.content1.setVisibility(View.VISIBLE);
            holder.upBtn.setVisibility(View.VISIBLE);
            holder.downBtn.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.VISIBLE);
        });

        if (!StringTool.isEmpty(bean.getMap_xy()))
            holder.locationBtn.setVisibility(View.VISIBLE);
        else
            holder.locationBtn.setVisibility(View.GONE);

        holder.locationBtn.setOnClickListener((view)->{
            try {
                // map_xy is split on a comma and its second part is passed before its first. A
                // missing part or non-numeric text throws, and the empty catch then makes the tap
                // do nothing.
                String[] s = bean.getMap_xy().split(",");
                MapActivity.startLocation(context, Double.parseDouble(s[1]), Double.parseDouble(s[0]));
            } catch (Exception e){

            }
        });

        GlideTool.glide(context, bean.getIcon_img(), holder.country);
        GlideTool.glideNoCrop(context, bean.getBig_img(), holder.seasImg);
        // Both text views get the same rendered description, so expanding or collapsing only
        // changes which of them is visible.
        holder.content.setText(Html.fromHtml(bean.getDescription()));
        holder.content1.setText(Html.fromHtml(bean.getDescription()));
        holder.title.setText(bean.getChannel_name());

        // With no images the whole thumbnail row collapses. With one or two, the empty slots
        // become INVISIBLE, so the filled slots keep their size and place. With three or more, all
        // slots show.
        switch (bean.getImg().size()) {
            case 0:
                holder.imageView1.setVisibility(View.GONE);
                holder.imageView2.setVisibility(View.GONE);
                holder.imageView3.setVisibility(View.GONE);
                break;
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
            default:
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);
                break;
        }

        // Only the first three images are loaded, one per slot; entries past index 2 match no
        // branch and are skipped.
        for (int i = 0; i < bean.getImg().size(); i++) {
            if (i == 0)
                GlideTool.glide(context, bean.getImg().get(i).getImg(), holder.imageView1);
            if (i == 1)
                GlideTool.glide(context, bean.getImg().get(i).getImg(), holder.imageView2);
            if (i == 2)
                GlideTool.glide(context, bean.getImg().get(i).getImg(), holder.imageView3);
        }
    }

    @Override
    public int getLayoutResources() {
        return R.layout.item_overseas;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends MyBaseAdapter.ViewHolder {
        private ImageView seasImg;
        private TextView title;
        private TextView content;
        private TextView content1;
        private ImageView locationBtn;
        private LinearLayout imgLayout;
        private ImageView upBtn;
        private ImageView downBtn;
        private ImageView country;

        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;

        /**
         * As an inner class, the holder reads the adapter's width and height, which the
         * constructor has already set, and sizes all three thumbnails from them.
         */
        public ViewHolder(View view) {
            super(view);

            seasImg = view.findViewById(R.id.seasImg);
            content = view.findViewById(R.id.seasContent);
            content1 = view.findViewById(R.id.seasContent1);
            title = view.findViewById(R.id.seasTitle);
            locationBtn = view.findViewById(R.id.locationBtn);
            imgLayout = view.findViewById(R.id.imgLayout);
            upBtn = view.findViewById(R.id.upBtn);
            downBtn = view.findViewById(R.id.downBtn);
            country = view.findViewById(R.id.countryImg);

            imageView1 = view.findViewById(R.id.img1);
            imageView2 = view.findViewById(R.id.img2);
            imageView3 = view.findViewById(R.id.img3);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            imageView1.setLayoutParams(layoutParams);

            layoutParams.leftMargin = ScreenTool.dp2px(context, 8);
            imageView2.setLayoutParams(layoutParams);
            imageView3.setLayoutParams(layoutParams);
        }
    }

}
