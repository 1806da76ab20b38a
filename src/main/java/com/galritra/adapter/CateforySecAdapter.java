/*
 * Lists every category from the bundle, sorted by id, with a check box per row; each key is a
 * TypeID and its value the name. code is the selection: it starts with the ids whose names appear
 * in myCategory, and each row tap adds or removes that row's id. getcode() hands out this live
 * map.
 */
package com.galritra.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.galritra.R;

/**
 * All categories (the bundle maps each TypeID to its name) with a check box each; the names in
 * the given list start checked. getcode() holds the checked ids with their names.
 */
public class CateforySecAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Bundle bundle;
	private List<String> ids = new ArrayList<String>();
	/**
	 * Keeps the order in which ids were added: the initial ones in sorted order, and later taps
	 * after them.
	 */
	private Map<String, String> code = new LinkedHashMap<String, String>();

	public CateforySecAdapter(Context context, Bundle bundle, List<String> myCategory) {
		inflater = LayoutInflater.from(context);
		this.bundle = bundle;
		ids.addAll(bundle.keySet());
		// Numeric ids sort by value, so "2" comes before "10"; if either id is not a number, the
		// two compare as text.
		Collections.sort(ids, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				try {
					return Integer.valueOf(a).compareTo(Integer.valueOf(b));
				} catch (NumberFormatException e) {
					return a.compareTo(b);
				}
			}
		});
		for (String id : ids) {
			String name = bundle.getString(id);
			// Matching is by name, not id, so every id whose name is in the list starts checked; a
			// null list checks none.
			if (myCategory != null && name != null && myCategory.contains(name)) {
				code.put(id, name);
			}
		}
	}

	/**
	 * Returns the map itself, so the caller also sees taps made after the call.
	 */
	public Map<String, String> getcode() {
		return code;
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		return bundle.getString(ids.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused; the text, check state and listener below are set again on every call,
		// so a reused row shows its new id.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.categroy_sec_item, null);
		}
		final String id = ids.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.cat_name);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.cat_check);
		name.setText(bundle.getString(id));
		check.setChecked(code.containsKey(id));
		// The id and check box are captured per bind, so a tap toggles this row's current id and
		// redraws its box from the map.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (code.containsKey(id)) {
					code.remove(id);
				} else {
					code.put(id, bundle.getString(id));
				}
				check.setChecked(code.containsKey(id));
			}
		});
		return convertView;
	}
}
