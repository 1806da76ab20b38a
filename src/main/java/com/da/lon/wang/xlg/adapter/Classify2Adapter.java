/*
 * Lists the second level of search filters and switches between two data sets using a style
 * string. When the string is "1", rows come from the search categories and show their names;
 * otherwise rows come from the items of an "other" filter and show their ids. The constructor
 * replaces either null list with an empty one, so the chosen set counts zero rows instead of
 * failing.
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

public class Classify2Adapter extends BaseAdapter
{
	private List<ResultSearchBean.ResultSearchListBean.SearchResultCategory> searchResultCategories;
	private List<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems> searchResultOtherItems;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * "1" selects the category list; any other value, including null in getCount, selects the
	 * other-items list.
	 */
	private String styleString;

	public Classify2Adapter(
			List<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems> searchResultOtherItems,
			List<ResultSearchBean.ResultSearchListBean.SearchResultCategory> searchResultCategories,
			Context context, String styleString)
	{
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.styleString = styleString;
		if (searchResultOtherItems == null)
		{
			this.searchResultOtherItems = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems>();
		} else
		{
			this.searchResultOtherItems = searchResultOtherItems;
		}
		if (searchResultCategories == null)
		{
			this.searchResultCategories = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory>();
		} else
		{
			this.searchResultCategories = searchResultCategories;
		}
	}

	@Override
	public int getCount()
	{
		int length = 0;
		// Example: with 3 categories and 5 other items, style "1" gives 3 rows and style "2" gives
		// 5.
		if (styleString != null && "1".equals(styleString))
		{
			length = searchResultCategories != null ? searchResultCategories
					.size() : 0;
		} else
		{
			length = searchResultOtherItems != null ? searchResultOtherItems
					.size() : 0;
		}
		return length;
	}

	@Override
	public Object getItem(int position)
	{
		// Must pick the same list as getCount so that every position below the count is valid
		// here.
		if (styleString.equals("1"))
		{

			return searchResultCategories.get(position);
		} else
		{
			return searchResultOtherItems.get(position);
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Any exception while inflating or binding is printed, and whatever convertView holds at
		// that point is returned, so one bad item does not stop the list from drawing.
		try
		{
			convertView = inflater.inflate(R.layout.ouka_classify2_item, null);
			TextView otherTextView = (TextView) ViewHolder.get(convertView,
					R.id.ouka_classify2_itname);
			if (styleString.equals("1"))
			{
				otherTextView.setText(searchResultCategories.get(position)
						.getName());
			} else
			{
				otherTextView.setText(searchResultOtherItems.get(position)
						.getId());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

}
