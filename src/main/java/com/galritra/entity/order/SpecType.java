/*
 * Spec variant from JSON: an ID with its color and size.
 */
package com.galritra.entity.order;

import com.google.gson.annotations.SerializedName;

public class SpecType {

	@SerializedName("ID")
	public long id;

	@SerializedName("Color")
	public String color;

	@SerializedName("Size")
	public String size;

}
