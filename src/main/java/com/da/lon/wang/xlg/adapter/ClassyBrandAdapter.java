/*
 * Builds a brand page as a vertical list of brand groups; each row holds a clickable header and a
 * GridView of brand logos backed by a new ClassyBrandItemAdapter. Tapping a header opens
 * CountrySiftingActivity with that group's name and id. Tapping a logo stores the brand name in a
 * preference under sattr_hr and opens ResultSearchActivity. Each grid's height is set explicitly
 * from measured items so the whole grid shows inside its list row, and both tap paths do nothing
 * while the network is unavailable.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.CountrySiftingActivity;
import com.da.lon.wang.xlg.activity.ResultSearchActivity;
import com.da.lon.wang.xlg.bean.BrandResultBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import java.util.ArrayList;

public class ClassyBrandAdapter extends BaseAdapter implements View.OnClickListener
{

	LayoutInflater inflater;
	ArrayList<BrandResultBean.BrandBean> datas;
	Context context;
	/**
	 * Reassigned for every row that has brands, so it refers only to the adapter of the most
	 * recently bound row.
	 */
	ClassyBrandItemAdapter adapter;

	public ClassyBrandAdapter(ArrayList<BrandResultBean.BrandBean> datas, Context context)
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
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final BrandTypeHolder holder = new BrandTypeHolder();
		try
		{
			// A fresh row is inflated on each call, so each grid gets its own adapter and its own
			// click listener.
			convertView = inflater.inflate(R.layout.classy_brand_item, null);
			holder.brand_type = (RelativeLayout) convertView
					.findViewById(R.id.brand_type);
			holder.brand_type_text = (TextView) convertView
					.findViewById(R.id.brand_type_text);
			holder.classy_brand_item_grid = (GridView) convertView
					.findViewById(R.id.classy_brand_item_grid);
			if (position < datas.size())
			{
				holder.brand_type.setOnClickListener(this);
				// The position goes into the header's tag so that the single shared onClick can
				// tell which group was tapped.
				holder.brand_type.setTag(position);
				holder.brand_type_text.setText(datas.get(position).getName());
				BrandResultBean.BrandBean bean = datas.get(position);
				if (bean.getBrand() != null)
				{
					adapter = new ClassyBrandItemAdapter(bean.getBrand(),
							context);
					holder.classy_brand_item_grid.setAdapter(adapter);
					// Must run after setAdapter, because the height is measured from the grid's
					// current adapter and nothing is measured without one.
					setListViewHeightBasedOnChildren(holder.classy_brand_item_grid);
					 holder.classy_brand_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
					 {
					
					 @Override
					 public void onItemClick(AdapterView<?> itemParent, View itemView,
					 int itemPosition, long itemId)
					 {
					 if(!MyApplication.isNetworkAvailable(context)){
					 return;
					 }
					 // itemPosition indexes the same brand list that backs the grid, so it names
					 // the tapped logo.
					 String cid=bean.getBrand().get(itemPosition).getName();
					 
					 Intent intent=new Intent(context, ResultSearchActivity.class);
						Bundle bundle=new Bundle();
						// The brand reaches the search screen only through this stored setting,
						// since the cid extra put next is null; the setting must therefore be
						// written before startActivity.
						PreferenceUtils.getInstance().SetSettingString("sattr_hr", "品牌_"+cid);
						bundle.putString("cid", null);
						
						intent.putExtras(bundle);
						context.startActivity(intent);
					 }
					 });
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
	 * Sums the height of one measured item per group of four and applies the total as the grid's
	 * height, with a margin on every side. Example: 10 brands measure positions 0, 4 and 8, so the
	 * height is the sum of those three item heights. The grid's layout params must be
	 * MarginLayoutParams, or the cast on the margin line fails.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
        	// pre-condition
        	return;
        }

        // one measured item per row of four
        int totalHeight = 0;
        for (int i = 0; i <listAdapter.getCount(); i=i+4) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height
                // regardless of the grid's width.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight(); 
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight ;
        ((ViewGroup.MarginLayoutParams) params).setMargins(7, 7, 7, 7); 
        listView.setLayoutParams(params);
}

	class BrandTypeHolder
	{
		RelativeLayout brand_type;
		TextView brand_type_text;
		GridView classy_brand_item_grid;
	}

	@Override
	public void onClick(View view)
	{
		if(!MyApplication.isNetworkAvailable(context)){
			return;
		}
		// The tag holds the position set in getView; it must be an Integer, or this cast fails.
		int tag = (Integer) view.getTag();
		Intent intent = new Intent(context, CountrySiftingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("name", datas.get(tag).getName());
		bundle.putString("cid", datas.get(tag).getId());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
