/*
 * Gson target for one user profile: rank, power and silk totals, country, names, avatar and
 * contact fields.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

public class SilkUser {

    /**
     * uid is an int while userID is a string; each comes from its own key.
     */
    @SerializedName("UID")
    public int uid;
    @SerializedName("RankNum")
    public int powerRankNum;
    @SerializedName("TotalPower")
    public int totalPower;
    @SerializedName("FrozenSilk")
    public double frozenSilk;
    @SerializedName("TotalSilk")
    public double totalSilk;
    @SerializedName("CountryCode")
    public String countryCode;
    @SerializedName("CountryName")
    public String countryName;
    @SerializedName("UserName")
    public String userName;
    @SerializedName("UserID")
    public String userID;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("FaceImage")
    public String faceImage;
    @SerializedName("Email")
    public String email;
    @SerializedName("Phone")
    public String phone;
    /**
     * Read from the PhoneSymbol key and stored apart from phone itself.
     */
    @SerializedName("PhoneSymbol")
    public String phoneAreaCode;

}
