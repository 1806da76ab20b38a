/*
 * Seller contact details returned by the conversation lookups. The annotations map the snake_case
 * JSON keys onto differently named Java fields.
 */
package com.galritra.selection.chat.entity;

import com.google.gson.annotations.SerializedName;

public class WhatsAppEntity {
    @SerializedName("chat_ico")
    public String icon;
    @SerializedName("chat_remark")
    public String chatRemark;
    @SerializedName("chat_name")
    public String chatName;
    @SerializedName("chat_type")
    public String chatType;
    @SerializedName("whatsapp_number")
    public String whatsappNumber;
    /**
     * A missing is_group key leaves this int at 0.
     */
    @SerializedName("is_group")
    public int isGroup;
}
