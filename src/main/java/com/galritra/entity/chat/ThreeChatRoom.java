/*
 * Holds a room's ID and name; the ID key is lowercase roomID, while RoomName starts uppercase.
 */
package com.galritra.entity.chat;

import com.google.gson.annotations.SerializedName;

public class ThreeChatRoom {
    @SerializedName("roomID")
    public String roomId;
    @SerializedName("RoomName")
    public String roomName;
}
