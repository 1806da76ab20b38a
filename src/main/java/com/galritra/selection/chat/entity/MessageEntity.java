/*
 * Gson-mapped chat message: content is an Object, so Gson fills it with whatever JSON shape
 * arrives, and type stays text.
 */
package com.galritra.selection.chat.entity;

import com.google.gson.annotations.SerializedName;
import com.galritra.adapter.baserecycler.entity.MultiItemEntity;

public class MessageEntity extends MultiItemEntity {

    @SerializedName("content")
    public Object content;
    @SerializedName("type")
    public String type;
}
