/*
 * Lists category type names with one entry highlighted: the row at selectedItem is drawn red and
 * all others are drawn black. Callers change the highlight with setSelectedItem, and the new
 * colors appear once the list rebinds its rows. getItem returns the entry's name rather than the
 * bean.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ClassyTypeBean;

import java.util.ArrayList;

public class ClassyTypeTypeAdapter extends BaseAdapter
{

	Context context;
	ArrayList<ClassyTypeBean.ClassyType> datas;
	LayoutInflater inflater;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is called.
	 */
	int selectedItem = -1;

	public ClassyTypeTypeAdapter(ArrayList<ClassyTypeBean.ClassyType> datas, Context context)
	{
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position).getName();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = new Holder();
		try
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.classy_type_type_item, null);
			}
			holder.name = (TextView) convertView.findViewById(R.id.name);
			if (position < datas.size())
			{
				holder.name.setText(datas.get(position).getName());
				// Both colors are set explicitly because convertView may be a recycled row that
				// was red before.
				if (position == selectedItem)
				{
					holder.name.setTextColor(Color.RED);
				} else
				{
					holder.name.setTextColor(Color.BLACK);
				}
			}
			if (convertView.getTag() == null)
			{
				convertView.setTag(holder);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only records the index and does not refresh the list, so callers need notifyDataSetChanged
	 * or a similar call for the change to show.
	 */
	public void setSelectedItem(int selectedItem)
	{
		this.selectedItem = selectedItem;
	}

	class Holder
	{
		TextView name;
	}
}
