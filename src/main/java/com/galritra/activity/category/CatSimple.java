/*
 * Gson-mapped category entry holding a display name and an id, taken from the "CateName" and "Cid"
 * fields.
 */
package com.galritra.activity.category;

import com.google.gson.annotations.SerializedName;
import com.galritra.adapter.baserecycler.entity.MultiItemEntity;

public class CatSimple extends MultiItemEntity {
    @SerializedName("CateName")
    public String cateName;
    @SerializedName("Cid")
    public String cid;
}
