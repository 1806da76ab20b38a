/*
 * Shows each CountryPhone as one text row made of its country and Phone fields, reusing rows
 * through a ViewHolder kept in the view's tag. The constructor replaces the default empty list
 * with the argument, so passing null makes getCount throw.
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

import java.util.ArrayList;
import java.util.List;

public class CounrtyPhoneListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	
	private List<CountryPhone> countryPhoneList = new ArrayList<CountryPhone>();
	public CounrtyPhoneListAdapter(Context context,List<CountryPhone> list){
		this.context=context;
		this.countryPhoneList=list;
		inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return countryPhoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return countryPhoneList.get(position);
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
			convertView = inflater.inflate(R.layout.country_phone_list_item, null);
			holder.tv = (TextView)convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A country of "France" with Phone "33" gives the text "France   ( 33 )", with three
		// spaces before the bracket.
		String text = countryPhoneList.get(position).country + "   ( "+countryPhoneList.get(position).Phone + " )"; 
		holder.tv.setText(text);
		return convertView;
	}

	public class ViewHolder{
		public TextView tv;
	}
}
