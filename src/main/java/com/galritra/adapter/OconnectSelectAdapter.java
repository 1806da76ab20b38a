/*
 * Fills a list of earlier search terms. Each row is the inflated oconnect_select_item layout with
 * the entity's title in its select_history_text view, and rows handed back by the list are reused.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.oconnect.OconnectEntity;

import java.util.List;

/**
 * The search history: one row per earlier search term (the entity's title).
 */
public class OconnectSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied. The count and the rows follow this list, so changes to it
	 * show after notifyDataSetChanged.
	 */
	private List<OconnectEntity> list;

	public OconnectSelectAdapter(Context context, List<OconnectEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.oconnect_select_item, null);
		}
		((TextView) convertView.findViewById(R.id.select_history_text)).setText(list.get(position).getOconnect_Title());
		return convertView;
	}
}
