/*
 * Holds one shared set of image-loader display settings for each kind of picture in the app, built
 * when the single instance is first requested. The constructor builds all eleven option objects up
 * front, and each getter hands back that same object on every call, so callers share them and
 * never rebuild. The sets differ in placeholder drawable, in whether they cache in memory and on
 * disk, and in how the decoded image is scaled. All but the system-message set decode as RGB_565,
 * which uses two bytes per pixel instead of four.
 */
package com.galritra.util;

import android.graphics.Bitmap.Config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galritra.R;

public class ImageOptionsBuilder {
	
	/**
	 * Lazily created single instance; null until getInstance first runs.
	 */
	private static ImageOptionsBuilder builder;
	
	private DisplayImageOptions userOptions;
	
	private DisplayImageOptions productOptions;
	
	private DisplayImageOptions sysOptions;
	
	private DisplayImageOptions nomalOptions;
	
	private DisplayImageOptions comlogeOptions;
	
	private DisplayImageOptions oconnectOptions;
	
	private DisplayImageOptions industrialBeltOptions;
	
	private DisplayImageOptions oconnectPdtOptions;
	
	private DisplayImageOptions recommendOptions;
	
	private DisplayImageOptions nomalScaleOptions;
	
	private DisplayImageOptions largeScaleOptions;
	
	/**
	 * Private so instances come only from getInstance; every field is filled here and none is
	 * reassigned later.
	 */
	private ImageOptionsBuilder() {
		userOptions = createUserOption();
		productOptions = createProductOption();
		sysOptions = createSysOption();
		nomalOptions = createNomalOption();
		comlogeOptions = createComlogeOption();
		oconnectOptions = createOconnectOption();
		industrialBeltOptions = createIndustrialBeltOption();
		oconnectPdtOptions = createOconnectPdtOption();
		recommendOptions = createRecommendOption();
		nomalScaleOptions = createNomalScaleOption();
		largeScaleOptions = createLargeScaleOption();
	}
	
	/**
	 * The first call builds the instance and every option set; later calls return that same
	 * object.
	 */
	public static ImageOptionsBuilder getInstance() {
		if(builder == null) {
			builder = new ImageOptionsBuilder();
		}
		return builder;
	}
	public DisplayImageOptions getProductOptions(){
		return this.productOptions;
	}
	public DisplayImageOptions getUserOptions(){
		return this.userOptions;
	}
	public DisplayImageOptions getNomalOptions(){
		return this.nomalOptions;
	}
	public DisplayImageOptions getSysOptions(){
		return this.sysOptions;
	}
	public DisplayImageOptions getComlogeOptions(){
		return this.comlogeOptions;
	}
	public DisplayImageOptions getOconnectOptions(){
		return this.oconnectOptions;
	}
	
	public DisplayImageOptions getIndustrialBeltOptions(){
		return this.industrialBeltOptions;
	}
	
	public DisplayImageOptions getOconnectPdtOptions(){
		return this.oconnectPdtOptions;
	}
	 
	public DisplayImageOptions getRecommendOptions() {
		return recommendOptions;
	}  
	
	public DisplayImageOptions getNomalScaleOptions() {
		return nomalScaleOptions;
	} 
	
	public DisplayImageOptions getLargeScaleOptions() {
		return largeScaleOptions;
	}
	
	/**
	 * One drawable covers empty URI, loading and failure; IN_SAMPLE_INT shrinks by a whole-number
	 * factor, and only the memory cache is used.
	 */
	private DisplayImageOptions createProductOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.product_defuat)
		.showImageOnLoading(R.drawable.product_defuat)
		.showImageOnFail(R.drawable.product_defuat)
		.bitmapConfig(Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.resetViewBeforeLoading(true)
		.build();
		return options;
	}
	
	/**
	 * No failure image is set, and no scale type either, so the library default scaling applies.
	 */
	private DisplayImageOptions createUserOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.avatar_default)
		.showImageOnLoading(R.drawable.avatar_default)
		.bitmapConfig(Config.RGB_565)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.build();
		return options;
	}
	
	/**
	 * Neither cache is used, so each display loads the image again, and bitmap format and scaling
	 * are left at library defaults.
	 */
	private DisplayImageOptions createSysOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.system_msg_icon)
		.showImageOnLoading(R.drawable.system_msg_icon)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.build();
		return options;
	} 
	
	/**
	 * Shares the oconnect_pdt_default drawable with createOconnectPdtOption but also keeps images
	 * in memory; EXACTLY scales down to the target size.
	 */
	private DisplayImageOptions createNomalOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.oconnect_pdt_default)
		.showImageOnLoading(R.drawable.oconnect_pdt_default)
		.showImageOnFail(R.drawable.oconnect_pdt_default)
		.bitmapConfig(Config.RGB_565)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.build();
		return options;
	}
	
	/**
	 * The com_logo_bac drawable fills all three states, both caches are on, and scaling is left at
	 * the library default.
	 */
	private DisplayImageOptions createComlogeOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.com_logo_bac)
		.showImageOnLoading(R.drawable.com_logo_bac)
		.showImageOnFail(R.drawable.com_logo_bac)
		.bitmapConfig(Config.RGB_565)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.build();
		return options;
	}
	
	/**
	 * Differs from the industrial-belt set only in drawable and in skipping the memory cache, so
	 * images come back from disk once they leave memory.
	 */
	private DisplayImageOptions createOconnectOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.oconnect_default)
		.showImageOnLoading(R.drawable.oconnect_default)
		.showImageOnFail(R.drawable.oconnect_default)
		.bitmapConfig(Config.RGB_565)
		.cacheInMemory(false)
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.EXACTLY)//图片的大小相同
		.cacheOnDisk(true)
		.build();
		return options;
	}
	

	private DisplayImageOptions createIndustrialBeltOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.industrial_belt_default)
		.showImageOnLoading(R.drawable.industrial_belt_default)
		.showImageOnFail(R.drawable.industrial_belt_default)
		.bitmapConfig(Config.RGB_565)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)//图片的大小相同
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.build();
		return options;
	}
	
	/**
	 * Same as createNomalOption except that the memory cache is off.
	 */
	private DisplayImageOptions createOconnectPdtOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.oconnect_pdt_default)
		.showImageOnLoading(R.drawable.oconnect_pdt_default)
		.showImageOnFail(R.drawable.oconnect_pdt_default)
		.bitmapConfig(Config.RGB_565)
		.cacheInMemory(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.build();
		return options;
	}
	
	/**
	 * Uses recommend_default for empty, loading and failure, with both caches on and EXACTLY
	 * scaling.
	 */
	private DisplayImageOptions createRecommendOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.recommend_default)
		.showImageOnLoading(R.drawable.recommend_default)
		.showImageOnFail(R.drawable.recommend_default)
		.bitmapConfig(Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.build();
		return options;
	}
	
	/**
	 * Sets no placeholder drawables; otherwise matches the large-scale set except that it also
	 * caches in memory.
	 */
	private DisplayImageOptions createNomalScaleOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Config.RGB_565)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return options;
	}
	
	/**
	 * Like createNomalScaleOption but with the memory cache off, keeping large images only on
	 * disk.
	 */
	private DisplayImageOptions createLargeScaleOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Config.RGB_565)
		.cacheInMemory(false)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return options;
	}
}
