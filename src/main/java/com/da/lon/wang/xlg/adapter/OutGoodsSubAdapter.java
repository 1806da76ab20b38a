/*
 * Feeds an Android list with one row per detail line of a single order, pairing each detail with
 * fields read from the order itself. The constructor takes the detail list and the order together,
 * and getCount sizes the list from the details. getView fills a freshly inflated row from both and
 * hands the image to the application-wide loader.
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
import com.da.lon.wang.xlg.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists the detail lines of one waiting order; every row shows the order number and total from
 * the order beside one detail's name, quantity, weight and image.
 */
public class OutGoodsSubAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ImageLoader loader;
	private List<WaitGoods.WaitGoodsDetail> goods;
	private WaitGoods order;
	private Activity context;
	public OutGoodsSubAdapter(List<WaitGoods.WaitGoodsDetail> goods, WaitGoods order, Activity context){
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		this.context = context;
		// When goods is null, neither goods nor order is assigned, so both stay null, getCount
		// reports zero and the list shows no rows.
		if(goods == null){
			new WaitGoods();
		}else{
			this.goods = goods;
			this.order = order;
		}
	}
	
	@Override
	public int getCount() {
		return goods == null?0:goods.size();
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
		try {
			WaitGoods.WaitGoodsDetail goodsDetail = goods.get(position);
			// A new row is inflated on every call and convertView is not reused, so no view state
			// carries over from an earlier position.
			convertView = inflater.inflate(R.layout.ouka_seller_out_listviewitem_sub,null);
			TextView m_order_id = ViewHolder.get(convertView, R.id.m_order_id);
			TextView wait_name = ViewHolder.get(convertView, R.id.wait_name);
			TextView wait_quantity = ViewHolder.get(convertView, R.id.wait_quantity);
			TextView wait_weight = ViewHolder.get(convertView, R.id.wait_weight);
			TextView wait_price = ViewHolder.get(convertView, R.id.wait_price);
			ImageView wait_image = ViewHolder.get(convertView, R.id.wait_image);
			
			// The order number and total come from the order, so every row repeats the same values
			// for the order.
			m_order_id.setText("单号：" + order.getMerger_sn());
			wait_name.setText(goodsDetail.getProducts_name());
			wait_quantity.setText("×" + goodsDetail.getProducts_quantity());
			wait_price.setText("￥" + order.getOrders_total());
			wait_weight.setText(goodsDetail.getWeight());
			wait_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			MyApplication.loadImageByPicasso(context,goodsDetail.getBigimage(),null,wait_image,0,0,1);
		}catch (Exception e){
			// Any failure while filling the row, such as a position past the end, is printed. The
			// partly filled row is still returned, or the passed-in view if inflation never ran.
			e.printStackTrace();
		}

		return convertView;
	}

}
