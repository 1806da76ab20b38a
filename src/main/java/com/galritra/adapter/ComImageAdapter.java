/*
 * Shows a grid of at most six image tiles from a list of URLs, followed by an add tile while there
 * are fewer than six images. Tapping an image tile asks the app helper to open a smooth image
 * browser for that URL and view. Tapping its delete button asks the host CompanyImagesActivity to
 * remove that position. setImages replaces the list and redraws.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.CompanyImagesActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.SquareCenterRelativeLayout;
import com.galritra.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ComImageAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private LayoutInflater inflater;
	// 加载图片时配置项
	private DisplayImageOptions options;
	private List<String> images = new ArrayList<String>();

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private TreeSet mSeparatorsSet = new TreeSet();
	private ComImageAdapter.ViewHolder holder = null;

	public ComImageAdapter(Context context, List<String> _images) {
		super();
		this.context = context;
		this.images = _images;
		inflater = LayoutInflater.from(context);
		options = ImageOptionsBuilder.getInstance().getNomalOptions();
	}

	public void setImages(List<String> _images) {
		this.images = _images;
		notifyDataSetChanged();
	}

	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * One extra cell holds the add tile while there are fewer than six images. For example, 4
	 * images give 5 cells, and 6 or more give 6 cells with no add tile, so images past the sixth
	 * are not shown.
	 */
	@Override
	public int getCount() {
		return images.size() < 6 ? images.size() + 1 : 6;
	}

	@Override
	public Object getItem(int position) {
		// Matches getView; the add tile has no image, so it yields null.
		return position < images.size() ? images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.image_item_layout, null);
			holder.image = (AsyncImageView) convertView
					.findViewById(R.id.env_image);

			holder.firstLayout = (SquareCenterRelativeLayout) convertView
					.findViewById(R.id.first_item);

			holder.lastLayout = (SquareCenterRelativeLayout) convertView
					.findViewById(R.id.last_item);

			holder.delet = (ImageView) convertView.findViewById(R.id.delet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last cell holds the add tile, and only while the list is short. With 3 images
		// the count is 4, so position 3 shows the first layout and hides the image layout.
		if (position == getCount() - 1 && images.size() < 6) {
			holder.lastLayout.setVisibility(View.GONE);
			holder.firstLayout.setVisibility(View.VISIBLE);
		} else {
			holder.firstLayout.setVisibility(View.GONE);
			holder.lastLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(images.get(position), holder.image, options);
			// The bound row view is captured so the browser helper receives the tile that was
			// tapped.
			view = convertView;
			holder.lastLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity)context,images.get(position), view);

				}
			});
			
			holder.delet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removal goes to the host activity only when it is a CompanyImagesActivity;
					// in any other context the delete tap does nothing.
					if (context instanceof CompanyImagesActivity) {
						((CompanyImagesActivity)context).remvoeImage(position);
					}
				}
			});
			
		}
		return convertView;
	}

	public class ViewHolder {
		AsyncImageView image;
		SquareCenterRelativeLayout firstLayout;
		SquareCenterRelativeLayout lastLayout;
		ImageView delet;
	}
}
