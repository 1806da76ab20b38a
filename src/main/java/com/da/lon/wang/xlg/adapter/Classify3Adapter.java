/*
 * Lists the third level of search filters, one text row per category item, showing the item's
 * name. The constructor swaps a null list for an empty one. getView inflates a fresh row on each
 * call and prints and swallows any exception so that a row is still returned.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Classify3Adapter extends BaseAdapter
{
	private List<ResultSearchBean.ResultSearchListBean.SearchResultCategory.SearchResultCategoryItems> searchResultCategoryItems;
	private LayoutInflater inflater;
	private Context context;

	public Classify3Adapter(
			List<ResultSearchBean.ResultSearchListBean.SearchResultCategory.SearchResultCategoryItems> searchResultCategoryItems,
			Context context)
	{
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		// With the empty replacement, getCount returns zero and no position reaches the list, so a
		// null list is never dereferenced.
		if (searchResultCategoryItems == null)
		{
			this.searchResultCategoryItems = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory.SearchResultCategoryItems>();
		} else
		{
			this.searchResultCategoryItems = searchResultCategoryItems;
		}
	}

	@Override
	public int getCount()
	{
		return searchResultCategoryItems != null ? searchResultCategoryItems
				.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{

		return searchResultCategoryItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			// convertView is ignored and replaced, so a recycled row is never reused here.
			convertView = inflater.inflate(R.layout.ouka_classify3_item, null);
			TextView otherTextView = (TextView) ViewHolder.get(convertView,
					R.id.ouka_classify3_itname);
			otherTextView.setText(searchResultCategoryItems.get(position)
					.getName());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

}
