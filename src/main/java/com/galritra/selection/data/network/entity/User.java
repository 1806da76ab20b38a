/*
 * Gson model of the signed-in user's profile, mapping the server's mixed-case and underscored keys
 * to Java fields.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("id")
    public String id;

    @SerializedName("balance")
    public String balance;

    /**
     * Boxed types here and for isVip and bind keep absent keys as null instead of 0 or false.
     */
    @SerializedName("points")
    public Integer points;

    @SerializedName("is_vip")
    public Integer isVip;

    @SerializedName("createdate")
    public String createDate;

    /**
     * userName fills name and head_log fills avatar; these keys differ from the field names.
     */
    @SerializedName("userName")
    public String name;

    @SerializedName("user_key")
    public String userKey;

    @SerializedName("store_id")
    public String storeId;

    @SerializedName("store_name")
    public String storeName;

    @SerializedName("rankname")
    public String rankName;

    @SerializedName("ranklogo")
    public String rankLogo;

    @SerializedName("user_type")
    public String userType;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("binding")
    public Boolean bind;

    /**
     * The birth date arrives as three separate strings for year, month and day.
     */
    @SerializedName("birth_year")
    public String birthYear;

    @SerializedName("birth_month")
    public String birthMonth;

    @SerializedName("birth_day")
    public String birthDay;

    @SerializedName("sex")
    public String sex;

    @SerializedName("head_log")
    public String avatar;

    @SerializedName("binding_url")
    public String bindUrl;

}
