/*
 * Binds trial products to rows of R.layout.trial_item in a BaseQuickAdapter list: name, price with
 * currency, remaining stock and main image. Tapping a row opens TrialProductlActivity for that
 * row's activity and passes the hall id given through setHallid.
 */
package com.galritra.activity.act.trial;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.ActDetail;
import com.galritra.activity.act.details.TrialProductlActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

public class TrialAdapter extends BaseQuickAdapter<ActDetail> {
    private Context context;
    private String hallid;

    public TrialAdapter(List<ActDetail> data, Context context) {
        super(R.layout.trial_item, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ActDetail data) {
        int position = helper.getLayoutPosition() - getHeaderViewsCount();

        // Price reads as currency, a space, then showSalePrice, for example "USD 9.9". Stock is
        // the localized stock label, a colon, then laveCount.
        helper.setText(R.id.trial_item_t_1, data.productName)
                .setText(R.id.trial_item_t_2, data.currency+" "+data.showSalePrice+"")
                .setText(R.id.trial_item_t_3, context.getString(R.string.stock) + ": " + data.laveCount);

        ImageView i = helper.getView(R.id.trial_item_i);
        ImageLoader.getInstance().displayImage(data.productMainImage, i, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrialProductlActivity.class);
                // activityID is joined to an empty string, so the extra is always a String. hallid
                // is null unless setHallid was called before the tap.
                intent.putExtra("activeId", "" + data.activityID);
                intent.putExtra("hallID", hallid);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Rounds to the nearest pixel: 10 dip at density 1.5 gives 15 + 0.5 = 15.5, which is truncated
     * to 15.
     */
    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
    public void setHallid(String hallid) {
        this.hallid = hallid;
    }
}
