/*
 * Fills three text views of a trial_record_item row from each TrialRecord: the creation time, the
 * status text and the reason.
 */
package com.galritra.activity.act.trial;

import android.content.Context;

import com.galritra.R;
import com.galritra.activity.act.trial.entity.TrialRecord;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;

import java.util.List;

public class TrialRecordAdapter extends BaseQuickAdapter<TrialRecord> {
    private Context context;
    public TrialRecordAdapter(List<TrialRecord> data, Context context) {
        super(R.layout.trial_record_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, TrialRecord item) {
        int position = holder.getLayoutPosition() -getHeaderViewsCount();
        // The values are shown as given, with no labels or formatting, unlike the time line in
        // TrialMyAdapter.
        holder.setText(R.id.trial_record_item_t_1, item.createTime)
                .setText(R.id.trial_record_item_t_2, item.showStatus)
                .setText(R.id.trial_record_item_t_3, item.reason);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation, e.g. 13dp at density 3 gives
     * 39.5, which becomes 39.
     */
    public static int dipToPx(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }
}
