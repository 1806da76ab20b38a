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
		// A null list gives an empty adapter instead of throwing.
		if(countryList!=null){
			return countryList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the Country; callers must index countryList themselves.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null; 
		if(arg1==null){
			holder = new ViewHolder();
			arg1 = inflater.inflate(R.layout.country_choose_item, null);
			holder.imageView = (ImageView)arg1.findViewById(R.id.flag);
			holder.textView = (TextView)arg1.findViewById(R.id.txt);
			arg1.setTag(holder);
		}else{
			holder = (ViewHolder)arg1.getTag();
		}
		String countryName=countryList.get(arg0).country;
		// Turning the int to hex and parsing it back as base 16 yields the same value, so id
		// equals the helper's result.
		int id=Integer.parseInt(Integer.toHexString(GalritraCenter.getInstance().helper.getImage(countryName)), 16);
		holder.imageView.setImageResource(id);
		holder.textView.setText(countryList.get(arg0).country);
		return arg1;
	}
	
	public class ViewHolder{
		ImageView imageView;
		TextView textView;
	}
}
