/*
 * Shows a seller's orders, one row per WaitGoods, each with a nested product list from
 * OutGoodsSubAdapter. Orders whose status text is 待发货 (awaiting shipment) get a countdown to their
 * end time and the first button bar. Other orders show their waybill number and the second bar.
 * Each button and the tip image report back through CustomListener with a code from 1 to 5, the
 * order and its position, leaving the action to the caller.
 */
package com.da.lon.wang.xlg.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.WaitGoods;
import com.da.lon.wang.xlg.util.CustomListener;
import com.da.lon.wang.xlg.util.ViewHolder;
import com.da.lon.wang.xlg.view.MyListView;
import com.da.lon.wang.xlg.view.TimerTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OutGoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader loader;
	private CustomListener listener;
	private List<WaitGoods> goods;
	private Activity context;

	public OutGoodsAdapter(List<WaitGoods> list, Activity context,
			CustomListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.loader = ImageLoader.getInstance();
		this.context = context;
		this.listener = listener;
		this.goods = list;
	}

	@Override
	public int getCount() {
		return (goods != null ? goods.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: a new row is inflated on every call before the ViewHolder
		// lookups.
		View view  =  convertView;
		try {	
			final WaitGoods good = goods.get(position);
			view = inflater.inflate(
					R.layout.ouka_seller_out_listviewitem, null);
			final TextView m_tip_left = (TextView) ViewHolder.get(view,R.id.m_tip_left);
			final TimerTextView m_tip = (TimerTextView) ViewHolder.get(view, R.id.m_tip);
			final ImageView m_tip_img = (ImageView) ViewHolder.get(view, R.id.m_tip_img);
			final TextView m_status = (TextView) ViewHolder.get(view, R.id.m_status);
			final TextView m_address = (TextView) ViewHolder.get(view, R.id.m_address);
			LinearLayout m_layout1 = (LinearLayout) ViewHolder.get(view, R.id.m_layout1);
			LinearLayout m_layout2 = (LinearLayout) ViewHolder.get(view, R.id.m_layout2);
			MyListView m_listview = (MyListView) ViewHolder.get(view,R.id.m_listview);
			TextView m_bottom1_btn1 = (TextView) ViewHolder.get(view, R.id.m_bottom1_btn1);
			TextView m_bottom1_btn2 = (TextView) ViewHolder.get(view, R.id.m_bottom1_btn2);
			TextView m_bottom1_btn3 = (TextView) ViewHolder.get(view, R.id.m_bottom1_btn3);
			TextView m_bottom2_btn1 = (TextView) ViewHolder.get(view, R.id.m_bottom2_btn1);
			if ("待发货".equals(good.getOrders_status_n())){
				//待发货
				int[] times  =  getTime(good.getEndbtime());
				m_tip.setTimes(times);
				// With no time left the countdown is stopped instead of started.
				if (times[0] == 0 && times[1]  == 0 && times[2] == 0) {
                      m_tip.stopRun();
				}else {
					m_tip.beginRun();
				}
				m_tip_img.setVisibility(View.VISIBLE);
				m_layout1.setVisibility(View.VISIBLE);
				m_layout2.setVisibility(View.GONE);
				m_status.setTextColor(Color.parseColor("#a6c4a8"));
				// An applydelay of 0 hides the tip image again, so code 5 can't be reported for
				// that order.
				if (good.getApplydelay() == 0) {
					m_tip_img.setVisibility(View.GONE);
				}
			}else {
				// For orders not awaiting shipment the tip shows the waybill label, followed by
				// the number when there is one.
				String carrier = good.getTrade_number();
				if(carrier != null && !"".equals(carrier)){
					m_tip.setText("运单号："+carrier);//运单号
				}else {
					m_tip.setText("运单号：");
				}
				m_tip_left.setVisibility(View.GONE);
				m_tip_img.setVisibility(View.GONE);
				m_layout1.setVisibility(View.GONE);
				m_layout2.setVisibility(View.VISIBLE);
				m_status.setTextColor(Color.parseColor("#5E5E5E"));
			}
			m_status.setText(good.getOrders_status_n());
			m_address.setText(good.getAddress());
			OutGoodsSubAdapter adapter = new OutGoodsSubAdapter(good.getOrder_product(),good,context);
			m_listview.setAdapter(adapter);
			// Codes 1 to 3 come from the first bar, 4 from the second bar and 5 from the tip
			// image; each listener captures this row's order and position.
			m_bottom1_btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(1, good, position);
				}
			});
			m_bottom1_btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(2, good, position);
				}
			});
			m_bottom1_btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(3, good, position);
				}
			});
			m_bottom2_btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(4, good, position);
				}
			});
			m_tip_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomListener(5, good, position);
				}
			});
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * endTime is in epoch seconds and is compared with the current time in seconds. Example: 3725
	 * seconds left gives hours 1, minutes 2 and seconds 5, and hours are not capped at 24. An end
	 * time at or before now gives all zeros.
	 */
	private int[] getTime(long endTime){
		long nowTime = System.currentTimeMillis()/1000;
		long time = endTime - nowTime;
		int[] timelong = new int[3];
		if(time > 0){
			timelong[2] = (int)(time % 60);
			timelong[1] = (int)(time / 60 ) % 60;
			timelong[0] = (int)(time / 3600 );
		}else{
			timelong[0] = 0;
			timelong[1] = 0;
			timelong[2] = 0;
		}
		return timelong;
	}

}
