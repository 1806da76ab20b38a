package com.da.lon.wang.xlg.imgupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private List<ImageFloder> mImageFloders;
	private Context context;
	private LayoutInflater inflater;
	private String path;
	private DisplayImageOptions options;

	public ImageListAdapter(Context context, String path, List<ImageFloder> mImageFloders) {
		inflater = LayoutInflater.from(context);
		this.path = path;
		this.context = context;
		this.mImageFloders = mImageFloders;
		// These options are built once and shared by every row: thumbnails are cached in memory,
		// decoded as RGB_565 for half the memory of ARGB_8888, and replaced by the default picture
		// when the path is empty or loading fails.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory();
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageForEmptyUri(R.drawable.xlg_picture_default);
		builder.showImageOnFail(R.drawable.xlg_picture_default);
		options = builder.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return mImageFloders != null ? mImageFloders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mImageFloders != null ? mImageFloders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		try {
			// A recycled row already carries its holder as the tag, so the findViewById lookups
			// run only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.xlg_image_list_item, null);

				holer = new ViewHoler();
				holer.imageView = (ImageView) convertView.findViewById(R.id.image);
				holer.textView = (TextView) convertView.findViewById(R.id.text);

				convertView.setTag(holer);
			} else {
				holer = (ViewHoler) convertView.getTag();
			}

			ImageFloder imageFloder = mImageFloders.get(position);
			ImageLoader.getInstance().displayImage("file://" + imageFloder.firstImagePath, holer.imageView, options);
			// Only the text after the last slash is kept, so a dir of "/sdcard/DCIM/Camera" with
			// count 12 shows "Camera (12)"; with no slash, lastIndexOf gives -1 and the whole
			// string is kept.
			holer.textView.setText(imageFloder.dir.substring(imageFloder.dir.lastIndexOf("/") + 1) + " (" + imageFloder.count + ")");
		} catch (Exception e) {
			// A binding error is only printed, and the row is still returned.
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHoler {
		ImageView imageView;
		TextView textView;

	}
}
