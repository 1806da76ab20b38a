/*
 * Binds MoneyDetail records to rows showing the deal name, date, a coloured signed amount and a
 * balance formatted to two decimals, with the views cached in a ViewHolder.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.MoneyDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MoneyDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MoneyDetail> moneyDetails = new ArrayList<MoneyDetail>();
   public  MoneyDetailAdapter(Context context, List<MoneyDetail> moneyDetails) {
		super();
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.moneyDetails=moneyDetails;
	}
	@Override
	public int getCount() {
		return moneyDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return moneyDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    /**
     * Set again on every bind before it is used, so no value carries over between rows.
     */
    private  String monetType;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.money_detail_item_layout, null);
			holder=new ViewHolder();
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.time=(TextView)convertView.findViewById(R.id.time);
			holder.money=(TextView)convertView.findViewById(R.id.money);
			holder.lastmoney=(TextView)convertView.findViewById(R.id.lastmoney);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.time.setText(moneyDetails.get(position).getDealsDate());
		holder.name.setText(moneyDetails.get(position).getDealsName());
		// Any CurrencyType other than "USD", null included, shows "¥".
		if(("USD").equals(moneyDetails.get(position).CurrencyType)){
			monetType=("$");
		}else{
			monetType=("¥");
		}
		// An OutorIn of "+" colours the amount back_red; every other value uses
		// chat_main_unread_text.
		if(("+").equals(moneyDetails.get(position).OutorIn)){
		    holder.money.setTextColor(context.getResources().getColor(R.color.back_red));
		}else{
		    holder.money.setTextColor(context.getResources().getColor(R.color.chat_main_unread_text));
		}
		// The amount joins the sign, the symbol and DealsNumber without formatting, e.g. "+$12.5".
		holder.money.setText(moneyDetails.get(position).getOutorIn()+monetType+moneyDetails.get(position).getDealsNumber());
	    DecimalFormat df = new DecimalFormat("0.00");
		// The balance is parsed as a double and shown with two decimals, e.g. "12.5" becomes
		// "$12.50"; a null or non-numeric balance throws.
		holder.lastmoney.setText(monetType+df.format(Double.parseDouble(moneyDetails.get(position).getBalance())));
		return convertView;
	}
	public  class ViewHolder{
		
		/** 交易类型 提现*/
		TextView name;
		/**交易时间*/
		TextView time;
		/**交易金额*/
		TextView money;
	
		/**交易后金额*/
		TextView lastmoney;
	}
	
}
