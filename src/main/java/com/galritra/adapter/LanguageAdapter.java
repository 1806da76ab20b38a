/*
 * Lists a fixed set of languages, with CODES and NAMES matched by index, and marks the row whose
 * code equals the currentLan given at construction. getItem returns the code rather than the
 * label.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;

/**
 * The languages that O2oLanguageActivity offers (Chinese, English, Vietnamese: its row 2 applies
 * language index 4, "vn"), the current one marked.
 */
public class LanguageAdapter extends BaseAdapter {
	/**
	 * Must keep the same length and order as NAMES. getCount uses CODES, so a shorter NAMES would
	 * fail in getView.
	 */
	private static final String[] CODES = {"zh", "en", "vn"};
	private static final int[] NAMES = {R.string.language_chinese, R.string.language_english,
			R.string.language_vietnamese};

	private final Context context;
	/**
	 * Fixed at construction, so a new choice only shows in a new adapter.
	 */
	private final String currentLan;

	public LanguageAdapter(Context context, String currentLan) {
		this.context = context;
		this.currentLan = currentLan;
	}

	@Override
	public int getCount() {
		return CODES.length;
	}

	@Override
	public String getItem(int position) {
		return CODES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
		}
		((TextView) convertView.findViewById(R.id.language_name)).setText(NAMES[position]);
		convertView.findViewById(R.id.language_check)
				.setVisibility(CODES[position].equals(currentLan) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
