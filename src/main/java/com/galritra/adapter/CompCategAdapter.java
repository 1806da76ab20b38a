/*
 * Each row shows one category group, a list of Category objects. The header image and name come
 * from the group's first element. The whole group is handed to a DynamicLoadingLayout through a
 * new UserInfoDynameAdapter on every bind.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.entity.Category;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;

import java.util.List;

public class CompCategAdapter extends BaseAdapter {
  
	private List<List<Category>> categorySpArray;

	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ViewHolder holder;
	
	public CompCategAdapter(Context context, List<List<Category>> categories) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		categorySpArray = categories;
	}

	/**
	 * A null list of groups counts as empty.
	 */
	@Override
	public int getCount() {
		return categorySpArray == null ? 0 : categorySpArray.size();
	}

	@Override
	public List<Category> getItem(int position) {
		return categorySpArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comp_categroy_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every group must hold at least one Category, since the image URL and ParentName are read
		// from element 0.
		imageLoader.displayImage(getItem(position).get(0).CategoryImg, holder.ctgImageView, ImageOptionsBuilder.getInstance().getProductOptions(), 
				   new ImageAnimationListener(mContext));
		holder.ctgTextView.setText(getItem(position).get(0).ParentName);
		// A fresh child adapter is built on each bind, so a recycled row shows the entries of the
		// group now at this position, with 15 and 30 as divider width and height.
		holder.loadingLayout.setAdapter(new UserInfoDynameAdapter(mContext, getItem(position)));
		holder.loadingLayout.setDividerWidth(15);
		holder.loadingLayout.setDividerHeight(30);
		return convertView;
	}

	private class ViewHolder{
		ImageView ctgImageView;
		TextView ctgTextView;
		DynamicLoadingLayout loadingLayout;
		
		/**
		 * Looks up the three child views once, when the row is inflated.
		 */
		public ViewHolder(View itemView) {
			ctgImageView = (ImageView) itemView.findViewById(R.id.ctg_image);
			ctgTextView = (TextView) itemView.findViewById(R.id.ctg_text);
			loadingLayout = (DynamicLoadingLayout) itemView.findViewById(R.id.comp_dynamicview);
		}
	}
}
