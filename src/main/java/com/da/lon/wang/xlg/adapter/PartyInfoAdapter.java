/*
 * Shows party products in a list, each row with an image, a name, a sale price, a struck-through
 * regular price and, when zkl is positive, a discount badge. getView reuses a recycled row when it
 * is given one and fills it straight from the list at that position.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.PartyInfoResultBean;

import java.util.ArrayList;

public class PartyInfoAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<PartyInfoResultBean.PartyProduct> list;
	private Context context;
	public PartyInfoAdapter( Context context,ArrayList<PartyInfoResultBean.PartyProduct> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.party_info_item, null);
			}
			// A new Holder is built and its views are looked up on every call, whether or not the
			// row was recycled. The tag is written only the first time, so a recycled row keeps
			// its original Holder.
			Holder holder = new Holder();
			
			holder.search_grid_img = (ImageView) convertView.findViewById(R.id.search_grid_img);
			holder.search_grid_name = (TextView) convertView.findViewById(R.id.search_grid_name);
			holder.search_grid_pricespe = (TextView) convertView.findViewById(R.id.search_grid_pricespe);
			holder.xiadan_ll = (LinearLayout) convertView.findViewById(R.id.xiadan_ll);
			holder.search_grid_price = (TextView) convertView.findViewById(R.id.search_grid_price);
			holder.look_tv = (TextView) convertView.findViewById(R.id.look_tv);
			
			// When the position has no usable entry, nothing is rebound, so a recycled row keeps
			// showing its previous product.
			if(position < list.size() && list.get(position) != null){
				MyApplication.loadImageByPicasso(context,list.get(position).getBigimage(),null,holder.search_grid_img,200,200,0);
				// Only a positive zkl shows the discount badge. xiadan_ll is shown for it and
				// hidden otherwise.
				if (list.get(position).getZkl()>0){
					holder.xiadan_ll.setVisibility(View.VISIBLE);
					holder.look_tv.setText(list.get(position).getZkl()+"折");
				}else {
					holder.xiadan_ll.setVisibility(View.GONE);
				}
				holder.search_grid_name.setText(list.get(position).getName());
				// The ￥ prefix is added here: seal_price fills the main price view and price fills
				// the struck-through view.
				holder.search_grid_pricespe.setText("￥"+list.get(position).getSeal_price());
				holder.search_grid_price.setText("￥"+list.get(position).getPrice());
				//设置删除线
				holder.search_grid_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			}
			
			
			if(convertView.getTag() == null){
				convertView.setTag(holder);
			}
			
		  } catch (Exception e) {
			// Any exception is printed, and the row is returned as far as it was filled.
			e.printStackTrace();
		  }
		return convertView;
	}
	
	
	
	/**
	 * Plain bag for the row's views; getView creates a new one on each call.
	 */
	class Holder{
		ImageView search_grid_img;
		TextView search_grid_name;
		TextView search_grid_pricespe;
		LinearLayout xiadan_ll;
		TextView look_tv;
		TextView search_grid_price;

	}

}
