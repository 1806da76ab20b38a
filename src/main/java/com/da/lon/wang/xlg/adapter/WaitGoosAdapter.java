/*
 * Lists orders waiting to be taken, showing the first ordered product's name, quantity, weight and
 * image together with the order total, day, hours, delivery address and a head image. Each call
 * inflates a fresh row and looks up its views through ViewHolder.get. The grab button reports the
 * order and its position to the CustomListener with code 0.
 */
package com.da.lon.wang.xlg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.WaitGoods;
import com.da.lon.wang.xlg.util.CustomListener;
import com.da.lon.wang.xlg.util.ViewHolder;
import com.da.lon.wang.xlg.view.RoundImageView;

import java.util.List;

public class WaitGoosAdapter extends BaseAdapter {
	private List<WaitGoods> goods;
	private Activity context;
	private CustomListener listener;
	private LayoutInflater inflater;

	public WaitGoosAdapter(List<WaitGoods> goods, Activity context,
			CustomListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listener = listener;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods != null ? goods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goods != null && goods.size() > position ? goods.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// An out-of-range position returns the given view unchanged, without binding anything.
			if (goods == null || goods.size() <= position) {
				return convertView;
			}
			final WaitGoods good = goods.get(position);
			// A new row is inflated on every call, so convertView is never reused and no earlier
			// row state carries over.
			convertView = inflater.inflate(R.layout.ouka_seller_wait_listviewitem,
					null);
			TextView wrapTextName = ViewHolder.get(convertView, R.id.wait_name);// 名字
			TextView wrapTextNum = ViewHolder.get(convertView, R.id.wait_quantity);// 数量
			TextView weightView = ViewHolder.get(convertView, R.id.wait_weight);// 重量
			TextView wrapTextPrice = ViewHolder.get(convertView, R.id.wait_price);// 价格
			TextView wrapTextDay = ViewHolder.get(convertView, R.id.wait_day);// 抢单天
			TextView wrapTextHours = ViewHolder.get(convertView, R.id.wait_hours);// 抢单时间
			TextView wrapTextAddress = ViewHolder.get(convertView, R.id.wait_address);// 送货地址
			TextView wrapGrap = ViewHolder.get(convertView, R.id.m_grap);// 抢单按钮

			if (good != null) {
				// Product name, quantity, weight, image and order total are shown only when the
				// order has at least one product, and the first four come from that first product;
				// the total is set inside this check too.
				if (good.getOrder_product() != null
						&& good.getOrder_product().size() > 0) {
					wrapTextName.setText(good.getOrder_product().get(0).getProducts_name());
					wrapTextNum.setText(good.getOrder_product().get(0).getProducts_quantity());
					wrapTextPrice.setText(good.getOrders_total());

					// A weight such as 500g is shown as (500g); a null or empty weight hides the
					// view instead.
					if(good.getOrder_product().get(0).getWeight()!=null&&!good.getOrder_product().get(0).getWeight().equals("")) {
						weightView.setText("("+good.getOrder_product().get(0).getWeight()+")");
					} else {
						weightView.setVisibility(View.GONE);
					}
					ImageView imageView = ViewHolder
							.get(convertView, R.id.wait_image);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if (good.getOrder_product().get(0).getBigimage()!=null
								  &&!"".equals(good.getOrder_product().get(0).getBigimage())&&imageView!=null){
						MyApplication.loadImageByPicasso(context,good.getOrder_product().get(0).getBigimage(),null,imageView,0,0,0);
					}
				}
				wrapTextDay.setText(good.getDay());
				wrapTextHours.setText(good.getHours());
				wrapTextAddress.setText(good.getAddress());

				RoundImageView wrapPhoto = ViewHolder.get(convertView, R.id.wait_photo);// 头像
				if (wrapPhoto != null && good.getHead_log() != null&&!"".equals(good.getHead_log())) {
					// The head image is requested at 480 by 480, unlike the product image, which
					// passes 0 for both sizes.
					MyApplication.loadImageByPicasso(context,good.getHead_log(),null,wrapPhoto,480,480,0);
				}

				// The listener captures this row's order and position; with no listener, the tap
				// does nothing.
				wrapGrap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCustomListener(0, good, position);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
