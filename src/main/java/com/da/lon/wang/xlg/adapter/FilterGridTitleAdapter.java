/*
 * Shows category names from the application-wide category list in a grid and lets the user pick at
 * most one of them. getView draws each name with a red highlight when its category is flagged as
 * selected. chooceState changes those flags, saves the chosen id under the "CID" preference key
 * and then redraws the grid. The selection therefore lives both in the shared list's flags and in
 * the stored preference.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import java.util.ArrayList;

public class FilterGridTitleAdapter extends BaseAdapter{

	private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist;
	private Context context;
	private LayoutInflater inflater;
	private boolean [] isChoose;

	public FilterGridTitleAdapter(Context context,ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist){
		this.context = context;
		// the shared category list is used, not the one passed in
		this.categorylist = MyApplication.getInstance().getCategorylist();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return categorylist != null ? categorylist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		FilterGridTitleHolder holder = new FilterGridTitleHolder();
		try {
			// A new row is inflated on every call and convertView is not reused, so the tag check
			// below always finds an empty tag and stores the holder.
			view = inflater.inflate(R.layout.ouka_filter_item_gv_item, null);
			ResultSearchBean.ResultSearchListBean.SearchResultCategory category = categorylist.get(position);

			holder.itemTextView = (TextView) view.findViewById(R.id.ouka_filter_gv_item_tv);
			holder.itemTextView.setText(category.getName());

			// Selected categories get red text on the check background, and all others get dark
			// grey text on the normal background.
			if (category.isSelect()) {
				holder.itemTextView.setBackgroundResource(R.drawable.ouka_filter_select_check);
				holder.itemTextView.setTextColor(Color.parseColor("#ff0000"));
			} else {
				holder.itemTextView.setBackgroundResource(R.drawable.ouka_filter_select_normal);
				holder.itemTextView.setTextColor(Color.parseColor("#333333"));
			}
			if (view.getTag() == null) {
				view.setTag(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * A single-select toggle. Tapping the selected entry clears it and stores an empty CID.
	 * Tapping any other entry clears every flag, selects that position and stores its id. The id
	 * is read from this adapter's list but the flags from the application's list, so the position
	 * must be valid in both.
	 */
	public void chooceState(int position) {
		try {
			String cid = categorylist.get(position).getId();
			if (MyApplication.getInstance().getCategorylist().get(position).isSelect()) {
				MyApplication.getInstance().getCategorylist().get(position).setSelect(false);
				PreferenceUtils.getInstance().SetSettingString("CID", "");
			} else {
				for (int i = 0; i < MyApplication.getInstance().getCategorylist().size(); i++) {
					MyApplication.getInstance().getCategorylist().get(i).setSelect(false);
				}
				MyApplication.getInstance().getCategorylist().get(position).setSelect(true);
				PreferenceUtils.getInstance().SetSettingString("CID", cid);
			}
			// Redraws the grid so that the highlight follows the new flags.
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
