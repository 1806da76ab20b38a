/*
 * Holds one entry of GroupBuyAdd.recommendGroupPurchaseList, mapped from JSON by Gson through each
 * @SerializedName.
 */
package com.galritra.activity.act.groupbuy.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupBuyRecommend implements Serializable {

    /**
     * SecondSum and EndTime keep capitalized field names, so code must use them as written.
     * Missing numeric keys leave 0.
     */
    @SerializedName("SecondSum")
    public int SecondSum;
    @SerializedName("GroupPurchaseID")
    public String groupPurchaseID;
    @SerializedName("FaceImage")
    public String faceImage;
    @SerializedName("BeginTime")
    public String beginTime;
    @SerializedName("EndTime")
    public String EndTime;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("ProductName")
    public String productName;
    @SerializedName("NeedCount")
    public int needCount;
    @SerializedName("ProductImage")
    public String productImage;
    @SerializedName("JoinedCount")
    public int joinedCount;
    @SerializedName("ActivityID")
    public String activityID;

}
