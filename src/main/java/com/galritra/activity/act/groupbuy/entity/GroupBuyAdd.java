/*
 * Holds one group purchase as Gson reads it from JSON, each @SerializedName giving the JSON key
 * for its field. Alongside the product chosen, it carries the members who joined and other group
 * purchases listed with it. Serializable lets an instance travel in an Intent extra or Bundle, and
 * both nested element types declared in this package implement it too.
 */
package com.galritra.activity.act.groupbuy.entity;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.product.ProductDetail;

import java.io.Serializable;
import java.util.List;

public class GroupBuyAdd implements Serializable {

    /**
     * Gson fills primitives such as this int from the matching number key, and a missing key
     * leaves 0.
     */
    @SerializedName("SecondSum")
    public int secondSum;
    @SerializedName("ActivityID")
    public String activityID;
    @SerializedName("GroupPurchaseID")
    public String groupPurchaseID;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("BeginTime")
    public String beginTime;
    @SerializedName("NeedCount")
    public int needCount;
    @SerializedName("JoinedCount")
    public int joinedCount;
    @SerializedName("EndTime")
    public String endTime;
    @SerializedName("ProductID")
    public int productID;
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
    @SerializedName("Url")
    public String url;
    @SerializedName("ProductStockID")
    public long productStockID;
    @SerializedName("ProductColor")
    public String productColor;
    @SerializedName("ProductSize")
    public String productSize;
    @SerializedName("ProductCount")
    public int productCount;
    @SerializedName("ProductImage")
    public String productImage;
    @SerializedName("ProductName")
    public String productName;
    /**
     * Declared as a String here, while UserListEntity declares IsHead as an int; Gson parses each
     * by its own declared type.
     */
    @SerializedName("IsHead")
    public String isHead;
    @SerializedName("ActivityName")
    public String activityName;
    @SerializedName("ProductDetails")
    public ProductDetail productDetail;
    /**
     * Stays null when the JSON has no UserList key, because Gson does not create an empty list.
     */
    @SerializedName("UserList")
    public List<UserListEntity> userList;

    @SerializedName("RecommendGroupPurchaseList")
    public List<GroupBuyRecommend> recommendGroupPurchaseList;

    public static class UserListEntity implements Serializable {

        @SerializedName("UserID")
        public int userID;
        @SerializedName("UserName")
        public String userName;
        @SerializedName("FaceImage")
        public String faceImage;
        @SerializedName("IsHead")
        public int isHead;
        @SerializedName("JoinedCount")
        public int joinedCount;
        @SerializedName("GroupPurchaseID")
        public String groupPurchaseID;
        @SerializedName("JoinTime")
        public String joinTime;
        public boolean isUseer=true;

    }

}
