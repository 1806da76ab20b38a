/*
 * Renders withdrawal detail records as a vertical timeline in a RecyclerView. Each row gets a
 * status label, a date, connector lines above and below, and a dot icon.
 */
package com.galritra.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.wallet.WithdrawDetail;

import java.util.List;

public class WithcrawAdapter extends BaseQuickAdapter<WithdrawDetail.InfolistDetailEntity> {
    private Context context;
    public WithcrawAdapter(List<WithdrawDetail.InfolistDetailEntity> data,Context context) {
        super(R.layout.channel_order_tread_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseHolder, WithdrawDetail.InfolistDetailEntity item) {
        // Subtracts the header rows so that position indexes the data list, matching the
        // getData().size() check below.
        int position = baseHolder.getLayoutPosition()-getHeaderViewsCount();
        if (item.status == 0) {
            String redStr = "[Under review] Withdrawal";
            SpannableString spannableString = new SpannableString(redStr);
            // The span ends before the closing bracket. For example, in "[Rejected] Withdrawal"
            // indexOf gives 9, so "[Rejected" is red and "]" is not. The color is an opaque ARGB
            // constant.
            spannableString.setSpan(new ForegroundColorSpan(0xffd33d3d), 0, redStr.indexOf("]"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseHolder.setText(R.id.channel_order_t_1, spannableString);
        }else if(item.status == 2)
        {
            String redStr = "[Rejected] Withdrawal";
            SpannableString spannableString = new SpannableString(redStr);
            spannableString.setSpan(new ForegroundColorSpan(0xffd33d3d),0,redStr.indexOf("]"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseHolder.setText(R.id.channel_order_t_1,spannableString);
        }else{
            // Any status other than 0 or 2 gets the plain label with no colored tag.
            baseHolder.setText(R.id.channel_order_t_1,"Withdrawal");
        }
        baseHolder.setText(R.id.channel_order_t_2,item.date);
        // The upper line is hidden on the first row and the lower one on the last. With 3 items,
        // row 0 shows only the lower line and row 2 only the upper.
        baseHolder.setVisible(R.id.channel_order_v_1,position!=0);
        baseHolder.setVisible(R.id.channel_order_v_2,position!=getData().size()-1);
        if(position==0){
            baseHolder.setImageResource(R.id.channel_order_i_1,R.drawable.icon_tread_red);
        }else{
            baseHolder.setImageResource(R.id.channel_order_i_1,R.drawable.icon_tread_gray);
        }
    }
}
