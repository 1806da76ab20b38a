/*
 * Lists money records, each row showing a name, a creation time and a signed amount colored by its
 * type.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.RecordEntry;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;

	private List<RecordEntry> moneyDetails = new ArrayList<RecordEntry>();
	private String monetType;

	/**
	 * The inflater is taken from the context once and serves every row.
	 */
	public RecordDetailAdapter(Context context, List<RecordEntry> entries) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The given list is kept as it is and replaces the empty default list.
		this.moneyDetails = entries;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated row and cached in the tag, and recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.record_detail_item_layout, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(moneyDetails.get(position).getName());
		holder.time.setText(moneyDetails.get(position).getCreateTime());
		// Only an exact "+" type takes the first color; every other type, such as "-", takes the
		// second.
		if (moneyDetails.get(position).getType().equals("+")) {
			holder.money.setTextColor(context.getResources().getColor(R.color.ff9594));
		} else {
			holder.money.setTextColor(context.getResources().getColor(R.color.translator_accept_green));
		}
		// The amount text is the type followed by the number; e.g. "+" and "20" give "+20".
		holder.money.setText(moneyDetails.get(position).getType() + moneyDetails.get(position).getNumber());
		return convertView;
	}

	public class ViewHolder {
		TextView name, time, money;
	}
}
