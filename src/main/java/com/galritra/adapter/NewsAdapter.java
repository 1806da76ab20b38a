/*
 * Binds News entries into list rows. Each row's view holder is stored in its tag, so a recycled
 * convertView skips inflation and lookups. Each bind shows the hot label on the first four
 * positions, shows and loads the image only when NewsImage is non-empty, and fills title and time.
 * It also attaches a share listener that passes the entry's link and title to the app helper.
 * getItem returns null and getItemId returns 0 for every position.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.News;
import com.galritra.util.StringHelper;
import com.galritra.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<News> list = new ArrayList<News>();

	public NewsAdapter(Context context, List<News> list) {
		this.context = context;
		// Replaces the initial empty list, so a null argument makes getCount return 0.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		ViewHolder holder;
		if (itemView == null) {
			holder = new ViewHolder();
			itemView = inflater.inflate(R.layout.head_line_item, null);
			holder.imageView = (AsyncImageView) itemView
					.findViewById(R.id.new_image_show);
			holder.title = (TextView) itemView.findViewById(R.id.news_title);
			holder.Time = (TextView) itemView.findViewById(R.id.news_time);
			holder.hotText = (TextView) itemView.findViewById(R.id.hot_text);
			holder.shareImage = (ImageView) itemView
					.findViewById(R.id.share_image);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// Positions 0 to 3 get the hot label; both branches set visibility because a recycled row
		// keeps whatever its previous position set.
		if (position < 4) {
			holder.hotText.setVisibility(View.VISIBLE);
		} else {
			holder.hotText.setVisibility(View.GONE);
		}

		// A recycled row may still show an earlier image, so the view is hidden whenever the new
		// entry has no image URL.
		if (StringHelper.isNullOrEmpty(list.get(position).NewsImage)) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setRemoteImageURL(list.get(position).NewsImage);
		}

		// A new listener replaces the old one on each bind, and it reads the list when clicked, so
		// it uses whatever entry sits at this position at click time.
		holder.shareImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GalritraCenter.getInstance().helper.shareinfo(
						list.get(position).LinkPath, list.get(position).NewsTitle);
			}
		});
		holder.title.setText(list.get(position).NewsTitle);
		holder.Time.setText(list.get(position).NewsTime);

		return itemView;
	}

	/**
	 * Caches the row's child views so they are looked up only once per inflated row.
	 */
	public class ViewHolder {
		AsyncImageView imageView;
		TextView title, Time, hotText;
		ImageView shareImage;
	}

}
