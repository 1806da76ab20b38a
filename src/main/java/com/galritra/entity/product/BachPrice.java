/*
 * Quantity price tier from JSON: the price for counts from minNum up to maxNum, with a display
 * string; ProductDetail.getPrice reads these.
 */
package com.galritra.entity.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BachPrice implements Serializable {

	@SerializedName("MaxNum")
	public int maxNum;
	
	@SerializedName("MinNum")
	public int minNum;
	
	@SerializedName("Price")
	public double price;
	
	@SerializedName("ShowPrice")
	public String showPrice;
	
}
