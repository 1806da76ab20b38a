/*
 * Each cell is a bare ImageView built in code, 80dp square and center-cropped. The shared
 * Universal Image Loader instance loads the URL at that position into it. A null list shows an
 * empty grid.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

/**
 * The pictures of a match post, one square cell per image URL.
 */
public class MatchInfoGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public MatchInfoGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The reused view is the ImageView itself, so no holder or inflated layout is needed.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// For example, 80dp at density 3 is 240px.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Called on every bind, so a reused cell gets the image for its new position.
		ImageLoader.getInstance().displayImage(list.get(position), imageView,
				ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
		return imageView;
	}
}
