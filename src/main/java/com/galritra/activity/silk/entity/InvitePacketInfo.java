/*
 * Gson target describing one invite packet and the users who received from it; flags and counts
 * arrive as numbers, and each receipt arrives as a nested ReceivedPacket row.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvitePacketInfo {

    @SerializedName("PacketID")
    public String packetId;
    @SerializedName("VoucherId")
    public String voucherId;
    @SerializedName("RedPacketUrl")
    public String packetUrl;
    /**
     * A primitive boolean, so an absent IsExist key reads as false.
     */
    @SerializedName("IsExist")
    public boolean isExist;
    /**
     * Kept as an int rather than a boolean; an absent key leaves 0.
     */
    @SerializedName("IsValidate")
    public int isValidate;
    @SerializedName("Countdown")
    public int countdown;
    @SerializedName("Unverified")
    public int unverified;
    @SerializedName("Verified")
    public int verified;
    @SerializedName("VerifiedAmount")
    public double verifiedAmount;
    /**
     * Null, not empty, when the ReceivePacketList key is absent.
     */
    @SerializedName("ReceivePacketList")
    public List<ReceivedPacket> receivedPacketList;

    public static class ReceivedPacket {
        @SerializedName("GetUserID")
        public String userId;
        @SerializedName("GetUserName")
        public String userName;
        @SerializedName("GetAmount")
        public double amount;
        @SerializedName("Status")
        public int status;
        @SerializedName("GetTime")
        public String time;
        @SerializedName("UserFaceImg")
        public String userAvatar;
    }
}
