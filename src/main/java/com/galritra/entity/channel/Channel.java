/*
 * Channel record whose private fields Gson fills by the annotated keys. Each field is read and
 * written through a matching getter and setter that store and return the value unchanged.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;

public class Channel {
	/**
	 * Keys match case-sensitively, so the annotation, not the field name, decides which JSON key
	 * fills each field.
	 */
	@SerializedName("ID")
	private int ID;
	@SerializedName("Name")
	private String Name;
	@SerializedName("TitleImg")
	private String TitleImg;
	@SerializedName("Content")
	private String Content;
	@SerializedName("Address")
	private String Address;
	/**
	 * Longitude and Latitude stay 0.0 when their keys are absent, which looks the same as a real
	 * zero coordinate.
	 */
	@SerializedName("Longitude")
	private double Longitude;
	@SerializedName("Latitude")
	private double Latitude;
	@SerializedName("Country")
	private String Country;
	@SerializedName("HallName")
	private String HallName;
	/**
	 * An int flag passed through as received and 0 when missing. The class gives it no meaning.
	 */
	@SerializedName("IsSale")
	private int IsSale;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getTitleImg() {
		return TitleImg;
	}
	public void setTitleImg(String titleImg) {
		TitleImg = titleImg;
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
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getHallName() {
		return HallName;
	}
	public void setHallName(String hallName) {
		HallName = hallName;
	}
	public int getIsSale() {
		return IsSale;
	}
	public void setIsSale(int isSale) {
		IsSale = isSale;
	}
	
	
	
}
