/*
 * Gson model of a category, mapping the JSON key cid to id.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("cid")
    public String id;

    @SerializedName("name")
    public String name;

}
