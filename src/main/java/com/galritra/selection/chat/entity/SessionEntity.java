/*
 * Gson model for one chat session as listed by selectMessageList. It holds the room, its creator
 * and members, the time, the message count as text and the last message, plus the merchant, store
 * and supplier ids.
 */
package com.galritra.selection.chat.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionEntity {

    @SerializedName("room_code")
    public String room_code;
    @SerializedName("create_uid")
    public String create_uid;
    @SerializedName("userinfo")
    public List<UserEntity> userinfo;
    @SerializedName("addTime")
    public long addTime;
    @SerializedName("sumMessage")
    public String sumMessage;
    @SerializedName("lastMessage")
    public MessageEntity lastMessage;
    /**
     * The JSON key really is spelled seriveIdUid; changing the annotation value would leave this
     * field empty.
     */
    @SerializedName("seriveIdUid")
    public String seriveIdUid; //会话中的商家
    @SerializedName("room_name")
    public String room_name; //公告名字

    @SerializedName("store_id")
    public String store_id;//店铺id
    @SerializedName("supplyuid")
    public String supplyuid;//供应商uid
}
