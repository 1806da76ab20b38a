/*
 * Shows up to MaxCount image URLs (9 by default) as a read-only grid of thumbnails loaded through
 * Universal Image Loader, with the delete control hidden. The field type chooses between two item
 * layouts and applies only when a row is inflated. Tapping a thumbnail opens the helper's image
 * browser with the full URL list, the SparseArray of recorded thumbnail views, and the tapped
 * position. Inside a MyGridView, passes made while it is measuring return early, so only
 * layout-time binds record views and attach listeners.
 */
package com.galritra.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.SquareCenterRelativeLayout;
import com.galritra.widget.AsyncImageView;
import com.galritra.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DragGridShowViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Maps each position to its thumbnail ImageView and is filled only during non-measuring binds
	 * inside a MyGridView.
	 */
	private SparseArray<ImageView> imgViews;
	private List<String> images = new ArrayList<String>();
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();  
	private DisplayImageOptions options;
	private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private TreeSet mSeparatorsSet = new TreeSet();

	private int MaxCount = 9;
	private int type = 0;

	@Override
	public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }
	
	public List<String> getImages() {
		return images;
	}

	public DragGridShowViewAdapter(Context context, List<String> list) {
		this.context = context;
		images = list;
		inflater = LayoutInflater.from(this.context);
        options = ImageOptionsBuilder.getInstance().getNomalOptions();
        imgViews = new SparseArray<ImageView>();
	}

	/**
	 * 动态修改参数显示
	 * @param images
	 */
	public void setImages(List<String> images)
	{
		this.images = images;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count;
		// The row count is capped at MaxCount: 12 images with MaxCount 9 give 9 rows, and 4 images
		// give 4.
		if (images.size() < MaxCount)
		{
			count = images.size();
		} else
		{
			count = MaxCount;
		}
		return count;
	}

	public void setMaxCount(int count)
	{
		// No notifyDataSetChanged here, so a new cap takes effect only at the next getCount call.
		MaxCount = count;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are offset by one, so row 0 has id 1.
		return (long) (position + 1);
	}

	public class ViewHolder {
		AsyncImageView image;
		SquareCenterRelativeLayout firstLayout, lastLayout;
		ImageView delet;
	}

	/**
	 * This single holder field is overwritten on every getView call. The listeners below capture
	 * position, not the holder.
	 */
	private ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			// type is read only when a new row is inflated. A recycled view keeps the layout it
			// was created with even after setType changes.
			if (type != 0)//发布动态
			{

				view = inflater.inflate(R.layout.add_trend_item, null);
			} else
			{
				view = inflater.inflate(R.layout.add_product_item, null);
			}

			holder.image = (AsyncImageView) view.findViewById(R.id.env_image);
			holder.firstLayout = (SquareCenterRelativeLayout) view.findViewById(R.id.first_item);
			holder.lastLayout = (SquareCenterRelativeLayout) view.findViewById(R.id.last_item);
			holder.delet = (ImageView) view.findViewById(R.id.delet);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The same layout state is reapplied on every bind, so recycled rows never show the
		// first_item layout.
		holder.firstLayout.setVisibility(View.GONE);
		holder.lastLayout.setVisibility(View.VISIBLE);
		holder.lastLayout.setBackgroundResource(R.drawable.alp_bg);
	 	imageLoader.displayImage(images.get(position), holder.image, options);      
		// 将添加号设置为GONE,预览时由于不需要删除功能，该图标也设置为不可见
		holder.delet.setVisibility(View.GONE);
		
		// 测量过程中调用时直接返回，不记录图片视图也不设置点击事件
		if(parent instanceof MyGridView){
			if(((MyGridView) parent).isOnMeasure()){
				return view;
			}
			else{
				// append stores this position's thumbnail. A later bind at the same position
				// replaces the entry, so the browser gets the most recent view.
				imgViews.append(position, holder.image);
			}
		}
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalritraCenter.getInstance().helper.toBrowseViewpagerImageActivity(context, images, imgViews, position);
			}
		});
		
	 	holder.delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		return view;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
