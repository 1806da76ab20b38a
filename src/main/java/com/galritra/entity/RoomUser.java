/*
 * Extends Login with room-level user fields that Gson fills from the keys named in SerializedName.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class RoomUser extends Login {

    @SerializedName("userID")
    public String userID;//  用户ID
    @SerializedName("userName")
    public String userName;//  用户昵称
    /**
     * uid starts as an empty string, so it is non-null when the key is missing.
     */
    @SerializedName("uid")
    public String uid="";
    @SerializedName("roomMarkName")
    public String roomMarkName;
    @SerializedName("userType")
    public String userType;
    @SerializedName("roomRole")
    public String roomRole;

}
