/*
 * Full channel record that Gson fills from the annotated keys, nesting two sections, a dynamic
 * section and a supplier section, each with a count and a list. Counts and lists arrive under
 * separate keys, and nothing here ties a count to the size of its list, so either one can differ
 * from the other or be missing. Numeric values such as sales volume, coordinates and acreage are
 * typed here, while the list form of a channel holds them as strings.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelDetail {
	
	/**
	 * id is kept as a String while userID, salesVolume and source are ints, so code that compares
	 * or converts these must account for the different types.
	 */
	@SerializedName("ID")
	public String id;
	@SerializedName("UserID")
	public int userID;
	@SerializedName("Name")
	public String name;
	@SerializedName("Uid")
	public String uid;
	@SerializedName("FirstImg")
	public String firstImg;
	@SerializedName("BannerImg")
	public String bannerImg;
	@SerializedName("CateNames")
	public String cateNames;
	@SerializedName("SalesVolume")
	public int salesVolume;
	@SerializedName("ShowSalesVolume")
	public String showSalesVolume;
	@SerializedName("Content")
	public String content;
	@SerializedName("Address")
	public String address;
	@SerializedName("Longitude")
	public double longitude;
	@SerializedName("Latitude")
	public double latitude;
	@SerializedName("Country")
	public String country;
	/**
	 * The keys ShowAddress1 and ShowAddress2 fill address1 and address2. Renaming the fields is
	 * harmless, but editing the annotations changes which key fills them.
	 */
	@SerializedName("ShowAddress1")
	public String address1;
	@SerializedName("ShowAddress2")
	public String address2;
	@SerializedName("Tel")
	public String tel;
	@SerializedName("Email")
	public String email;
	@SerializedName("Contact")
	public String contact;
	@SerializedName("BusinessTime")
	public String businessTime;
	@SerializedName("Acreage")
	public double acreage;
	@SerializedName("Businesslicense")
	public String businesslicense;
	@SerializedName("State")
	public String state;
	@SerializedName("Currency")
	public String currency;
	@SerializedName("ZipCode")
	public String zipCode;
	@SerializedName("Dynamic")
	public DynamicEntity dynamic;
	@SerializedName("Supplier")
	public SupplierEntity supplier;
	@SerializedName("ChannelCircleID")
	public int channelCircleID;
	@SerializedName("CircleName")
	public String circleName;
	@SerializedName("Source")
	public int source;

	//动态
	public static class DynamicEntity{
		@SerializedName("DynamicCount")
		public int count;
		@SerializedName("DynamicList")
		public List<DynamicListEntity> list;
	} 
	/**
	 * One dynamic entry. sourceType is a raw int and sourceID a string, and both are passed
	 * through without interpretation.
	 */
	public static class DynamicListEntity{
		@SerializedName("ID")
		public String id;
		@SerializedName("UserID")
		public int userID;
		@SerializedName("SourceType")
		public int sourceType;
		@SerializedName("ShopID")
		public String shopID;
		@SerializedName("SourceID")
		public String sourceID;
		@SerializedName("Content")
		public String content;
		@SerializedName("Img")
		public String img;
		@SerializedName("CreateTime")
		public String createTime;
	}

	//供应商列表
	public static class SupplierEntity{
		@SerializedName("SupplierCount")
		public int count;
		@SerializedName("SupplierList")
		public List<SupplierListEntity> list;
	}
	/**
	 * One supplier entry. Its key ShowAddres1 is matched literally, character for character, to
	 * fill addres1.
	 */
	public static class SupplierListEntity{
		@SerializedName("ID")
		public int id;
		@SerializedName("UserID")
		public int userID;
		@SerializedName("Img")
		public String img;
		@SerializedName("SupplierName")
		public String supplierName;
		@SerializedName("SKUCount")
		public int sKUCount;
		@SerializedName("Type")
		public int type;
		@SerializedName("CountryCode")
		public String countryCode;
		@SerializedName("CountryName")
		public String countryName;
		@SerializedName("CommentCount")
		public int commentCount;
		@SerializedName("CateNames")
		public String cateNames;
		@SerializedName("ShowAddres1")
		public String addres1;
	}

}
