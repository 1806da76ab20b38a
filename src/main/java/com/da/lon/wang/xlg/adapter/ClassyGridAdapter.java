/*
 * Fills a grid of goods for a category screen; each cell shows an image loaded through
 * MyApplication and a name. It reuses convertView when one is given, but it looks up both child
 * views on every call. It stores its new Holder as the tag only when the cell has no tag yet.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ClassyTypeBean;

import java.util.ArrayList;

public class ClassyGridAdapter extends BaseAdapter
{

	ArrayList<ClassyTypeBean.ClassyGoods> goods;
	LayoutInflater inflater;
	Context context;

	public ClassyGridAdapter(ArrayList<ClassyTypeBean.ClassyGoods> goods, Context context)
	{
		this.goods = goods;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return goods != null ? goods.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return goods.get(position);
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
		// A recycled cell keeps its inflated layout; both child views are looked up again on each
		// call, so the Holder already in the tag is never read back.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.classy_type_grid_item, null);
		}
		holder.img = (ImageView) convertView.findViewById(R.id.classy_type_grid_img);
		holder.text = (TextView) convertView.findViewById(R.id.classy_type_grid_text);
		// The image is loaded only for a non-null entry within range; the name is set afterward
		// either way.
		if (position < goods.size() && goods.get(position) != null)
		{
			MyApplication.loadImageByPicasso(context, goods.get(position).getImgurl(), null, holder.img, 0, 0, 1);
		}
		holder.text.setText(goods.get(position).getName());
		if (convertView.getTag() == null)
		{
			convertView.setTag(holder);
		}
		return convertView;
	}

	class Holder
	{
		ImageView img;
		TextView text;
	}
}
