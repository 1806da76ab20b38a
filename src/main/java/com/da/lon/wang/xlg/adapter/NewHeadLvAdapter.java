/*
 * Binds the products of one party entry into rows, each showing an image, a name, a list price and
 * the getSeal_price value. NewPartyLvAdapter builds one of these for every party row it binds and
 * sets it on that row's horizontal list. getView reuses a recycled row through the holder kept in
 * its tag, so new and recycled rows are filled by the same code.
 */
package com.da.lon.wang.xlg.adapter;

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
import com.da.lon.wang.xlg.bean.PartyFragmentBean;

import java.util.ArrayList;

public class NewHeadLvAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<PartyFragmentBean.PartyResult.PartyResultList.PartyResultProList> proDatas;
	HolderHead holder;
	private String id = null;

	public NewHeadLvAdapter(Context context,
			ArrayList<PartyFragmentBean.PartyResult.PartyResultList.PartyResultProList> proDatas) {
		super();
		this.context = context;
		this.proDatas = proDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null product list gives zero rows rather than an error.
		return proDatas == null ? 0 : proDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A recycled row already holds its holder in the tag. Only a new row inflates
			// list_item_lv_item and looks up its four views, once.
			if (convertView != null) {
				holder = (HolderHead) convertView.getTag();
			} else {
				holder = new HolderHead();
				convertView = inflater.inflate(R.layout.list_item_lv_item, null);
				holder.svImageView = (ImageView) convertView.findViewById(R.id.list_item_sv_img);
				holder.svNameTextView = (TextView) convertView.findViewById(R.id.list_item_sv_name);
				holder.svPriceTextView = (TextView) convertView.findViewById(R.id.list_item_sv_price);
				holder.svPriceSpeTextView = (TextView) convertView.findViewById(R.id.list_item_sv_pricespe);
				convertView.setTag(holder);
			}
			// The product's big image URL goes to MyApplication's Picasso loader with the fixed
			// arguments shown.
			MyApplication.loadImageByPicasso(context, proDatas.get(position).getBigimage(), null, holder.svImageView,
					150, 150, 1);
			holder.svNameTextView.setText(proDatas.get(position).getName());
			holder.svPriceTextView.setText("￥" + proDatas.get(position).getPrice());
			// setFlags replaces the paint's flags with strike-through, so the list price shows
			// crossed out next to the price on the following line.
			holder.svPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
			holder.svPriceSpeTextView.setText("￥" + proDatas.get(position).getSeal_price());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
