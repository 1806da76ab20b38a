/*
 * Gson-mapped cart spec option pairing a numeric id with a color and size.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;

/**
 * 购物车规格信息
 */
public class SpecType{

	@SerializedName("ID")
	public long id;

	@SerializedName("Color")
	public String color;

	@SerializedName("Size")
	public String size;

}
