/*
 * Gson-mapped home payload combining hall lists, flash deals, recommended categories and banner
 * ads with the shop ids, currency and counters returned alongside them.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.promotion.FlashDeal;

import java.util.List;

public class HomeInfo{

	@SerializedName("CountDownTime")
	public long countDownTime;

	@SerializedName("Currency")
	public String currency;

	@SerializedName("IsSale")
	public int isSale;

	/**
	 * Inside this class the simple name Hall resolves to the nested HomeInfo.Hall, so this list
	 * and recommendHalls hold that lighter type, not the package-level Hall.
	 */
	@SerializedName("HallList")
	public List<Hall> halls;

	@SerializedName("ChannelShopID")
	public long channelShopID;

	@SerializedName("HallID")
	public long hallID;

	@SerializedName("IntergralNum")
	public long scoreNum;

	@SerializedName("ProductSeckillList")
	public List<FlashDeal> flashDeals;

	@SerializedName("RecommendHallList")
	public List<Hall> recommendHalls;

	@SerializedName("RecommendProductCateList")
	public List<HomeCategory> categories;

	@SerializedName("BannerADList")
	public List<Advertisement2> bannerAdvertisements;

	//热销爆款剩余时间
	@SerializedName("HotSellCountDownTime")
	public long hotCountDownTime;

	/**
	 * Distinct from com.galritra.entity.home.Hall; it maps "HallImage" and lowercase "distance".
	 */
	public static class Hall{

		@SerializedName("HallID")
		public long hallID;

		@SerializedName("HallName")
		public String hallName;

		@SerializedName("Recommend")
		public int recommendValue;

		@SerializedName("Des")
		public String des;

		@SerializedName("distance")
		public float distance;

		@SerializedName("HallImage")
		public String hallImage;

		@SerializedName("HallAddress")
		public String hallAddress;

		/**
		 * Keys here are CountryCode and CountryName, whereas the package-level Hall reads
		 * CountyCode and CountyName.
		 */
		@SerializedName("CountryCode")
		public String countryCode;

		@SerializedName("CountryName")
		public String countryName;

		@SerializedName("UserID")
		public long userID;

		@SerializedName("MallName")
		public String mallName;

		/**
		 * Same ItemCateList key as the package-level Hall, parsed as plain strings.
		 */
		@SerializedName("ItemCateList")
		public List<String> categories;
	}
}
