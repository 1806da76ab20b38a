/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, lets the user delete
 * the shown image after confirming, and returns the remaining URL array as the activity result.
 * onCreate builds one ZoomableImageView per URL and starts loading each through the shared
 * ImageLoader. The pager adapter only adds and removes these prebuilt views. onPageSelected keeps
 * imgID in step with the visible page, and the delete handler rebuilds the view array, URL array
 * and adapter from the parallel lists. Leaving through the nav back button or the Back key returns
 * the current imgurls under "ORDERIMAGEBROWSE_IMAGEURLS".
 */
package com.galritra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.oconnect.ZoomableImageView;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ImageOptionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class MatchImageBrowse extends OChatBaseActivity implements
			ViewPager.OnPageChangeListener {
	private Context context=this;
	/**
	 * Zero-based index of the page on screen, set by onPageSelected and read by the delete handler
	 * to choose the entry to drop.
	 */
	private int imgID=0;
	private int CurrentItem;
	/**
	 * list and imgurlList run parallel to mImageViews and imgurls; a deletion edits both lists and
	 * regenerates both arrays from them, so their indexes must stay aligned.
	 */
	private List<ImageView> list;
	private ViewPager viewPager;
	private ImageView[] mImageViews;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String[] imgurls;
	private MyAdapter adapter;
	private List<String> imgurlList;
	private AlertDialog canceldialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setIsTitleCool(false);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_image_browse_layout);
		imageLoader=ImageLoader.getInstance();
		options = ImageOptionsBuilder.getInstance().getNomalOptions();
		// The intent must carry "imgurls"; if the extra is absent this is null and the
		// imgurls.length reads below throw a NullPointerException.
		imgurls=getIntent().getStringArrayExtra("imgurls");
		CurrentItem=getIntent().getIntExtra("CurrentItem",0);
		setNavigationTitle("1"+"/"+imgurls.length);
		setNavRightBtnVisibility(View.GONE);
		setNavRightBtnImageRes(R.drawable.order_title_img_del);
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		mImageViews=new ImageView[imgurls.length];
		list=new ArrayList<ImageView>();
		imgurlList=new ArrayList<String>();
		// Every image is created and loaded up front rather than per page, so three URLs start
		// three loads at once.
		for(int i=0;i<mImageViews.length;i++){
			ZoomableImageView imageView=new ZoomableImageView(this);
			mImageViews[i]=imageView;
			list.add(imageView);
			imgurlList.add(imgurls[i]);
			imageLoader.displayImage(imgurls[i], imageView,options);
		}
		
		adapter=new MyAdapter();
		adapter.setData(mImageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(CurrentItem);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// position is zero-based, so the third page of five shows "3/5".
		setNavigationTitle((position+1)+"/"+mImageViews.length);
		imgID=position;
	}
	
	/**
	 * The pager adapter hands out the same prebuilt view objects as page keys, which is why
	 * isViewFromObject is a plain identity check.
	 */
	public class MyAdapter extends PagerAdapter{
		private ImageView[] mImageViews;
		public void setData(ImageView[] mImageViews){
			this.mImageViews=mImageViews;
		}
        @Override  
        public int getCount() {
			return mImageViews.length;  
        }  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
			return view == object;  
        }  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {
		 	container.removeView(mImageViews[position]);  
        }  
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageViews[position], 0);
			return mImageViews[position];  
        }  
    }

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
	@Override
	protected void onNavBackBtnClick() {
		Intent intent=new Intent();
		intent.putExtra("ORDERIMAGEBROWSE_IMAGEURLS", imgurls);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onNavRightBtnClick() {
		canceldialog=new AlertDialog.Builder(MatchImageBrowse.this).create();
		canceldialog.show();
		// Two-button dialog: the first listener only dismisses it, and the second deletes the
		// image at imgID.
		AlertDialogUtil.setTowButAndNotitle(canceldialog, getResources().getString(R.string.delet_or_not), getString(R.string.cancel),getString(R.string.send_ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				canceldialog.dismiss();
				
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a single image, the index is forced to 0.
				if(mImageViews.length==1){
					imgID=0;
				}
				list.remove(imgID);
				imgurlList.remove(imgID);
				mImageViews=list.toArray(new ImageView[list.size()]);
				imgurls=imgurlList.toArray(new String[imgurlList.size()]);
				// A new adapter is set instead of notifying the old one, so the pager rebuilds its
				// pages from the new array. Deleting index 1 of 3 leaves 2 views, the pager stays
				// on index 1 (the former third image), and the title reads "2/2".
				adapter=new MyAdapter();
				adapter.setData(mImageViews);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(imgID);
				if(mImageViews.length==1){
					setNavigationTitle("1"+"/"+1);
				}else if(mImageViews.length==0){
					setNavigationTitle("0"+"/"+0);
				}else{
				setNavigationTitle((imgID+1)+"/"+mImageViews.length);
				}
				canceldialog.dismiss();
				// Deleting the last image returns the empty array and closes the screen.
				if(imgurls.length==0){
					Intent intent=new Intent();
					intent.putExtra("ORDERIMAGEBROWSE_IMAGEURLS", imgurls);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN event of Back sets the result and finishes; super.onKeyDown still
		// runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent=new Intent();
			intent.putExtra("ORDERIMAGEBROWSE_IMAGEURLS", imgurls);
			setResult(RESULT_OK, intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
