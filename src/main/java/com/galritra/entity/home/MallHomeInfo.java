/*
 * Gson-mapped mall home payload in which two category lists and two banner lists share element
 * types but come from different JSON keys, plus recommended products.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MallHomeInfo{

	@SerializedName("RecommendProductCateList")
	public List<HomeCategory> categories;

	@SerializedName("RecommedProductList")
	public List<Product> products;

	@SerializedName("BannerADList")
	public List<Advertisement2> bannerAds;

	@SerializedName("BannerPurchaseList")
	public List<Advertisement2> bannerGroupBuyAds;

	@SerializedName("MallCategoryList")
	public List<HomeCategory> mallCategories;

}
