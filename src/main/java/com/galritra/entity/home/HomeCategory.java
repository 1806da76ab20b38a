/*
 * Gson-mapped product category with a name, a numeric id from CID, and logo and banner image
 * addresses.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;

/**
 * 面向C端用户的产品分类
 */
public class HomeCategory{

	@SerializedName("CategoryName")
	public String name;

	@SerializedName("CID")
	public long id;

	@SerializedName("Logo")
	public String logo;

	@SerializedName("Banner")
	public String banner;

}
