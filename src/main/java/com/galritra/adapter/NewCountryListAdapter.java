/*
 * Binds country rows from a list already sorted by name. A row's section is the upper-cased first
 * character of its country name, and the row shows that letter as a header when
 * getPositionForSection finds it is the first row of its section. Names that start with "#" drop
 * that mark on display but still fall under the '#' section.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.CountryPhone;

import java.util.List;

/**
 * Countries with their phone prefix, sorted by name; the first row of each letter shows the letter.
 */
public class NewCountryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CountryPhone> list;

	public NewCountryListAdapter(Context context, List<CountryPhone> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_country_list_item, null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.letter_text);
			holder.name = (TextView) convertView.findViewById(R.id.country_name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CountryPhone country = list.get(position);
		// For example, "Vietnam" gives 'V', 86.
		int section = getSectionForPosition(position);
		// A linear scan on every bind, so each bind costs up to the full list length.
		if (position == getPositionForSection(section)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(String.valueOf((char) section));
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		// Only a leading '#' is removed; the phone prefix is shown from Phone as it is.
		holder.name.setText(country.country.startsWith("#") ? country.country.substring(1) : country.country);
		holder.phone.setText(country.Phone);
		return convertView;
	}

	public int getSectionForPosition(int position) {
		// Needs a non-empty country name.
		return Character.toUpperCase(list.get(position).country.charAt(0));
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// The argument is upper-cased too, so 'v' and 'V' find the same row.
			if (getSectionForPosition(i) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
	}

	final class ViewHolder {
		TextView letter, name, phone;
	}
}
