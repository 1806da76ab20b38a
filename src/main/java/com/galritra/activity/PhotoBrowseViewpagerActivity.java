/*
 * Shows a full-screen pager of large photos passed in the intent as a list of image paths or URLs
 * plus a matching list of Info records. The photo at the starting position animates in from its
 * Info, and closing animates the current photo back to its own Info before finishing. A page
 * counter such as "3/7" tracks the page being shown. If either list is missing or empty, the
 * activity finishes right away without setting any layout.
 */
package com.galritra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.photoView.browsephotoview.Info;
import com.galritra.view.photoView.browsephotoview.NewPhotoView;

import java.util.List;

// 显示多个大图--Activity框架

public class PhotoBrowseViewpagerActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	private List<Info> infos;
	private List<String> urls;
	private int mPosition;
	private int mCurrentPosition;

	private RelativeLayout browse_relatv;
	private TextView size_text;

	private NewPhotoView mCurrentView;
	/**
	 * Set by initData when either intent list is missing or empty; onCreate then finishes without
	 * building any views.
	 */
	protected boolean nodatafinish=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads only the intent, so it can run before super.onCreate.
		initData();
		if(nodatafinish){
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		setContentView(mainLayout());
		// super.onCreate runs after setContentView here, and before finish on the early finish
		// path.
		super.onCreate(savedInstanceState);
		initView();
		initVoid();
	}

	protected void initData() {
		infos = getIntent().getParcelableArrayListExtra("infos");
		urls = (List<String>)getIntent().getSerializableExtra("urls");
		if(infos==null||urls==null||infos.isEmpty()||urls.isEmpty()){
			nodatafinish=true;
		}
		mPosition = getIntent().getIntExtra("position", 0);
		// Field initializers run before onCreate, so in and out already exist here.
		in.setDuration(300);
		out.setDuration(300);
	}

	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		size_text = (TextView) findViewById(R.id.size_text);
		browse_relatv = (RelativeLayout) findViewById(R.id.browse_relatv);
	}

	protected void initVoid() {

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position,
					Object object) {
				// Tracks the page now on screen so closeactivity can animate that view.
				mCurrentView = (NewPhotoView) object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				NewPhotoView view = new NewPhotoView(PhotoBrowseViewpagerActivity.this);
				view.setInterpolator(new AnticipateOvershootInterpolator());
				view.setMaxAnimFromWaiteTime(1000);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.enable();
				String uriString=urls.get(position);
				if (! (uriString.startsWith("http:")||uriString.startsWith("https:")||uriString.startsWith("file://"))){
					uriString="file://"+uriString;
				}

				ImageLoader.getInstance().displayImage(uriString, view, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeactivity();
					}
				});
				container.addView(view);
				if (mPosition==position){//如果是该位置显示，就有动画，不然就直接显示了
					view.animaFrom(infos.get(mPosition));
				}
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		
		viewPager.setOnPageChangeListener(this);

		browse_relatv.startAnimation(in);
		viewPager.setCurrentItem(mPosition);
		// Set here so closeactivity has a position even if no page change has happened yet.
		mCurrentPosition=mPosition;
		// The counter is one-based: position 0 of 5 images shows "1/5".
		size_text.setText((mPosition+1)+"/"+urls.size());
	}
	
	protected int mainLayout(){
		return R.layout.activity_browse_photo_viewpager;
	}
	
	
	AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
	AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

	public void onBackPressed() {
		closeactivity();
	}

	private void closeactivity() {
		// If the current page has no matching Info, fall back to a plain back; otherwise animate
		// the photo back to its Info, and finish when that ends.
		if (mCurrentPosition >= infos.size()){
			super.onBackPressed();
		}else {
			mCurrentView.animaTo(infos.get(mCurrentPosition), new Runnable() {

				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int position) {
		mCurrentPosition=position;

		size_text.setText((position+1)+"/"+urls.size());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isFinishing()) {
			// When the activity is finishing, the default exit transition is replaced with the
			// fade-out animation.
			overridePendingTransition(0, R.anim.alph_out_anim);
		}
	}
}
