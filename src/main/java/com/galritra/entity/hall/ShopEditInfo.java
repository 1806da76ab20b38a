/*
 * Serializable shop profile filled by Gson with images, contact details, notice and share URLs, a
 * status and a category list. Its nested Category must stay Serializable too, or Java
 * serialization of the whole object fails once the list holds entries.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable shop edit form; uses its own nested Category, not com.galritra.entity.Category.
 */
public class ShopEditInfo implements Serializable{
	 
	private static final long serialVersionUID = 1L;
	
	@SerializedName("MainImage")
	public String mainImage;//展会主图地址
	
	@SerializedName("ShopID")
	public long shopID;
	
	@SerializedName("ShopName")
	public String shopName;//展会名称 
	@SerializedName("Description")
	public String description;//展会简称 
	@SerializedName("ShopAddress")
	public String shopAddress;//展会地址 
	@SerializedName("ShopNotice")
	public String shopNotice;//展会通知书地址 
	@SerializedName("CategroyList")
	public List<Category> categories;//所在馆ID 
	/**
	 * The key is ContentName though the field is contactName; Gson goes by the key string.
	 */
	@SerializedName("ContentName")
	public String contactName;//联系人 
	@SerializedName("Phone")
	public String contactPhone;//电话号码 
	@SerializedName("Email")
	public String contactEmail;//联系邮箱  
	@SerializedName("ImageList")
	public List<String> images;//展会图片地址集合
	
	@SerializedName("ShopLogo")
	public String shopLogo;
	
	@SerializedName("ApplyImageUrl")
	public String applyImage;
	
	@SerializedName("ShareUrl")
	public String shopShareUrl;
	
	/**
	 * Primitive int, so a missing Status reads as 0.
	 */
	@SerializedName("Status")
	public int status;//0:正常； 1：未开启；2禁止访问
	
	public static class Category implements Serializable{
		private static final long serialVersionUID = 1L;
		
		@SerializedName("Name")
		public String name;
		@SerializedName("CID")
		public long cid;
	}
}
