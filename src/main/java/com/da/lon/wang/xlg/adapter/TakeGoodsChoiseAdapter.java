/*
 * Lists pickup points, each showing its address, shop name, distance and a grid of product images,
 * along with take and locate buttons. getView builds a nested MyGridAdapter for each row, then
 * resizes the grid so all its images show inside the outer list. The row buttons carry their
 * position as a tag and route clicks through this adapter's onClick to the supplied CallBack,
 * which can read the tag to find the row. getView reads the coordinates array to decide whether a
 * distance can be shown.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.OrderInfoResultBean;
import com.da.lon.wang.xlg.bean.OrderInfoResultBean.Str_result;

import java.util.ArrayList;

public class TakeGoodsChoiseAdapter extends BaseAdapter implements View.OnClickListener {
	LayoutInflater inflater;
	Context context;
	CallBack myCallBack;
	double[] coordinates;
	public TakeGoodsChoiseAdapter(Context context,ArrayList<Str_result> datas,double[] coordinates,CallBack myCallBack)
	{
		this.context=context;
		this.datas=datas;
		this.inflater=LayoutInflater.from(context);
		this.myCallBack=myCallBack;
		this.coordinates=coordinates;
	}
	ArrayList<Str_result> datas;
	@Override
	public int getCount() {
		return  datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas!=null&&datas.size()>position?datas.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		try{
			Holder holder=new Holder();
			if(convertView==null)
			{
				convertView=inflater.inflate(R.layout.choise_take_tiem, null);
			}
			holder.choise_address=(TextView) convertView.findViewById(R.id.choise_address);
			holder.choise_dist=(TextView) convertView.findViewById(R.id.choise_dist);
			holder.choise_take=(Button) convertView.findViewById(R.id.choise_take);
			// The row position is stored as the button's tag so the callback can tell which pickup
			// point was chosen; choise_location below gets the same tag.
			holder.choise_take.setTag(position);
			holder.choise_shop_name=(TextView) convertView.findViewById(R.id.choise_shop_name);
			holder.choise_location=(Button) convertView.findViewById(R.id.choise_location);
			holder.choise_location.setTag(position);
			holder.choise_images=(GridView) convertView.findViewById(R.id.choise_images);

			if(position<datas.size()&&datas.get(position)!=null&&datas.get(position).getValue()!=null)
			{
				// gridAdapter is replaced for each row, so the field only holds the grid adapter
				// of the most recently bound row.
				gridAdapter=new MyGridAdapter(datas.get(position).getValue(), context);
				holder.choise_images.setAdapter(gridAdapter);
				setListViewHeightBasedOnChildren(holder.choise_images);
				gridAdapter.notifyDataSetChanged();
				Str_result str_result=datas.get(position);
				holder.choise_address.setText(str_result.getAddress());
				// The distance arrives as a string in metres and defaults to 0 when absent.
				int dist=Integer.parseInt(str_result.getDistance()!=null?str_result.getDistance():"0");
				// Both coordinates at zero are treated as no location fix, so the failure text
				// replaces the distance.
				if(coordinates[0]==0&&coordinates[1]==0)
				{
					holder.choise_dist.setText("定位失败");
				}else {
					if(dist<1000)
					{
						holder.choise_dist.setText("距离"+dist+"米");
					}else {
						// Integer division truncates the kilometres, so 2500 becomes 距离2千米.
						holder.choise_dist.setText("距离"+dist/1000+"千米");
					}
				}
				holder.choise_shop_name.setText(str_result.getName());
				holder.choise_take.setOnClickListener(this);
				holder.choise_location.setOnClickListener(this);;
			}
			if(convertView.getTag()==null)
				convertView.setTag(holder);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Sets the grid height to the sum of one item's measured width for each group of four items
	 * from index 0, treating each row as square and four items wide; for example, 6 images sample
	 * indexes 0 and 4, giving two rows. It also applies 7px margins, which needs the grid's layout
	 * params to be MarginLayoutParams or the cast throws.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {

		// 获取listview的adapter

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			return;

		}

		int totalHeight = 0;
		for (int i = 0; listAdapter != null && i < listAdapter.getCount(); i+=4) {
			// listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);

			// 计算子项View 的宽高

			listItem.measure(0, 0);

			// 每行取一个子项，以其宽度累加高度

			totalHeight += listItem.getMeasuredWidth();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight;


		// params.height最后得到整个ListView完整显示需要的高度

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;

		lp.setMargins(7,7, 7, 7);

		listView.setLayoutParams(params);


	}
	MyGridAdapter gridAdapter;
	class MyGridAdapter extends BaseAdapter
	{
		LayoutInflater inflater;
		Context context;
		ArrayList<OrderInfoResultBean.Value> datas;
		public MyGridAdapter(ArrayList<OrderInfoResultBean.Value> datas,Context context)
		{
			this.datas=datas;
			this.context=context;
			this.inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return  datas==null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas!=null&&datas.size()>position?datas.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			try{
				GridHolder holder=new GridHolder();
				if(convertView==null)
				{
					convertView=inflater.inflate(R.layout.choise_grid_item, null);
				}
				holder.img=(ImageView) convertView.findViewById(R.id.choise_image);
				// Each grid image is fixed at 160 by 160 pixels.
				holder.img.setLayoutParams(new LinearLayout.LayoutParams(160,160));
				if(position>=0&&datas!=null&&position<datas.size()&&datas.get(position).getBigimage()!=null&&!"".equals(datas.get(position).getBigimage()))
				{
					MyApplication.loadImageByPicasso(context,datas.get(position).getBigimage(),null,holder.img,0,0,1);
				}
				if(convertView.getTag()==null)
					convertView.setTag(holder);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
	public interface CallBack
	{
		public void click(View v);
		
	}

	/**
	 * Both buttons forward the same view to the callback, which must tell them apart by id; any
	 * other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id)
		{
		case R.id.choise_location:
			myCallBack.click(v);
			break;
		case R.id.choise_take:
			myCallBack.click(v);
			break;
		}
	}

}
