/*
 * Gson target for a single lucky packet: its creator, total and used amounts and counts, status
 * and error fields, timing strings and share details, plus the slices already claimed. Each
 * claimed slice arrives as a Slice inside ItemList. Numbers default to 0, and strings and the
 * slice list to null, when their keys are missing.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LuckyPacket {
    @SerializedName("PacketID")
    public String packetId;
    @SerializedName("OnlyCode")
    public String onlyCode;
    @SerializedName("CreateUserID")
    public String createUserId;
    @SerializedName("CreateUserName")
    public String createUserName;
    @SerializedName("From")
    public String from;
    /**
     * The amounts are doubles parsed from JSON numbers, so a value such as 0.1 is held as the
     * nearest binary double.
     */
    @SerializedName("Amount")
    public double amount;
    @SerializedName("GetValue")
    public double getValue;
    @SerializedName("Count")
    public int count;
    @SerializedName("CountUsed")
    public int countUsed;
    @SerializedName("AmountUsed")
    public double amountUsed;
    @SerializedName("MinAmount")
    public double minAmount;
    @SerializedName("MaxAmount")
    public double maxAmount;
    @SerializedName("CoinType")
    public String coinType;
    @SerializedName("Status")
    public int status;
    /**
     * The error code and message belong to the packet payload itself and are read as text next to
     * the status.
     */
    @SerializedName("ErrorCode")
    public String errorCode;
    @SerializedName("ErrorMsg")
    public String errorMsg;
    @SerializedName("ValidityTime")
    public String validityTime;
    @SerializedName("UseType")
    public int useType;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("UpdateTime")
    public String updateTime;
    @SerializedName("ItemList")
    public List<Slice> slices;//获取到的红包子切片
    @SerializedName("GetTotalTime")
    public String getTotalTime;
    @SerializedName("GetUserID")
    public String getUserID;

    @SerializedName("ProfilePic")
    public String profilePic;

    @SerializedName("Message")
    public String message;

    @SerializedName("IsOverTime")
    public int isOverTime;

    @SerializedName("IsShare")
    public int isShare;

    @SerializedName("OpenNo")
    public String openNo;

    @SerializedName("TotalShareAmount")
    public double totalShareAmount;

    @SerializedName("ShareUserID")
    public String shareUserID;

    @SerializedName("FromShare")
    public int fromShare;

    /**
     * One claimed share of the packet; its avatar key is ProfilePicture, while the outer packet
     * reads ProfilePic.
     */
    public static class Slice {
        @SerializedName("PacketID")
        public String packetID;
        @SerializedName("GetUserID")
        public String getUserID;
        @SerializedName("GetUserName")
        public String getUserName;
        @SerializedName("GetAmount")
        public double getAmount;
        @SerializedName("GetTime")
        public String getTime;
        /**
         * Named getUserAvatar but filled from the ProfilePicture key.
         */
        @SerializedName("ProfilePicture")
        public String getUserAvatar;
        @SerializedName("GetUserFullName")
        public String getUserFullName;

        @SerializedName("ShareUserID")
        public String shareUserId;
    }
}
