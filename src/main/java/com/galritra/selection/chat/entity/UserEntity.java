/*
 * Gson model for one chat participant, used inside SessionEntity and by chatUserList.
 */
package com.galritra.selection.chat.entity;

import com.google.gson.annotations.SerializedName;

public class UserEntity {
    @SerializedName("nickname")
    public String nickname;//用户名称
    @SerializedName("head_log")
    public String head_log; //头像地址
    @SerializedName("uid")
    public String uid; //用户的uid
}
