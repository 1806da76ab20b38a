/*
 * Binds each TrialProductRecord to a trial_my_item row: product name, application time after a
 * localized label, status text, and the product image loaded through the shared image loader.
 */
package com.galritra.activity.act.trial;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.trial.entity.TrialProductRecord;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

public class TrialMyAdapter extends BaseQuickAdapter<TrialProductRecord> {
    /**
     * Supplies the label string used for the time line in convert.
     */
    private Context context;
    public TrialMyAdapter(List<TrialProductRecord> data, Context context) {
        super(R.layout.trial_my_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, TrialProductRecord item) {
        int position = holder.getLayoutPosition() -getHeaderViewsCount();
        holder.setText(R.id.trial_item_t_1, item.productName)
                .setText(R.id.trial_item_t_2, context.getString(R.string.time_apply) + ": " + item.createTime)
                .setText(R.id.trial_item_t_3, item.showStatus);

        ImageView iv = (ImageView) holder.getView(R.id.trial_item_i);
        ImageLoader.getInstance().displayImage(item.productImg, iv, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
    }

    /**
     * Converts dp to whole pixels: dp times density plus 0.5, truncated, e.g. 10dp at density 1.5
     * gives 15.5, which becomes 15.
     */
    public static int dipToPx(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }
}
