/*
 * Wraps the Universal Image Loader singleton in a lazily created singleton of its own.
 * initCacheStrategy configures the loader with a Context. defaultBuild or build then sets the
 * shared options field, which every displayImage call passes on. Until one of them runs, options
 * is null. The clear and stop methods forward to the loader, and every public method prints and
 * swallows exceptions. The nested listener fades an image in the first time its URI finishes
 * loading.
 */
package com.da.lon.wang.xlg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @function 图片缓存工具类
 */
public class ImageCacheUtil {

	private static ImageCacheUtil cacheUtil;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private ImageCacheUtil() {
		imageLoader = ImageLoader.getInstance();
	}

	public static ImageCacheUtil getInstance() {
		// Created on the first call; every later call returns the same instance.
		if (cacheUtil == null) {
			cacheUtil = new ImageCacheUtil();
		}
		return cacheUtil;
	}

	public void initCacheStrategy(Context context) {
		// Thread priority is 5 - 2 = 3. LIFO runs the newest request first, and
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader.init(config);
	}

	public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
		try {
			// Reads the options field at call time, so a later build or defaultBuild changes how
			// the next loads are displayed.
			imageLoader.displayImage(url, imageView, options, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearMemoryCache() {
		try {
			imageLoader.clearMemoryCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearDiscCache() {
		try {
			imageLoader.clearDiscCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearMDCache() {
		try {
			// If clearing memory throws, the disc clear is skipped.
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			imageLoader.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 默认生成策略
	 */
	public void defaultBuild() {
		try {
			// A radius of 1 gives almost square corners, and no stub, empty or failure images are
			// set.
			options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(1)).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据设置的做一些生成
	 * 
	 * @param stubImageResId
	 *            图片加载前的显示图片
	 * @param emptyUriResId
	 *            图片为空的显示图片
	 * @param failResId
	 *            图片加载失败的现实图片
	 * @param cacheInMemory
	 *            是否在内存中缓存
	 * @param cacheOnDisc
	 *            是否在分区中缓存
	 * @param roundRadius
	 *            图片显示圆角
	 */
	public void build(int stubImageResId, int emptyUriResId, int failResId, boolean cacheInMemory, boolean cacheOnDisc,
			int roundRadius) {
		try {
			// If anything here throws, options keeps its previous value.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showStubImage(stubImageResId)
					.showImageForEmptyUri(emptyUriResId).showImageOnFail(failResId);
			if (cacheInMemory) {
				builder.cacheInMemory();
			}
			if (cacheOnDisc) {
				builder.cacheOnDisc();
			}
			// A radius of zero or less leaves the library's default displayer in place.
			if (roundRadius > 0) {
				builder.displayer(new RoundedBitmapDisplayer(roundRadius));
			}
			options = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 释放View的bitmap
	 * @param views
	 */
	public void releaseViewBitmap(View... views) {
		try {
			for (View view : views) {
				if (view != null) {
					// This cast assumes a BitmapDrawable background. Any other drawable throws,
					// and the remaining views are then skipped.
					BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getBackground();
					// The background is detached before its bitmap is recycled, so the view will
					// not draw a recycled bitmap.
					view.setBackgroundResource(0);
					if (bitmapDrawable != null) {
						// Clearing the callback drops the drawable's reference back to the view.
						bitmapDrawable.setCallback(null);
						bitmapDrawable.getBitmap().recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/******************* 图片显示动画 *******************/
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by all listener instances. It gains one entry per distinct URI
		 * and nothing here removes entries.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			try {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// A URI fades in only on its first completed load, for 500 ms. Later loads of
					// the same URI show without animation.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
