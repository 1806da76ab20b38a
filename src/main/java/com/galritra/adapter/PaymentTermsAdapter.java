/*
 * Binds payment methods as a single-choice list of radio rows and remembers the code of the chosen
 * one. A map from row position, as a string, to checked state is shared by every bind, and row 0
 * is forced checked until the user taps a row. A tap clears the map, marks the tapped position and
 * calls notifyDataSetChanged, so all rows rebind from the map and the checked row's bind stores
 * its code for payCode().
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.payment.PaymentEntity;
import com.galritra.util.ImageOptionsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PaymentTermsAdapter extends VelocityQuickAdapter<PaymentEntity> {

	private double orderMoney;
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private String paycode;
	/**
	 * Stays true until the first tap; while it is true, each bind re-marks row 0 as checked.
	 */
	private boolean isFirst = true;
	private Context mContext;

	public PaymentTermsAdapter(Context context,List<PaymentEntity> list,double orderMoney) {
		super(context, R.layout.payment_terms_item, list);
		this.orderMoney = orderMoney;
		this.mContext = context;
	}

	/**
	 * Returns the code captured while binding the checked row, so it is null until some checked
	 * row has been bound.
	 */
	public String payCode(){
		return paycode;
	}

	@Override
	public <T> void convert(final VelocityBaseAdapter.ViewHolder holder, T t,final int position) {
		final PaymentEntity entity = (PaymentEntity) t;

		final RadioButton spe_num_rb = (RadioButton) holder.findViewById(R.id.spe_num_rb);

		RelativeLayout layout_specification_num = (RelativeLayout) holder.findViewById(R.id.payment_terms_lay);
		
		layout_specification_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFirst = false;
				spe_num_rb.setChecked(true);
				Set<String> set = states.keySet();
				// Clears every row, so after the tap only the tapped position holds true.
				for (String key : set) {
					states.put(key, false);
				}
				states.put(String.valueOf(position), spe_num_rb.isChecked());
				notifyDataSetChanged();
			}
		});
		
		// Written before this row's state is read, so row 0 binds checked on the very first pass.
		if(isFirst){
			states.put("0", true);
		}

		Object checked = states.get(String.valueOf(position));

		// A position that was never stored, or was stored false, is written back as false, so
		// every bound row has an entry that a later tap can clear.
		if(checked != null && states.get(String.valueOf(position))){
			checked = true;
		}else{
			states.put(String.valueOf(position), false);
			checked = false;
		}
		
		spe_num_rb.setChecked((Boolean) checked);
		
		if(spe_num_rb.isChecked()){
			paycode = entity.code;
		}
		
		ImageView logo = (ImageView) holder.findViewById(R.id.payment_card_img);
		ImageLoader.getInstance().displayImage(entity.imgUrl, logo, ImageOptionsBuilder.getInstance().getNomalOptions());
		
		TextView payment_name = (TextView) holder.findViewById(R.id.payment_card_tv);
		
		TextView spe_num_rb_tv = (TextView) holder.findViewById(R.id.spe_num_rb_tv);
		spe_num_rb_tv.setVisibility(View.GONE);
		
		payment_name.setTextColor(mContext.getResources().getColor(R.color.order_title_color));
		payment_name.setText(entity.name);
		
		layout_specification_num.setBackgroundResource(R.color.white);
	}

}
