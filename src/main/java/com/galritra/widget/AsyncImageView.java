/*
 * An ImageView that loads a remote image through Universal Image Loader's singleton and acts as
 * its own loading listener. setRemoteImageURL shows the default drawable for an empty URL and
 * skips a URL equal to the current one. Any other URL is stored, and reload shows the default
 * drawable while a display task runs with memory-only caching and RGB_565 bitmaps. The callbacks
 * show mDrawableBefore, if set, when a load starts, and the default drawable when it fails. They
 * reload when a finished URL no longer matches the current one. setImageResource clears the stored
 * URL, so setting the same URL again reloads it.
 */
package com.galritra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;

/**
 * 自动异步加载网络图片，同时本地默认图片
 */
public class AsyncImageView extends ImageView implements ImageLoadingListener {

	private static final String TAG = AsyncImageView.class.getSimpleName();
	private Drawable mDefaultDrawable;
	private String mRemoteImageURL;
	private Drawable mDrawableBefore;
	/**
	 * Only stored by isShowRZ and returned by getShowRZ; nothing in this class draws from it.
	 */
	private boolean rztag = false;
	
	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, int defaultImageId) {

		super(context);
		mDefaultDrawable = context.getResources().getDrawable(defaultImageId);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.initAttribute(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.initAttribute(context, attrs);
	}
	
	//Get mRemoteImageURL
	public String getRemoteImageURL(){
		return this.mRemoteImageURL;
	}
	
	//是否显示认证标致
  	public void isShowRZ(boolean tag){
  		this.rztag=tag;
  	}
  	
  	//获取是否需要显示认证标志
  	public boolean getShowRZ(){
  		return this.rztag;
  	}
	 //set mRemoteImageURL   
	public void setRemoteImageURL(String imageURL) {

		if (StringHelper.isNullOrEmpty(imageURL)) {
			LogHelper.d(TAG, "empty url, set to default image.");
			// Cancelling stops a pending load from replacing the default drawable after the URL
			// has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(this);
			this.setImageDrawable(mDefaultDrawable);
			this.mRemoteImageURL = "";
			return;
		}
		//如果和之前加载的一样，则不会重新加载
		if (imageURL.equals(this.mRemoteImageURL)) {
			LogHelper.d(TAG, "setRemoteImageURL, same as mRemoteImageURL "+imageURL+", skip load from remote.");
			return;
		}
		this.mRemoteImageURL = imageURL;
		reload();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.mRemoteImageURL = "";
	}

	private void initAttribute(Context context,AttributeSet attrs) {
		// The attribute is read without a namespace and gives 0 when absent. In that case the
		// fallback is whatever drawable the superclass constructor set from the XML, which may be
		// null.
		int defaultSourceId = attrs.getAttributeResourceValue(null,"defaultImage",0);
		if(defaultSourceId>0){
			mDefaultDrawable = context.getResources().getDrawable(defaultSourceId);
		}else{
			mDefaultDrawable = this.getDrawable();
		}
	}

	private void reload(){
		LogHelper.d(TAG, "reload, "+mRemoteImageURL);		
		// This guard matters when onLoadingComplete calls reload after the URL has been cleared to
		// "".
		if(true==StringHelper.isNullOrEmpty(this.mRemoteImageURL)){
			return;
		}
		this.setImageDrawable(mDefaultDrawable);
		ImageLoader.getInstance().displayImage(this.mRemoteImageURL,this,createDisplayImageOptions(),this);
	}
	
	private DisplayImageOptions createDisplayImageOptions(){
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		//在重新加载的时候保持异步加载之前的图片
		if(mDrawableBefore!=null){
    		setImageDrawable(mDrawableBefore);
    	}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		this.setImageDrawable(mDefaultDrawable);
	}
    
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
		
		// 加载完成的地址已不是当前地址时，重新加载当前地址
		if(!url.equalsIgnoreCase(this.mRemoteImageURL)){
			reload();
		}
		
	}
    public void setmDrawableBefore(Drawable mDrawableBefore) {
		this.mDrawableBefore = mDrawableBefore;
	}

}
