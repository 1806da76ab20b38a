/*
 * Binds channel trend posts to rows showing the poster's avatar and name, the content, a country
 * flag, a posting time, and zero, one or several images. convert passes each row to the public
 * setNoNotifyData, which does all the binding and can also be called for a single holder on its
 * own. Tapping the avatar or name opens the profile screen when the post belongs to the signed-in
 * user, and otherwise opens a chat with the poster. getDayBegin decides whether the time shows a
 * full date or only hours and minutes.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.O2OProfileActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.channel.ChannelShopTrend;
import com.galritra.fragment.osellmain.TrendFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelTrendsAdapter extends BaseQuickAdapter<ChannelShopTrend> {
    private Context context;
    private boolean isUpdateSing = false;
    private TrendFragment fragment;
    private ListView listView;
    private LinearLayout.LayoutParams params;

    public ChannelTrendsAdapter(List<ChannelShopTrend> data, Context context) {
        super(R.layout.channel_trends_item, data);
        this.context = context;
        // dip2px converts 30 by 20 dp into pixels for the LayoutParams kept in params; at a
        // density of 2.0 that gives 60 by 40.
        int width = dip2px(context, 30.0f);
        int height = dip2px(context, 20.0f);
        params = new LinearLayout.LayoutParams(width, height);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelShopTrend item) {
        int p = helper.getLayoutPosition() - getHeaderViewsCount();
        setNoNotifyData(helper, item);
    }

    public void setNoNotifyData(final BaseViewHolder holder, final ChannelShopTrend trends) {
        int p = holder.getLayoutPosition() - getHeaderViewsCount();
        ImageView headImage = (ImageView) holder.getView(R.id.trends_item_head);
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = ImageOptionsBuilder.getInstance().getUserOptions();
        loader.displayImage(trends.getFaceImage(), headImage, options);
        holder.setText(R.id.trends_item_name, trends.getUserName());

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The signed-in id is compared as a String with userID. A null id or a
                    // mismatch leads to the chat branch, which uses the separate UID field.
                    if (GalriTraCommon.getUserId(context) != null && GalriTraCommon.getUserId(context).equals(String.valueOf(trends.getUserID()))) {//是本用户则跳转至O2O资料界面
                        Intent intent = new Intent(context, O2OProfileActivity.class);
                        context.startActivity(intent);
                    } else
                        GalritraCenter.getInstance().helper.toChatWith(""+trends.getUID(),context);
                }
            };
            //点击头像或名字
            headImage.setOnClickListener(listener);
            holder.getView(R.id.trends_item_name).setOnClickListener(listener);

        //内容
        holder.setText(R.id.trends_item_text, EmojiUtil.getExpressionString(context,trends.getContent()));

        // A flag resource of 0 means there is no flag, so the whole flag block is hidden.
        int flagRes = GalritraCenter.getInstance().helper.getImage(trends.getCountryCode(),context);
        if(flagRes == 0){
            holder.getView(R.id.trans_flag_llt).setVisibility(View.GONE);
        }
        else {
            holder.getView(R.id.trans_flag_llt).setVisibility(View.VISIBLE);
            ImageView flag = (ImageView) holder.getView(R.id.trends_item_flag);
            flag.setImageResource(flagRes);
            holder.setText(R.id.trends_item_country, trends.getCountryName());
        }
        //时间
        SimpleDateFormat sdf;
        Long curtime = getDayBegin();
        String showTime = "";
        try {
            // createTime is read as epoch milliseconds. If it cannot be parsed, the exception is
            // caught and showTime stays empty.
            Date date = new Date(Long.valueOf(trends.getCreateTime()));
            // Posts from before today show the date and time, and today's posts show only hours
            // and minutes. Both formats use the default time zone.
            if (curtime > Long.valueOf(trends.getCreateTime())) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else {
                sdf = new SimpleDateFormat("HH:mm");

            }
            showTime = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.setText(R.id.trends_item_time, showTime);

        //图片、预览图片
        final ImageView imageView = (ImageView) holder.getView(R.id.trends_item_img);
        GridView gridView = (GridView) holder.getView(R.id.trends_item_grid);
        View zan = holder.getView(R.id.trends_item_zan_img_layout);

        // Empty by default so that a null or empty img reaches the no-image branch. More than four
        // images get three grid columns, otherwise two.
        String[] imgs = {};
        if (!StringHelper.isNullOrEmpty(trends.getImg()))
            imgs = trends.getImg().split(",");

        if (imgs.length > 1) {
            gridView.setNumColumns((imgs.length > 4) ? 3 : 2);
            zan.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            DragGridShowViewAdapter gridViewAdapter = new DragGridShowViewAdapter(context, Arrays.asList(imgs));
            gridViewAdapter.setType(1);
            gridView.setAdapter(gridViewAdapter);
        } else if (imgs.length == 1) {//一张图片
            gridView.setVisibility(View.GONE);
            zan.setVisibility(View.VISIBLE);

            loader.displayImage(imgs[0], imageView, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());

            final String[] finalImgs = imgs;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, finalImgs[0], view);
                }
            });
        } else {//无图片
            // Both views are hidden because a recycled row may still be showing an earlier post's
            // images.
            gridView.setVisibility(View.GONE);
            zan.setVisibility(View.GONE);
        }
    }

    /**
     * Returns local midnight of the current day plus 1 ms, by zeroing the hour, minute and second
     * of the current time. Because of the extra millisecond, a post stamped exactly at midnight
     * counts as earlier than this value and so shows a full date.
     */
    public Long getDayBegin(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 1);
        return cal.getTimeInMillis();
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel. For example, 30 dp at density 1.33 is 39.9, plus 0.5 is 40.4,
     * giving 40 rather than 39.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setFragment(TrendFragment fragment) {
        this.fragment = fragment;
    }
}
