/*
 * Binds a list of HomeItemContentBean entries into list rows, one row per bean, each showing an
 * image, a name, a list price and the getSeckill_price value. getCount sets the number of rows.
 * getView reuses a recycled row through the holder kept in its tag, so new and recycled rows are
 * filled by the same code.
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
import com.da.lon.wang.xlg.bean.HomeResultBean;

import java.util.ArrayList;

public class HomeSkillItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<HomeResultBean.HomeItemContentBean> proDatas;
	HolderSkillHead holder;
	private String id = null;

	public HomeSkillItemAdapter(Context context, ArrayList<HomeResultBean.HomeItemContentBean> proDatas) {
		super();
		this.context = context;
		this.proDatas = proDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows rather than an error.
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
			// A recycled row already carries its holder in the tag, set when the row was first
			// built. Only a new row inflates the layout and looks up its four views, once.
			if (convertView != null) {
				holder = (HolderSkillHead) convertView.getTag();
			} else {
				holder = new HolderSkillHead();
				convertView = inflater.inflate(R.layout.home_skille_list_item, null);
				holder.svImageView = (ImageView) convertView.findViewById(R.id.list_item_sv_img);
				holder.svNameTextView = (TextView) convertView.findViewById(R.id.list_item_sv_name);
				holder.svPriceTextView = (TextView) convertView.findViewById(R.id.list_item_sv_price);
				holder.svPriceSpeTextView = (TextView) convertView.findViewById(R.id.list_item_sv_pricespe);
				convertView.setTag(holder);
			}
			// The bean's big image URL is handed to MyApplication's Picasso loader with the fixed
			// size and mode arguments shown.
			MyApplication.loadImageByPicasso(context, proDatas.get(position).getBigimage(), null, holder.svImageView,
					150, 150, 1);
			holder.svNameTextView.setText(proDatas.get(position).getName());
			holder.svPriceTextView.setText("￥" + proDatas.get(position).getPrice());
			// setFlags replaces the paint's flags with strike-through, so the list price shows
			// crossed out beside the price set on the next line.
			holder.svPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
			holder.svPriceSpeTextView.setText("￥" + proDatas.get(position).getSeckill_price());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
