/*
 * Lists the delivery options held by MyApplication, drawing each row as a text label whose
 * background shows whether that option is selected. The adapter reads the list once in its
 * constructor, while chooceState changes the select flags on the list it fetches from
 * MyApplication again. Rows show a new selection only after notifyDataSetChanged runs.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.DetailBean;

import java.util.ArrayList;

public class SendAddressAdapter extends BaseAdapter {

	Context context;
	/**
	 * Taken from MyApplication at construction. It may be null, which getCount treats as an empty
	 * list.
	 */
	ArrayList<DetailBean.FhName> fhnameList;
	LayoutInflater inflater;
	class ViewHolder{
		TextView send_address_tv;
	}
	
	public SendAddressAdapter(Context context){
		super();
		this.context=context;
		fhnameList=MyApplication.getInstance().getFhnamelist();
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return fhnameList!=null?fhnameList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return fhnameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call whatever convertView holds, so each returned view
		// carries its own new holder.
		convertView = inflater.inflate(R.layout.ocoffee_send_address_item, null);
		DetailBean.FhName item=fhnameList.get(position);
		holder.send_address_tv = (TextView) convertView.findViewById(R.id.send_address_name);
		
		holder.send_address_tv.setText(item.getSend_mothod());
		
		// The isSelect flag, set by chooceState, chooses between the selected and unselected radio
		// backgrounds.
		if(item.isSelect()){
			holder.send_address_tv.setBackgroundResource(R.drawable.detail_radio_select);
		}else{
			holder.send_address_tv.setBackgroundResource(R.drawable.detail_radio_unselect);
		}
		
		if(convertView.getTag()==null){
			convertView.setTag(holder);
		}
		
		return convertView;
	}
	
	
	/**
	 * Clears the select flag on every entry, then sets it only at index count, leaving one
	 * selection. An out-of-range count, such as 5 in a 3-item list, throws inside the try and is
	 * only logged, which leaves every entry cleared; a null list ends the same way.
	 */
	public void chooceState(int count){
		try {
			for(int i=0;MyApplication.getInstance().getFhnamelist()!=null&&i<MyApplication.getInstance().getFhnamelist().size();i++){
				MyApplication.getInstance().getFhnamelist().get(i).setSelect(false);
			}
			MyApplication.getInstance().getFhnamelist().get(count).setSelect(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
