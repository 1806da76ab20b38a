/*
 * Gson target for one upper-level user, read as an id and a name.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

public class ReferralUser {

    /**
     * 上级用户ID
     */
    @SerializedName("UserID")
    public String id;

    /**
     * 上级用户昵称
     */
    @SerializedName("UserName")
    public String name;
}
