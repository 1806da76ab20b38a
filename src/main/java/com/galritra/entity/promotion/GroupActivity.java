/*
 * Gson fills each field from the server key named in its @SerializedName. The group price has its
 * own currency field beside the single price's currency. groupPurchaseNeedCount and secondSum are
 * 0 when absent. faceImage has to be split on commas to get each url.
 */
package com.galritra.entity.promotion;

import com.google.gson.annotations.SerializedName;

/** A group-buy activity: the product's single and group prices, and the group's faces so far. */
public class GroupActivity {

    @SerializedName("ActivityID")
    public String activityID;

    @SerializedName("ProductName")
    public String productName;

    @SerializedName("ProductImage")
    public String productImage;

    @SerializedName("ProductUnitName")
    public String productUnitName;

    @SerializedName("Currency")
    public String currency;

    @SerializedName("ProductPrice")
    public double productPrice;

    @SerializedName("GroupPurchaseCurrency")
    public String groupPurchaseCurrency;

    @SerializedName("GroupPurchasePrice")
    public double groupPurchasePrice;

    @SerializedName("GroupPurchaseNeedCount")
    public int groupPurchaseNeedCount;

    /** Comma-separated urls of the members' faces. */
    @SerializedName("FaceImage")
    public String faceImage;

    /** Seconds left. */
    @SerializedName("SecondSum")
    public long secondSum;
}
