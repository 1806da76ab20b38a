/*
 * Shows saved search entries as single-text rows, using a holder kept in each row's tag so
 * recycled rows skip the view lookup.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.SearchData;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<SearchData> lstHistory;
	
	public SearchHistoryAdapter(Context mContext, List<SearchData> lstHistory) {
		super();
		this.mContext = mContext;
		this.lstHistory = lstHistory;
	}

	@Override
	public int getCount() {
		return lstHistory == null ? 0 : lstHistory.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a null list or for a position at or past the end; a
		// negative position still reaches get.
		return (lstHistory == null || lstHistory.size() <= position) ? null : lstHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position,  View convertView,  ViewGroup parent) {
		try {
			ViewHolder viewHolder = null;
			if(convertView != null){
				// A recycled row already carries its holder in its tag, which is set only when a
				// row is first inflated below.
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ocoffee_hot_search_item, parent, false);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			}
			SearchData data = lstHistory.get(position);
			viewHolder.tvContent.setText(data.getContent());
		} catch (Exception e) {
			// Failures are printed, and the row is returned unchanged or partly filled.
			e.printStackTrace();
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView tvContent;
	}

}
