/*
 * Gson fills each public field from the server's PascalCase JSON key named in its @SerializedName.
 * laveCount is an int and both prices are doubles, so a missing key leaves 0.
 */
package com.galritra.entity.promotion;

import com.google.gson.annotations.SerializedName;

/** A flash-sale activity of one product in a shop. */
public class FlashDeal {

    @SerializedName("ActivityID")
    public String activityID;

    @SerializedName("ActivityName")
    public String activityName;

    @SerializedName("ShopID")
    public int shopID;

    @SerializedName("ProductMainImage")
    public String productMainImage;

    @SerializedName("Currency")
    public String currency;

    @SerializedName("SalePrice")
    public double salePrice;

    @SerializedName("ProductPrice")
    public double productPrice;

    @SerializedName("LaveCount")
    public int laveCount;
}
