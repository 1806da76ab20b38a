/*
 * One ordered product being reviewed: annotated fields take product and order details from JSON,
 * while content, selectPhotos and level have no annotation, bind only to JSON keys of those exact
 * names, and otherwise hold the review being entered.
 */
package com.galritra.entity.order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderEvaluation {

	@SerializedName("ProductColor")
	public String color;
	
	public String content;
	
	@SerializedName("ProductCount")
	public int count;
	
	@SerializedName("Currency")
	public String currency;
	
	@SerializedName("CurrencySymbol")
	public String currencySymbol;
	
	@SerializedName("OrderDetailID")
	public String detailid;
	
	@SerializedName("ImageUrl")
	public String imageurl;
	
	@SerializedName("ProductKeyID")
	public String keyid;
	
	@SerializedName("ProductName")
	public String name;
	
	@SerializedName("OrderNo")
	public String no;
	
	@SerializedName("ProductPrice")
	public String price;

	
	/**
	 * Starts empty so photos can be appended at once without a null check.
	 */
	public List<String> selectPhotos = new ArrayList<String>();;
	
	@SerializedName("ShowPrice")
	public String showprice;
	
	@SerializedName("ProductSize")
	public String size;
	
	@SerializedName("ProductStockSKU")
	public String sku;
	
	@SerializedName("Spec")
	public String spec;
	
	/**
	 * A new review starts at level 5.
	 */
	public int level = 5;
	
}
