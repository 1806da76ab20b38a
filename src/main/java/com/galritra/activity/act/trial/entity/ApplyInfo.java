/*
 * Gson-mapped channel-shop application, returned by the apply-info request, with each field bound
 * to its server key by @SerializedName.
 */
package com.galritra.activity.act.trial.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplyInfo {
	@SerializedName("ApplyID")
	public String applyID;
	@SerializedName("BannerImg")
	public String bannerImg;
	@SerializedName("CateNames")
	public List<String> cateNames;
	@SerializedName("CateParam")
	public String cateParam;
	@SerializedName("ChannelShopID")
	public String channelShopID;
	/**
	 * Sent on as Hall.channelShopID when the user applies or reapplies from TrialStatuActivity.
	 */
	@SerializedName("ChannelCircleID")
	public int channelCircleID;
	/**
	 * Object-typed fields take whatever JSON shape arrives. Gson fills them with a string, number,
	 * map, list or null.
	 */
	@SerializedName("CheckNote")
	public Object checkNote;
	@SerializedName("CheckTime")
	public String checkTime;
	@SerializedName("ContactName")
	public String contactName;
	@SerializedName("Content")
	public String content;
	@SerializedName("Email")
	public String email;
	@SerializedName("Tel")
	public String tel;
	@SerializedName("Country")
	public String country;
	@SerializedName("SalesVolume")
	public Object salesVolume;
	@SerializedName("State")
	public String state;
	@SerializedName("StoreAddress")
	public String storeAddress;
	@SerializedName("StoreContent")
	public String storeContent;
	@SerializedName("StoreName")
	public String storeName;
	@SerializedName("ZipCode")
	public Object zipCode;
	/**
	 * Drives TrialStatuActivity: 0 and 4 show the apply prompt, 1 the check button, and 3 the
	 * reapply button plus records. 2 is skipped entirely.
	 */
	@SerializedName("Status")
	public int status;
	@SerializedName("FirstImg")
	public String firstImg;
	@SerializedName("ApplyTime")
	public String applyTime;
	@SerializedName("BusinessTime")
	public String businessTime;
	@SerializedName("Businesslicense")
	public String businesslicense;
	@SerializedName("Acreage")
	public int acreage;
}
