/*
 * Binds InviteMoneyState records to invitation_record_item rows showing the year-month, the
 * hour-minute, the user name, and an amount whose icon and sign follow IncomeType.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.entity.InviteMoneyState;

import java.util.List;

/**
 * 我的邀请记录适配器
 */
public class MyInvitationRecordAdapter extends SolidRVBaseAdapter<InviteMoneyState>{
    private Context context;

    public MyInvitationRecordAdapter(Context mContext, List<InviteMoneyState> mDatas) {
        super(mContext, mDatas);
        this.context = mContext;
    }

    @Override
    public SolidRVBaseAdapter<InviteMoneyState>.SolidCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(super.mContext).inflate(getItemLayoutID(viewType),null,false);
        return new SolidCommonViewHolder(root);
    }

    @Override
    protected void onBindDataToView(SolidRVBaseAdapter<InviteMoneyState>.SolidCommonViewHolder holder, InviteMoneyState t) {
       holder.setText(R.id.invitation_record_mon,t.TimeYearMonth);
        holder.setText(R.id.invitation_record_time,t.TimeHourMinites);
        ImageView imgstate = (ImageView) holder.getView(R.id.invitation_record_img);
        // IncomeType 1 shows the income icon and a "+" prefix, 2 the spending icon and "-", and 3
        // the flat icon with no sign; e.g. type 2 with Myoney "5" shows "-5". Any other type
        // leaves the icon and amount a recycled holder already had.
        if(t.IncomeType==1){
            imgstate.setImageResource(R.drawable.income_icon);
        }else if(t.IncomeType==2){
            imgstate.setImageResource(R.drawable.spending_icon);
        }else if(t.IncomeType==3){
            imgstate.setImageResource(R.drawable.flat_icon);
        }
        if(t.IncomeType==1){
            holder.setText(R.id.invitation_record_num, "+" + t.Myoney);
        }else if(t.IncomeType==2){
            holder.setText(R.id.invitation_record_num, "-" + t.Myoney);
        }else if(t.IncomeType==3){
            holder.setText(R.id.invitation_record_num,t.Myoney);
        }
        holder.setText(R.id.invitation_record_user,t.UserName);
    }

    /**
     * Every viewType uses this one layout.
     */
    @Override
    public int getItemLayoutID(int viewType) {
        return R.layout.invitation_record_item;
    }
}
