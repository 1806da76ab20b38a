/*
 * Gson fills each field from the server key named in its @SerializedName, with the members nested
 * as User objects. Both the activity and each member carry an int IsHead flag, so the group's
 * starter can be told from either side.
 */
package com.galritra.entity.promotion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A group buy the user created or joined, with its members. */
public class MyGroupActivity {

    @SerializedName("ActivityID")
    public String activityID;

    @SerializedName("ProductName")
    public String productName;

    @SerializedName("ProductImage")
    public String productImage;

    @SerializedName("Currency")
    public String currency;

    @SerializedName("ProductPrice")
    public double productPrice;

    @SerializedName("GroupPurchasePrice")
    public double groupPurchasePrice;

    /** 1 when the user started the group. */
    @SerializedName("IsHead")
    public int isHead;

    @SerializedName("NeedCount")
    public int needCount;

    @SerializedName("ProductCount")
    public int productCount;

    /** Seconds left. */
    @SerializedName("SecondSum")
    public long secondSum;

    /**
     * Null when the response has no Users key, since Gson leaves absent fields at their defaults.
     */
    @SerializedName("Users")
    public List<User> users;

    public static class User {

        @SerializedName("Avatar")
        public String avatar;

        /**
         * Same kind of flag as the outer isHead, but for this one member.
         */
        @SerializedName("IsHead")
        public int isHead;
    }
}
