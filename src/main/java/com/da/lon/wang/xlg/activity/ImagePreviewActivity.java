/*
 * Full-screen image viewer: one PhotoView is built for each path or URL in the "PHOTOES" extra,
 * and the views are paged through a ViewPagerFixed that opens at the "position" extra. onCreate
 * calls findViews, init and addListeners in order; init must fill imageViews and count before
 * addListeners installs the adapter that reads them. A single tap on an image, or a touch that
 * ends exactly where it began, closes the screen. Page changes update a 1-based counter shown
 * beside the total.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.view.ViewPagerFixed;
import com.wxb.photoview.PhotoView;
import com.wxb.photoview.gestures.OnSingleTapListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图 滑动切换
 */
public class ImagePreviewActivity extends BaseActivity {
	private View view;
	private ViewPagerFixed vp_imagepreview;
	private TextView tx_imagepreview_changtxt;
	private TextView tx_imagepreview_allcount;
	/**
	 * x1 and y1 hold the ACTION_DOWN coordinates; x2 and y2 hold the ACTION_UP coordinates.
	 */
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;
	private List<PhotoView> imageViews = new ArrayList<PhotoView>();
	private List<String> imageUrls = new ArrayList<String>();
	private int count = 0;
	private int positionNew;
	private int sonposition;
	// 0：网路图片，1：本地图片
	private int From;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagepreview);
		findViews();
		init();
		addListeners();
	}

	public void findViews() {
		vp_imagepreview = (ViewPagerFixed) findViewById(R.id.vp_imagepreview);
		vp_imagepreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// Only a release at the exact press coordinates closes the screen; a move of
					// even one pixel keeps it open. Returning false leaves the events to the pager
					// for swiping.
					if (x2 - x1 == 0 && y2 - y1 == 0) {
						finish();
					}
				}
				return false;
			}
		});

		tx_imagepreview_changtxt = (TextView) findViewById(R.id.tx_imagepreview_changtxt);
		tx_imagepreview_allcount = (TextView) findViewById(R.id.tx_imagepreview_allcount);
	}

	@SuppressWarnings({ "deprecation", "unused" })
	public void init() {
		// Any exception here is printed and the screen still opens with whatever was built.
		try {
			From = getIntent().getIntExtra("FROM", 0);
			Bundle b = getIntent().getExtras();
			String[] list = b.getStringArray("PHOTOES");
			positionNew = b.getInt("position");
			for (int i = 0; list != null && i < list.length; i++) {
				imageUrls.add(list[i]);
			}
			sonposition = getIntent().getIntExtra("sonposition", 0);
			count = imageUrls.size();
			tx_imagepreview_allcount.setText(count + "");
			for (int i = 0; imageUrls != null && i < imageUrls.size(); i++) {
				PhotoView mPhotoView = new PhotoView(this);
				mPhotoView.setOnSingleTapListener(new OnSingleTapListener(){

					@Override
					public void onSingleListener() {
						finish();
					}
					
				});
				mPhotoView.setTag(imageUrls.get(i));

				// When From is 1 the entry is loaded as a local File, otherwise as a URL string. A
				// null or empty entry still gets a page, but no image.
				if (From == 1&&imageUrls.get(i) != null && !imageUrls.get(i).isEmpty()) {
					MyApplication.loadImageByPicasso(ImagePreviewActivity.this, null,new File(imageUrls.get(i)), mPhotoView, 0, 0, 1);
				}else if (imageUrls.get(i) != null && !imageUrls.get(i).isEmpty()){
					MyApplication.loadImageByPicasso(ImagePreviewActivity.this, imageUrls.get(i),null, mPhotoView, 0, 0, 1);
				}
				
				
				mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageViews.add(mPhotoView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addListeners() {
		vp_imagepreview.setAdapter(new ImagePreviewAdapter());
		vp_imagepreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is 0-based, so the third page shows "3".
				tx_imagepreview_changtxt.setText((position + 1) + "");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Called after the adapter is set, so the pager opens on the requested image.
		vp_imagepreview.setCurrentItem(positionNew);
	}

	class ImagePreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// count is the number of imageUrls, set in init.
			return count;
		}

		@Override
		public boolean isViewFromObject(View containerView, Object object) {
			return containerView == object;
		}

		/**
		 * Each page reuses the prebuilt PhotoView at its index. Because the view itself is
		 * returned, isViewFromObject can compare identity.
		 */
		@Override
		public Object instantiateItem(View containerView, int position) {
			((ViewPager) containerView).addView(imageViews.get(position), 0);
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View containerView, int position, Object object) {
			((ViewPager) containerView).removeView(imageViews.get(position));
		}
	}
}
