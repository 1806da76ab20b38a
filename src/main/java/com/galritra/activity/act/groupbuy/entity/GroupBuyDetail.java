/*
 * Holds the detail of a group-purchase product as Gson reads it from JSON: prices, the chosen
 * stock, colour and size, and a list of groups, each with its members' counts and time window.
 * Serializable lets it travel in an Intent or Bundle.
 */
package com.galritra.activity.act.groupbuy.entity;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.product.ProductDetail;

import java.io.Serializable;
import java.util.List;

public class GroupBuyDetail implements Serializable {

    @SerializedName("IsCollection")
    public boolean isCollection;
    @SerializedName("ActivityID")
    public String activityID;
    @SerializedName("ActivityType")
    public int activityType;
    @SerializedName("SaleSumCount")
    public int saleSumCount;
    /**
     * Typed Object, so Gson builds whatever the JSON holds: a map for an object, a list for an
     * array, a Double for a number or a String for text.
     */
    @SerializedName("DescItem")
    public Object descItem;
    @SerializedName("ShopProductID")
    public int shopProductID;
    @SerializedName("ProductPrice")
    public double productPrice;
    @SerializedName("GroupPurchasePrice")
    public double groupPurchasePrice;
    @SerializedName("Currency")
    public String currency;
    @SerializedName("Symbol")
    public String symbol;
    /**
     * The same ProductStockID key is read as a long in GroupBuyAdd but as a String here.
     */
    @SerializedName("ProductStockID")
    public String stockId;
    @SerializedName("ProductColor")
    public String productColor;
    @SerializedName("ProductSize")
    public String productSize;
    @SerializedName("GroupPurchaseNeedCount")
    public int groupPurchaseNeedCount;
    @SerializedName("ProductImage")
    public String productImage;
    @SerializedName("ProductName")
    public String productName;
    @SerializedName("GroupPurchaseCurrency")
    public Object groupPurchaseCurrency;
    @SerializedName("ProductDetails")
    public ProductDetail productDetail;

    /**
     * The field name starts with a capital letter, unlike its siblings, and stays null when the
     * key is absent.
     */
    @SerializedName("GroupPurchaseUserList")
    public List<GroupUserEntity> GroupPurchaseUserList;

    public static class GroupUserEntity implements Serializable {

        @SerializedName("NeedCount")
        public int needCount;
        @SerializedName("SecondSum")
        public int secondSum;
        @SerializedName("JoinedCount")
        public int joinedCount;
        @SerializedName("UserID")
        public int userID;
        @SerializedName("UserName")
        public String userName;
        @SerializedName("FaceImage")
        public String faceImage;
        @SerializedName("GroupPurchaseID")
        public String groupPurchaseID;
        @SerializedName("BeginTime")
        public String beginTime;
        @SerializedName("EndTime")
        public String endTime;
    }


}
