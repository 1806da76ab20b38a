/*
 * Record tied to a shop by ShopID that Gson fills from the annotated keys. It carries the poster's
 * name, IDs, face image and country, plus the text, an image, and a time in both raw and display
 * form. Every field is private and reached through a getter and setter pair that stores and
 * returns the value unchanged, with no derived values or checks.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;

public class ChannelShopTrend {
	@SerializedName("ID")
	private String ID;
	@SerializedName("ShopID")
	private String ShopID;
	@SerializedName("UserName")
	private String UserName;
	/**
	 * UserID and UID come from different keys. Gson matches key case exactly, so one never fills
	 * the other.
	 */
	@SerializedName("UserID")
	private int UserID;
	@SerializedName("UID")
	private int UID;
	@SerializedName("FaceImage")
	private String FaceImage;
	@SerializedName("Content")
	private String Content;
	@SerializedName("Img")
	private String Img;
	/**
	 * CreateTime and ShowCreateTime are separate strings, and nothing here formats one into the
	 * other.
	 */
	@SerializedName("CreateTime")
	private String CreateTime;
	@SerializedName("ShowCreateTime")
	private String ShowCreateTime;
	/**
	 * The country code and country name are independent strings, with no lookup between them.
	 */
	@SerializedName("CountryCode")
	private String CountryCode;
	@SerializedName("CountryName")
	private String CountryName;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getShopID() {
		return ShopID;
	}
	public void setShopID(String shopID) {
		ShopID = shopID;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public int getUID() {
		return UID;
	}
	public void setUID(int uID) {
		UID = uID;
	}
	public String getFaceImage() {
		return FaceImage;
	}
	public void setFaceImage(String faceImage) {
		FaceImage = faceImage;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getImg() {
		return Img;
	}
	public void setImg(String img) {
		Img = img;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getShowCreateTime() {
		return ShowCreateTime;
	}
	public void setShowCreateTime(String showCreateTime) {
		ShowCreateTime = showCreateTime;
	}
	public String getCountryCode() {
		return CountryCode;
	}
	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
	public String getCountryName() {
		return CountryName;
	}
	public void setCountryName(String countryName) {
		CountryName = countryName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	
	
}
