/*
 * Gson target for one invited user's row: identity, silk and power earned, invite level, referrer,
 * status and time strings.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Amount is a double while power and level are ints, and every time arrives as an unparsed string;
 * missing keys leave 0 or null.
 */
public class ReferralRecord {

    /**
     * 邀请人ID
     */
    @SerializedName("UserID")
    public String userId;
    /**
     * 用户昵称
     */
    @SerializedName("UserName")
    public String userName;

    /**
     * 奖励丝绸数
     */
    @SerializedName("Amount")
    public double amount;

    /**
     * 力量数
     */
    @SerializedName("Power")
    public int power;

    /**
     * 邀请层级
     */
    @SerializedName("Level")
    public int level;

    /**
     * 推荐人ID
     */
    @SerializedName("AffiliateUserId")
    public String affiliateUserId;

    /**
     * 展示时间
     */
    @SerializedName("AppShowTime")
    public String showTime;

    /**
     * 自己未完成条件
     */
    @SerializedName("Status")
    public int status;

    /**
     * 创建时间
     */
    @SerializedName("CreateTime")
    public String createTime;

}
