/*
 * Supplies the brand logo cells for one group's grid inside ClassyBrandAdapter. It inflates a
 * fresh cell on each call and loads each brand's image URL through MyApplication. The class is
 * package-private, so only this package can create it.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.BrandResultBean;

import java.util.ArrayList;

class ClassyBrandItemAdapter extends BaseAdapter
{

	LayoutInflater inflater;
	ArrayList<BrandResultBean.Brand> brand;
	Context context;

	public ClassyBrandItemAdapter(ArrayList<BrandResultBean.Brand> brand, Context context)
	{
		this.brand = brand;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public int getCount()
	{
		return brand != null ? brand.size() : 0;
	}

	public Object getItem(int position)
	{
		return brand.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = new Holder();
		try
		{
			convertView = inflater.inflate(R.layout.classy_brand_item_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.brand_item_img);
			if (position < brand.size())
			{
				String url = brand.get(position).getImgurl();
				// Null or empty URLs are skipped, leaving the cell's image as the layout defines
				// it.
				if (url != null && !"".equals(url))
				{
					MyApplication.loadImageByPicasso(context, url, null, holder.img, 0, 0, 1);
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

	class Holder
	{
		ImageView img;
	}
}
