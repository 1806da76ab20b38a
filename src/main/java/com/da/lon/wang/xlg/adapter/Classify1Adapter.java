/*
 * Shows filter rows for a search screen, one for each MSearchType entry. Each row pairs a group
 * name taken from getOther with a chosen value taken from getItem. Every getView call inflates a
 * fresh row and fills both of its text views from that entry.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.MSearchType;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.util.ViewHolder;

import java.util.List;

public class Classify1Adapter extends BaseAdapter
{
	private List<MSearchType> searchResultOthers;
	private LayoutInflater inflater;
	private Context context;
	private String otherNameString;
	private int clickPosition;

	public Classify1Adapter(List<MSearchType> searchResultOthers,
			Context context, String otherNameString, int clickPosition)
	{
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.clickPosition = clickPosition;
		if (otherNameString == null)
		{
			this.otherNameString = null;
		} else
		{
			this.otherNameString = otherNameString;
		}
		this.searchResultOthers = searchResultOthers;
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows, so getItem and getView are not reached for it.
		return searchResultOthers != null ? searchResultOthers.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{

		return searchResultOthers.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ResultSearchBean.ResultSearchListBean.SearchResultOther other = null;
		ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems items = null;
		other = searchResultOthers.get(position).getOther();
		items = searchResultOthers.get(position).getItem();
		// A new row is inflated on each call and convertView is replaced, so no text from a
		// previously shown row carries over.
		convertView = inflater.inflate(R.layout.ouka_classify1_titem, null);
		TextView otherTextView = (TextView) ViewHolder.get(convertView,
				R.id.ouka_classify1_itname);
		TextView idTextView = (TextView) ViewHolder.get(convertView,
				R.id.ouka_classify1_ititem);
		// With no group, the name view keeps the layout's default text.
		if (other != null)
		{
			otherTextView.setText(other.getName());
		}
		// When no value is chosen (getItem returned null), the row shows a fixed label instead of
		// an id; otherwise it shows the value's id string.
		if (items == null)
		{
			idTextView.setText("全部");
		} else
		{
			idTextView.setText(items.getId());
		}
		return convertView;
	}

}
