/*
 * Holds one activity product record parsed by Gson, with each public field bound to the key named
 * in its annotation; absent keys leave 0 or null. Prices come both as raw numbers and as
 * preformatted Show strings.
 */
package com.galritra.activity.act.entry;

import com.google.gson.annotations.SerializedName;

public class LikeProduct {

    @SerializedName("ActivityID")
    public String activityID;
    @SerializedName("ActivityName")
    public String activityName;
    /**
     * Start and end times stay as the raw strings from JSON; nothing here parses or compares them.
     */
    @SerializedName("StartTime")
    public String startTime;
    @SerializedName("EndTime")
    public String endTime;
    @SerializedName("LaveCount")
    public int laveCount;
    @SerializedName("ProductName")
    public String productName;
    @SerializedName("SalePrice")
    public double salePrice;
    @SerializedName("ProductPrice")
    public double productPrice;
    @SerializedName("ProductMainImage")
    public String productMainImage;
    @SerializedName("ShowProductPrice")
    public String showProductPrice;
    @SerializedName("ShowSalePrice")
    public String showSalePrice;
    @SerializedName("ActivityStatus")
    public int activityStatus;
    @SerializedName("Currency")
    public String currency;
    @SerializedName("SPU")
    public String spu;
    @SerializedName("SKU")
    public String sku;
    @SerializedName("Size")
    public String size;
    @SerializedName("Color")
    public String color;
    @SerializedName("Unit")
    public String unit;
    @SerializedName("GroupPurchaseNeedCount")
    public int groupPurchaseNeedCount;

    @SerializedName("OrderCount")
    public int orderCount;


    /**
     * Whole seconds kept as an int; no conversion to hours or minutes happens in this class.
     */
    @SerializedName("SecondSum")
    public int secondSum;

    @SerializedName("SKUCount")
    public int skuCount;
    @SerializedName("ShowSymbol")
    public String showSymbol;
}
