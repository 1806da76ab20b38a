/*
 * Supplies an expandable list in which each sift entry is a group and that entry's value list
 * gives its children. Group rows show the entry's zu text in upper case, and child rows show each
 * child's id. The count methods return zero for a null list, a null group or a null value list,
 * while getGroup and getChild index directly with no checks.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CountrySiftResultBean;

import java.util.ArrayList;

/**
 * 	筛选界面的   左边的     listView   hh
 * @ClassName: CountrySiftLeftAdapter  
 */
public class CountrySiftLeftAdapter extends BaseExpandableListAdapter {

	/**
	 * Group data; each entry's getValue() supplies its children. A null list shows as an empty
	 * list.
	 */
	ArrayList<CountrySiftResultBean.CountrySiftBean> datas;
	
	/**
	 * 	对象
	 */
	Context context;
	
	/**
	 * 	布局的
	 */
	LayoutInflater inflater;
	
	/**
	 * @Description: 初始化填充器, 和 上下文环境. . .
	 * @param @param datas
	 * @param @param context    设定文件
	 */
	public CountrySiftLeftAdapter(ArrayList<CountrySiftResultBean.CountrySiftBean> datas, Context context) {
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getGroupCount() {
		return datas != null ? datas.size() : 0 ;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return (datas != null && datas.get(groupPosition) != null && datas.get(groupPosition).getValue() != null) ? datas.get(groupPosition).getValue().size() : 0 ;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// No bounds check; callers must pass a position below getGroupCount().
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).getValue().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions. Child IDs therefore repeat across groups: child 1 of group 0
		// and child 1 of group 2 both return 1.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View itemView,
			ViewGroup parent) {
		// A fresh Holder is built on every call and the TextView is looked up again each time. The
		// tag is set only on a view's first use, so lookups never go through it.
		Holder holder = new Holder() ;
		if(itemView == null) {
			itemView = inflater.inflate(R.layout.country_sift_left_group_item, null) ;
		}
		holder.name = (TextView) itemView.findViewById(R.id.sift_group_name) ;
		// Positions past the end of the list leave the previous text in place instead of throwing.
		if(groupPosition< datas.size()) {
			holder.name.setText(datas.get(groupPosition).getZu().toUpperCase());
		}
		if(itemView.getTag() == null){
			itemView.setTag(holder) ;
		}
		return itemView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View itemView, ViewGroup parent) {
		Holder holder = new Holder() ;
		// Any failure while binding a child is printed, and the view is returned as it stands.
		try {
			if(itemView == null) {
				itemView = inflater.inflate(R.layout.country_sift_left_child_item, null) ;
			}
			holder.name = (TextView) itemView.findViewById(R.id.sift_child_name) ;
			if(groupPosition< datas.size() ) {
				// Text is set only when the child index is within the group's value list; a null
				// value list throws here and falls into the catch.
				if(groupPosition < datas.size() && childPosition < datas.get(groupPosition).getValue().size()){
					holder.name.setText((datas.get(groupPosition).getValue().get(childPosition)).getId());
				}
			}
			if(itemView.getTag() == null){
				itemView.setTag(holder) ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return itemView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class Holder {
		
		/**
		 * 	哈哈 组 的名字
		 */
		TextView name ;
		
	}
}
