/*
 * Gson-mapped banner advert holding only an image address and a target URL.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;

/**
 * 商城首页广告
 */
public class Advertisement2{

	@SerializedName("BannerImg")
	public String image;

	@SerializedName("AdUrl")
	public String url;
}
