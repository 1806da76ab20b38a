/*
 * Shows one folder's images as square thumbnails that the user taps to select or unselect for
 * upload. Each ImageInfo's isSelected flag drives the check mark. The same tap updates the
 * selection shared in MyApplication, whose size caps choices at HomeActivity.uploadMaxNum. The
 * last image selected is also saved under the head_path preference.
 */
package com.da.lon.wang.xlg.imgupload;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.HomeActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ImageGridAdapter extends ArrayAdapter<ImageInfo> {
	private LayoutInflater inflater;
	private List<ImageInfo> infos;
	private List<String> imgs;
	private Context context;
	private int screenWidth;
	private RelativeLayout.LayoutParams params;
	public final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
	private DisplayImageOptions options;

	public ImageGridAdapter(Context context, List<ImageInfo> infos) {
		super(context, 0, infos);
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);

		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		// Like the choose grid, except that 10 more pixels are taken off before dividing: at 1080
		// px and density 3, each side is (1080 - 27 - 10) / 4 = 260 px.
		params = new RelativeLayout.LayoutParams((screenWidth - dipToPixel(3) * 3 - 10) / 4,
				(screenWidth - dipToPixel(3) * 3 - 10) / 4);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory();
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.showImageForEmptyUri(R.drawable.xlg_picture_default);
		builder.showImageOnFail(R.drawable.xlg_picture_default);

		options = builder.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		try {
			if (convertView != null) {
				holder = (ViewHoler) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.xlg_image_grid_item, null);
				holder = new ViewHoler();
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.selectedImage = (ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			}

			holder.imageView.setLayoutParams(params);
			final ImageInfo info = getItem(position);
			final ImageView selectedImage = holder.selectedImage;
			// Visibility is set both ways on every bind, because a recycled view may still show
			// the previous image's mark.
			if (info.isSelected) {
				selectedImage.setVisibility(View.VISIBLE);
			} else {
				selectedImage.setVisibility(View.GONE);
			}

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unselecting removes the entry from MyApplication by path. Selecting checks
					// the shared count first, so with a cap of 9 and 9 already chosen, the tenth
					// tap only shows a toast and leaves the flag false.
					if (info.isSelected) {
						selectedImage.setVisibility(View.GONE);
						info.isSelected = false;
						MyApplication.getInstance().deleteImageInfo(info.path);
					} else {
						if (MyApplication.getInstance().getImageInfosSize() >= HomeActivity.uploadMaxNum) {
							Toast.makeText(context, "最多只能选" + HomeActivity.uploadMaxNum + "张", Toast.LENGTH_LONG)
									.show();
						} else {
							selectedImage.setVisibility(View.VISIBLE);
							info.isSelected = true;
							MyApplication.getInstance().addImageInfo(info);
							// head_path is overwritten on every successful selection, so it holds
							// the most recently chosen path.
							PreferenceUtils.getInstance().SetSettingString("head_path",info.path);
						}
					}
				}
			});

			ImageLoader.getInstance().displayImage("file://" + info.path, holder.imageView, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHoler {
		ImageView imageView;
		ImageView selectedImage;
		TextView textView;
	}

	public int dipToPixel(int dip) {
		// Rounds to the nearest pixel, the same way as ChooseGridAdapter.dipToPixel.
		return (int) (dip * DENSITY + 0.5f);
	}

	public float pixelToDip(float pixel) {
		return (pixel - 0.5f) / DENSITY;
	}

}
