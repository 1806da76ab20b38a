/*
 * Gson-mapped advertisement record; each field takes its value from the JSON key in its
 * annotation, such as ADid_int for id.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;

/**
 * 广告
 */
public class Advertisement{

	@SerializedName("ADid_int")
	public int id;

	@SerializedName("ADName")
	public String name;

	@SerializedName("ADurl")
	public String url;

	@SerializedName("ADimgUrl")
	public String image;

	@SerializedName("TimeOut")
	public int timeOut;

	@SerializedName("IsCancel")
	public int isCancel;
	
}
