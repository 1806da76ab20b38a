/*
 * Detailed shop record that Gson fills from the annotated keys, with a banner, description,
 * address, coordinates and category list. These are reached through getters and setters that store
 * and return values unchanged. Unlike ChannelShop, it does not implement Serializable.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.Category;

import java.util.List;

public class ChannelShopDetail {
	/**
	 * ID is a String while UserID and Uid are ints. The three come from separate keys, and nothing
	 * links them.
	 */
	@SerializedName("ID")
	private String ID;
	@SerializedName("UserID")
	private int UserID;
	@SerializedName("Name")
	private String Name;
	@SerializedName("Uid")
	private int Uid;
	@SerializedName("BannerImg")
	private String BannerImg;
	@SerializedName("Content")
	private String Content;
	@SerializedName("Address")
	private String Address;
	/**
	 * The coordinates default to 0.0 when their keys are absent.
	 */
	@SerializedName("Longitude")
	private double Longitude;
	@SerializedName("Latitude")
	private double Latitude;
	@SerializedName("CateList")
	private List<Category> CateList;
	public String getBannerImg() {
		return BannerImg;
	}
	public void setBannerImg(String bannerImg) {
		BannerImg = bannerImg;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getUid() {
		return Uid;
	}
	public void setUid(int uid) {
		Uid = uid;
	}
	/**
	 * Returns the stored list itself, so edits made through it change this object. It is null when
	 * the key was absent.
	 */
	public List<Category> getCateList() {
		return CateList;
	}
	public void setCateList(List<Category> cateList) {
		CateList = cateList;
	}
	
}
