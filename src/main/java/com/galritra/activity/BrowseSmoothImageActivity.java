/*
 * Builds the thumbnail's screen rectangle from the location and size extras and loads "imageurl"
 * into a NewPhotoView. It animates between the two only when that rectangle has area. A tap on the
 * picture goes through onBackPressed, so a tap and Back close the same way.
 */
package com.galritra.activity;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.photoView.browsephotoview.Info;
import com.galritra.view.photoView.browsephotoview.NewPhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One picture full screen (AppHelper.toBrowseSmoothImageActivity): it grows from the thumbnail
 * that was tapped and, on a tap or Back, shrinks back into it.
 */
public class BrowseSmoothImageActivity extends Activity {
	private NewPhotoView photoView;
	private Info thumbnail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_smooth_image);
		int x = getIntent().getIntExtra("locationX", 0);
		int y = getIntent().getIntExtra("locationY", 0);
		RectF rect = new RectF(x, y, x + getIntent().getIntExtra("width", 0), y + getIntent().getIntExtra("height", 0));
		thumbnail = new Info(rect, rect, rect, 0, ImageView.ScaleType.CENTER_CROP);

		String url = getIntent().getStringExtra("imageurl");
		if (url != null && !(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file://"))) {
			url = "file://" + url;
		}
		photoView = (NewPhotoView) findViewById(R.id.browse_smooth_image);
		photoView.setMaxAnimFromWaiteTime(1000);
		photoView.enable();
		ImageLoader.getInstance().displayImage(url, photoView, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (rect.width() > 0 && rect.height() > 0) {
			photoView.animaFrom(thumbnail);
		}
	}

	@Override
	public void onBackPressed() {
		// With no size in the extras there is no rectangle to shrink into, so the screen just
		// closes.
		if (thumbnail.mRect.width() > 0 && thumbnail.mRect.height() > 0) {
			photoView.animaTo(thumbnail, new Runnable() {
				@Override
				public void run() {
					finish();
					// Turns off the window animation, so none plays on top of the shrink that has
					// just ended.
					overridePendingTransition(0, 0);
				}
			});
		} else {
			finish();
		}
	}
}
