/*
 * Lists the items of one order package for the nested list that OrderAdapter builds: name, price,
 * count, an optional discount note, model text and a photo. It reuses convertView when it is given
 * one and rebinds all the views on every call.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean.CheckValue;

import java.net.URLDecoder;
import java.util.ArrayList;

public class OrderItemAdapter extends BaseAdapter {



public OrderItemAdapter(Context context, ArrayList<CheckValue> value) {
		super();
		this.context = context;
		this.value = value;
		this.inflater = LayoutInflater.from(context);
	}


	private Context context = null;
private ArrayList<CheckValue> value;
private LayoutInflater inflater;

	public int getCount() {
		// A null list gives no rows.
		return (value != null ? value.size() : 0);
	}

	
	public Object getItem(int position) {
		return value.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

public View getView(int position, View convertView, ViewGroup parent) {
	try {	
		// A new holder is made on each call, but it is stored only on a view that has no tag yet.
		OrderItemHolder holder = new OrderItemHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_list_item_lv, null);
		}
		holder.discountTx = (TextView) convertView.findViewById(R.id.discountTx);
		holder.photoImageView = (ImageView) convertView
				.findViewById(R.id.ouka_order_photo);
		holder.nameTextView = (TextView) convertView
				.findViewById(R.id.ouka_order_name);
		holder.weightTextView = (TextView) convertView
				.findViewById(R.id.ouka_order_weight);
		holder.priceTextView = (TextView) convertView
				.findViewById(R.id.ouka_order_price);
		holder.countTextView = (TextView) convertView
				.findViewById(R.id.ouka_order_count);

	// Positions past the list end leave the row unbound.
	if (position < value.size()) {
		CheckValue item = value.get(position);
			holder.nameTextView.setText(item.getName());// 商品名称
			holder.priceTextView.setText(item.getPrice_strformat());
			// Count is shown after a multiplication sign, e.g. "×2".
			holder.countTextView.setText("×" + item.getCount());
			// The discount note is parsed as HTML and hidden when it is null or empty.
			if (!TextUtils.isEmpty(item.getZk_msg())) {
			    holder.discountTx.setVisibility(View.VISIBLE);
				holder.discountTx.setText(Html.fromHtml(item.getZk_msg()));
			}else{
				holder.discountTx.setVisibility(View.GONE);
			}
			if (item.getModel() != null) {
				// Model text is URL-decoded, so "+" becomes a space; a null model clears the field
				// so a reused row loses its old text.
				holder.weightTextView.setText(URLDecoder.decode(item.getModel()));
			}else {
				holder.weightTextView.setText("");
			}
			MyApplication.loadImageByPicasso(context, item.getImg(), null, holder.photoImageView, 0, 0, 1);

	}
	
	if(convertView.getTag()==null)
		convertView.setTag(holder);
} catch (Exception e) {
	// The partly filled row is still returned after the exception is printed.
	e.printStackTrace();
}
	return convertView;
}


}
