/*
 * Lists Country entries as a flag image next to the country name. The flag's resource id comes
 * from the helper's lookup by name, and rows are reused through a ViewHolder kept in the view's
 * tag. getCount reports zero rows when the list is null.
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
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<Country> countryList = new ArrayList<Country>();
	
	public CountryListAdapter(Context context,List<Country> list){
		this.context=context;
		this.countryList=list;
		 inflater = (LayoutInflater.from(context));
	}
	
	@Override
	public int getCount() {
		if(countryList!=null){
			return countryList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the Country, so callers must read countryList
		// to get the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.country_choose_item, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.flag);
			holder.textView = (TextView)convertView.findViewById(R.id.txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		String countryName=countryList.get(position).country;
		// Converting to hex and parsing it back in base 16 gives the same value for a non-negative
		// id. A negative id turns into eight hex digits above Integer.MAX_VALUE, and parseInt
		// throws NumberFormatException.
		int id=Integer.parseInt(Integer.toHexString(GalritraCenter.getInstance().helper.getImage(countryName)), 16);
		holder.imageView.setImageResource(id);
		holder.textView.setText(countryList.get(position).country);
		return convertView;
	}
	
	public class ViewHolder{
		ImageView imageView;
		TextView textView;
	}
}
