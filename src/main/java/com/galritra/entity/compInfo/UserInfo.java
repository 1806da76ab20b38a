/*
 * Carries a user's profile from JSON: two IDs, the Faceimg string, country, signature, nickname,
 * username and Sex as an int. It also holds a channel count with the first store's name, the
 * IsHaveDyanmic value and a friend flag. Gson matches each field by its exact key. Most keys start
 * uppercase but isFriend is lowercase, so key casing must match the JSON. Unlike CompInfo it does
 * not extend BaseEntity.
 */
package com.galritra.entity.compInfo;

import com.google.gson.annotations.SerializedName;

public class UserInfo  {
    /**
     * UserID and Uid are two separate integer IDs; both become 0 when their keys are absent.
     */
    @SerializedName("UserID")
    private int UserID;
    @SerializedName("Uid")
    private int Uid;
    @SerializedName("Faceimg")
    private String Faceimg;
    @SerializedName("CountryName")
    private String CountryName;
    @SerializedName("UserSign")
    private String UserSign;
    @SerializedName("NickName")
    private String NickName;
    @SerializedName("UserName")
    private String UserName;
    /**
     * Sex, IsHaveDyanmic and isFriend are int codes, not booleans or enums, and no range is
     * enforced; missing keys read as 0.
     */
    @SerializedName("Sex")
    private int Sex;
    /**
     * ChannelCount and ChannelFirstStoreName are set independently, so a nonzero count with a null
     * name can occur.
     */
    @SerializedName("ChannelCount")
    private int ChannelCount;
    @SerializedName("ChannelFirstStoreName")
    private String ChannelFirstStoreName;
    @SerializedName("IsHaveDyanmic")
    private int IsHaveDyanmic;
    @SerializedName("isFriend")
    private int isFriend;


    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getUid() {
        return Uid;
    }

    public void setUid(int uid) {
        Uid = uid;
    }

    public String getFaceimg() {
        return Faceimg;
    }

    public void setFaceimg(String faceimg) {
        Faceimg = faceimg;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getUserSign() {
        return UserSign;
    }

    public void setUserSign(String userSign) {
        UserSign = userSign;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getChannelCount() {
        return ChannelCount;
    }

    public void setChannelCount(int channelCount) {
        ChannelCount = channelCount;
    }

    public String getChannelFirstStoreName() {
        return ChannelFirstStoreName;
    }

    public void setChannelFirstStoreName(String channelFirstStoreName) {
        ChannelFirstStoreName = channelFirstStoreName;
    }

    public int getIsHaveDyanmic() {
        return IsHaveDyanmic;
    }

    public void setIsHaveDyanmic(int isHaveDyanmic) {
        IsHaveDyanmic = isHaveDyanmic;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }
}
