/*
 * Serializable hall record that Gson fills from capitalised JSON keys, covering location, contact
 * and business details and a list of categories. Nothing here checks or derives values; every
 * field is public and keeps its Java default when a key is missing, null for objects and 0 for
 * primitives.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.Category;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable hall record; Category here is com.galritra.entity.Category, not ShopEditInfo.Category.
 */
public class ChannelHall implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("Country")
	public String country;//国家编码
	
	@SerializedName("CountryName")
	public String countryName;//国家名称
	
	/**
	 * Kept as a String here, while JoinServiceCenter reads its HallID into a Long.
	 */
	@SerializedName("ID")
	public String id;//圈ID
	
	@SerializedName("FirstImg")
	public String firstImg;
	
	@SerializedName("Businesslicense")
	public String businessLicenses;//营业执照
	
	@SerializedName("Name")
	public String name;
	
	@SerializedName("HallName")
	public String hallName;
	
	@SerializedName("State")
	public String state;
	
	/**
	 * Boxed Float, so a missing Acreage stays null, unlike salesVolume, which falls to 0.
	 */
	@SerializedName("Acreage")
	public Float acreage;//面积
	
	@SerializedName("BusinessTime")
	public String businessTime;//营业时间
	
	@SerializedName("Contact")
	public String contact;//联系人
	
	@SerializedName("Tel")
	public String tel;//电话
	
	@SerializedName("SalesVolume")
	public float salesVolume;
	
	@SerializedName("Email")
	public String email;//邮箱
	
	@SerializedName("Content")
	public String content;//介绍

	@SerializedName("Address")
	public String address;//详细地址
	
	@SerializedName("CheckID")
	public String checkId;//管理员ID
	
	@SerializedName("CateList")
	public List<Category> categories;//类别
	
	@SerializedName("BannerImg")
	public String bannerImages;//圈子图片
}
