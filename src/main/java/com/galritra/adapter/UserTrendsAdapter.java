/*
 * Fills a user's trend timeline, where each row shows the post text with expressions, the time,
 * and its images. How the images appear depends on how many paths the comma-separated image field
 * holds. Two or more go in a grid, exactly one goes in a single tappable image, and none hides
 * both.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.compInfo.UserTrend;
import com.galritra.fragment.osellmain.TrendFragment;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.util.Arrays;
import java.util.List;

public class UserTrendsAdapter extends BaseQuickAdapter<UserTrend> {
    private TrendFragment fragment;
    private Context context;
    public UserTrendsAdapter(List<UserTrend> data,Context context) {
        super(R.layout.user_info_trend_item, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserTrend data) {
        // The position excludes header views, so the first data row hides its divider line even
        // when headers are present.
        int position=holder.getLayoutPosition()-getHeaderViewsCount();
        holder.setVisible(R.id.user_trend_line,position!=0);
        holder.setText(R.id.user_trend_t_1, EmojiUtil.getExpressionString(context, data.getDynamicContent())).setText(R.id.user_trend_t_2,data.getCreateTime());
        ImageView imageView=(ImageView)holder.getView(R.id.trends_item_img);
        GridView gridView=(GridView)holder.getView(R.id.trends_item_grid);
        View zanView=holder.getView(R.id.trends_item_zan_img_layout);
        String[] strs = new String[0];
        if(!StringHelper.isNullOrEmpty(data.getDynamicImg())){
            strs = data.getDynamicImg().split(",");
        }
        if(strs.length>1){
            // More than four images use three columns and two to four use two: four images form a
            // 2x2 grid, while five fill three columns.
            gridView.setNumColumns(strs.length > 4 ? 3 : 2);
            zanView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            DragGridShowViewAdapter adapter=new DragGridShowViewAdapter(context, Arrays.asList(strs));
            adapter.setType(1);
            gridView.setAdapter(adapter);
        }
        else if(strs.length==1){
            gridView.setVisibility(View.GONE);
            zanView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(strs[0],imageView,ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            // A final copy of the array is needed because the click listener is an anonymous class
            // that captures it.
            final  String[] finalStrs = strs;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the single image opens the image browser, which needs the context to
                    // be an Activity.
                    GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, finalStrs[0],v);
                }
            });
        }
        else{
            gridView.setVisibility(View.GONE);
            zanView.setVisibility(View.GONE);
        }

    }
}
