/*
 * Backs a photo grid that shows the given images as square thumbnails, followed by one extra cell
 * that opens the image choose dialog. The cell size and the image loader options are fixed once in
 * the constructor and reused by getView for every cell. Position infos.size() is always the add
 * cell.
 */
package com.da.lon.wang.xlg.imgupload;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChooseGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ImageInfo> infos;
	private String dir;
	private Context context;
	private int screenWidth;
	private RelativeLayout.LayoutParams params;
	public final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
	private DisplayImageOptions options;

	public ChooseGridAdapter(Context context, List<ImageInfo> infos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.infos = infos;

		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		// Fits four cells across with three 3dp gaps. On a 1080 px wide screen at density 3,
		// dipToPixel(3) is 9, so each side is (1080 - 27) / 4 = 263 px. The cast requires the
		// context to be an Activity.
		params = new RelativeLayout.LayoutParams(
				((screenWidth - dipToPixel(3) * 3)	/ 4),
				((screenWidth - dipToPixel(3) * 3)	/ 4));

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory();
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageForEmptyUri(R.drawable.xlg_picture_default);
		builder.showImageOnFail(R.drawable.xlg_picture_default);
		options = builder.build();
	}

	@Override
	public int getCount() {
		// One more than the image count, to leave room for the trailing add cell; a null list
		// gives an empty grid.
		return infos != null ? infos.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell, whose position equals infos.size().
		return infos != null && infos.size() > position ? infos.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.xlg_image_grid_item,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(holder);
			}

			holder.imageView.setLayoutParams(params);
			final ImageView image = holder.imageView;
			holder.imageView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					image.setColorFilter(Color.parseColor("#ff0000"));
				}
			});
			// The add cell gets the add drawable and the dialog click, while image cells load from
			// their file path and have their listener cleared. Both branches set the click, so a
			// recycled view never keeps the previous cell's behaviour.
			if (infos != null && position == infos.size()) {
				// 最后一项是添加图片按钮
				holder.imageView.setImageResource(R.drawable.quick_cover_add);
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						WebViewUtil.showImageChooseDialog(context);

					}
				});
			} else {
				ImageLoader.getInstance().displayImage(
						"file://" + infos.get(position).path, holder.imageView,
						options);
				holder.imageView.setOnClickListener(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}

	public int dipToPixel(int dip) {
		// Rounds to the nearest pixel: 3dp at density 2.75 is 8.25, plus 0.5 gives 8.75, which
		// truncates to 8.
		return (int) (dip * DENSITY + 0.5f);
	}

	public float pixelToDip(float pixel) {
		// Reverses the half-pixel offset of dipToPixel, giving an approximate dp value.
		return (pixel - 0.5f) / DENSITY;
	}

}
