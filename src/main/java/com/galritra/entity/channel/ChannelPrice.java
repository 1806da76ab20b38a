/*
 * Price record that Gson fills from the annotated keys, pairing a hall, a country and a package
 * with quarterly pricing and sales figures.
 */
package com.galritra.entity.channel;

import com.google.gson.annotations.SerializedName;

public class ChannelPrice {
	//Amount 季度 数量  QuarterPrice季费用 ID sellingproductsID 服务包id
	//type  1季度 2年度
	@SerializedName("ID")
	public int id;
	@SerializedName("SellingProductsID")
	public String sellingProductsID;
	@SerializedName("CountryCode")
	public String countryCode;
	@SerializedName("CountryName")
	public String countryName;
	@SerializedName("HallID")
	public int hallID;
	@SerializedName("HallName")
	public String hallName;
	@SerializedName("Amount")
	public int amount;
	@SerializedName("HallCurrency")
	public String hallCurrency;
	/**
	 * quarterPrice and showQuarterPrice are separate strings, and no code here derives one from
	 * the other.
	 */
	@SerializedName("QuarterPrice")
	public String quarterPrice;
	@SerializedName("ShowQuarterPrice")
	public String showQuarterPrice;
	@SerializedName("ShopCount")
	public int shopCount;
	@SerializedName("Name")
	public String name;
	/**
	 * saleCurrency is stored apart from hallCurrency, and no conversion between them happens here.
	 */
	@SerializedName("SaleCurrency")
	public String saleCurrency;
	@SerializedName("SalesVolume")
	public int salesVolume;//销售量
	@SerializedName("ShowSalesVolume")
	public String showSalesVolume;//显示销售量
	@SerializedName("Type")
	public int type;
	@SerializedName("Des")
	public String des;//描述
	
}
