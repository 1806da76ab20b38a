/*
 * Holds one Gson-mapped list of strings under the key ContentJson.
 */
package com.galritra.entity.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MsgData {
    @SerializedName("ContentJson")
    public List<String> ContentJson;

}
