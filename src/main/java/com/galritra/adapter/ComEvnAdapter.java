/*
 * Shows a list of image URLs. Each one is loaded into its row's AsyncImageView through the shared
 * ImageLoader, with the company logo display options and an ImageAnimationListener.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司环境图片适配器
 */
public class ComEvnAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private LayoutInflater inflater;
	private List<String> imageList = new ArrayList<String>();

	/**
	 * Keeps the given list itself rather than a copy, so changes the caller makes to it appear
	 * after notifyDataSetChanged.
	 */
	public ComEvnAdapter(Context context, List<String> _imageList) {
		super();
		this.context = context;
		this.imageList = _imageList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public String getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates the row only when no recycled view is given and keeps the image view in a
	 * ViewHolder tag. The image is requested on every bind, so a recycled row switches to its new
	 * URL.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.com_evn_item_layout, null);
			holder.image = (AsyncImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(imageList.get(position), holder.image,
				ImageOptionsBuilder.getInstance().getComlogeOptions(),new ImageAnimationListener(context));

		return convertView;
	}

	public class ViewHolder {
		public AsyncImageView image;
	}
}
