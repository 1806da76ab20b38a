/*
 * ListView adapter that lists TransLanguage names and shows a check image on the row whose code
 * equals the language passed in at construction. The flag image is hidden on every row.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.language.TransLanguage;

import java.util.List;

public class TranslationLanguageAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<TransLanguage> lanList;
	String language;

	public TranslationLanguageAdapter(Context context, String language,
			List<TransLanguage> lanList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.language = language;
		this.lanList = lanList;
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
		return lanList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the boxed position, not the TransLanguage at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row view is reused, but its child views are looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.translation_language_layout, null);
		}
		TextView countryName = (TextView) convertView
				.findViewById(R.id.country_name);
		ImageView countryFlag = (ImageView) convertView
				.findViewById(R.id.country_flag);
		ImageView languageChoosed = (ImageView) convertView
				.findViewById(R.id.language_choosed);
		// INVISIBLE keeps the flag's space in the layout, so the names stay aligned.
		countryFlag.setVisibility(View.INVISIBLE);
		TransLanguage lang = lanList.get(position);
		countryName.setText(lang.getName());
		// The language must not be null, and the match is exact and case-sensitive. GONE removes
		// the check mark's space on rows that are not selected.
		if (language.equals(lang.getCode())) {
			languageChoosed.setVisibility(View.VISIBLE);
		} else {
			languageChoosed.setVisibility(View.GONE);
		}
		return convertView;
	}

}
