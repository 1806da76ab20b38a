/*
 * Gson-mapped product record, also used as the cart entry type. Beyond the parsed fields, getPrice
 * picks a unit price from the tier list, and getChatJson uses fastjson to write selected fields to
 * a JSON string.
 */
package com.galritra.entity.home;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.annotations.SerializedName;
import com.galritra.entity.product.BachPrice;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * The ID key lands in a String named carID, separate from the numeric id filled from
	 * HallProductID.
	 */
	@SerializedName("ID")
	public String carID;

	@SerializedName("Count")
	public long count;

	/**
	 * Boxed Long, so it stays null rather than 0 when StoreID is missing.
	 */
	@SerializedName("StoreID")
	public Long storeID;

	@SerializedName("ShopProductID")
	public long shopProductID;

	@SerializedName("HallProductID")
	public long id;

	@SerializedName("ProductID")
	public long productID;

	@SerializedName("Status")
    public int status;

    @SerializedName("CreateTime")
	//添加记录时间
    public String time;

    @SerializedName("ProductName")
    public String name;
	
	@SerializedName("ProductImg")
	public String productImg;

	@SerializedName("IsCollect")
	public int collectState;

    @SerializedName("Price")
    public float price;

	@SerializedName("MinPrice")
	public float minPrice;

	@SerializedName("MaxPrice")
	public float maxPrice;

    @SerializedName("Currency")
    public String currency;

    @SerializedName("CurrencyName")
    public String currencyName;

    @SerializedName("Difference")
    public int difference;

	@SerializedName("ShowSymbol")
	public String showSymbol;

	@SerializedName("ShowPrice")
	public String showPrice;

	@SerializedName("ShowMinPrice")
	public String showMinPrice;

	@SerializedName("ShowMaxPrice")
	public String showMaxPrice;

    @SerializedName("OldPrice")
    public float oldPrice;

    @SerializedName("MinNum")
    public int minNum;

    @SerializedName("Unit")
    public String unit;

    @SerializedName("Stock")
    public long stock;

    @SerializedName("SupplierId")
    public String supplierID;

    @SerializedName("SupplierName")
    public String supplierName;

    @SerializedName("HallID")
    public int hallID;

    @SerializedName("HallName")
    public String hallName;

	@SerializedName("HallType")
	public int hallType;

	@SerializedName("ProductSKU")
    public String sku;

    @SerializedName("Spec")
    public String spec;

    @SerializedName("Size")
    public String size;

    @SerializedName("Color")
    public String color;

    @SerializedName("CountryCode")
    public String countryCode;

    @SerializedName("CountryName")
    public String countryName;

    @SerializedName("PricePercent")
    public String pricePercent;

    //免费试用商品的试用数量
    @SerializedName("TrialNum")
    public String trialNum;

    @SerializedName("ProductPriceList")
    public List<BachPrice> bachPrice;

	/**
	 * Unit price for a quantity: minPrice when bachPrice is null or empty, otherwise the price of
	 * the first matching tier in list order, or 0 when no tier matches.
	 */
	public double getPrice(long quantity){

		if(bachPrice == null || bachPrice.size() == 0){
			return minPrice;
		}

		double price = 0;
		for(BachPrice info : bachPrice){
			// A tier covers minNum up to but excluding maxNum, and maxNum 0 means no upper bound.
			// With tiers [1,10) at 5 and [10,0) at 4, quantity 12 skips the first and returns 4,
			// while quantity 0 matches neither and returns 0.
			if(quantity >= info.minNum && (quantity < info.maxNum || info.maxNum == 0)){
				price = info.price;
				break;
			}
		}

		return price;
	}
    
	/**
	 * Returns the selected fields as a JSON string; ProductID gets id, parsed from HallProductID,
	 * not the productID field.
	 */
	public String getChatJson(){
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ProductID", id);
		jsonObject.put("ImageUrl", productImg);
		jsonObject.put("ProductName", name);
        // The single name is written under the CN, EN and RU keys, since the record holds only one
        // name.
        jsonObject.put("ProductNameCN", name);
        jsonObject.put("ProductNameEN", name);
        jsonObject.put("ProductNameRU", name);
        jsonObject.put("Currency", currency);
        jsonObject.put("MinPrice", minPrice);
        jsonObject.put("MaxPrice", maxPrice);
        jsonObject.put("BatchNum", minNum);

        return jsonObject.toJSONString();
	}
}
