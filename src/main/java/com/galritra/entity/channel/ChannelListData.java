/*
 * Channel list entry that Gson fills from the annotated keys. Every value is held as a String,
 * numeric ones such as SalesVolume, Acreage and ChannelCircleID included.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;

public class ChannelListData {
	
	@SerializedName("ID")
	public String id;
	@SerializedName("UserID")
	public String userID;
	@SerializedName("Name")
	public String name;
	@SerializedName("FirstImg")
	public String firstImg;
	@SerializedName("BannerImg")
	public String bannerImg;
	@SerializedName("CateNames")
	public String cateNames;
	/**
	 * In ChannelDetail these are int or double. Here they must be parsed before any arithmetic,
	 * and an absent key leaves null rather than 0.
	 */
	@SerializedName("SalesVolume")
	public String salesVolume;
	@SerializedName("ShowSalesVolume")
	public String showSalesVolume;
	@SerializedName("Content")
	public String content;
	@SerializedName("Address")
	public String address;
	@SerializedName("Country")
	public String country;
	/**
	 * Only the first show-address key is mapped here, unlike the detail record, which maps two.
	 */
	@SerializedName("ShowAddress1")
	public String address1;
	@SerializedName("Tel")
	public String tel;
	@SerializedName("Email")
	public String email;
	@SerializedName("Contact")
	public String contact;
	@SerializedName("BusinessTime")
	public String businessTime;
	@SerializedName("Acreage")
	public String acreage;
	@SerializedName("Businesslicense")
	public String businesslicense;
	@SerializedName("State")
	public String state;
	@SerializedName("Currency")
	public String currency;
	@SerializedName("ZipCode")
	public String zipCode;
	@SerializedName("Source")
	public String source;
	@SerializedName("ChannelCircleID")
	public String channelCircleID;
	
}
