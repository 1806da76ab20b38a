/*
 * Fills a grid of product cells from five parallel string lists: image URLs, names, special
 * prices, list prices and discount values. Entry i of each list belongs to cell i. The name list
 * alone sets the cell count, so the other four must be at least as long. When one is shorter,
 * getView throws, the exception is printed, and that cell keeps only what was set before the
 * failure.
 */
package com.da.lon.wang.xlg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.ViewHolder;

import java.util.List;

/**
 * 
 *  购物车为空时gridview 适配器
 * 
 */
public class NoneCartAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<String> priceList, pricespeList, zkList, imgList;
	private List<String> nameList; // 图标文字列表

	public NoneCartAdapter(Context context, List<String> imgList, List<String> nameList, List<String> priceList,
			List<String> pricespeList, List<String> zkList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.imgList = imgList;
		this.nameList = nameList;
		this.priceList = priceList;
		this.pricespeList = pricespeList;
		this.zkList = zkList;
	}

	@Override
	public int getCount() {
		// A null name list gives an empty grid.
		return nameList != null ? nameList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only the name is returned as the item; the other four values are reachable only through
		// their own lists.
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Every call inflates a fresh cell and ignores convertView, so nothing carries over
			// from an earlier position.
			convertView = inflater.inflate(R.layout.ouka_search_griditem, null);
			ImageView imgv = (ImageView) ViewHolder.get(convertView, R.id.search_grid_img);
			TextView nameTv = (TextView) ViewHolder.get(convertView, R.id.search_grid_name);
			TextView pricespeTv = (TextView) ViewHolder.get(convertView, R.id.search_grid_pricespe);
			TextView priceTv = (TextView) ViewHolder.get(convertView, R.id.search_grid_price);
			TextView zk_Tv = (TextView) ViewHolder.get(convertView, R.id.order_product_zkl_tv);
			imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			MyApplication.loadImageByPicasso(context, imgList.get(position), null, imgv, 0, 0, 0);
			nameTv.setText(nameList.get(position));
			pricespeTv.setText("￥" + pricespeList.get(position));
			priceTv.setText("￥" + priceList.get(position));
			// setFlags replaces the paint's flags with strike-through, so the list price shows
			// crossed out beside the special price.
			priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
			// The discount value gets the 折 suffix appended, so "8" shows as "8折".
			zk_Tv.setText(zkList.get(position) + "折");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
