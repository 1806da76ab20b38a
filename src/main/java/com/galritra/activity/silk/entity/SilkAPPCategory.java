/*
 * Gson target grouping application entries under one numeric category and its name; ApplyList
 * fills the list.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SilkAPPCategory {
    @SerializedName("Category")
    public int category;
    @SerializedName("CategoryName")
    public String name;
    @SerializedName("ApplyList")
    public List<SilkApplicationInfo> APPinfos;
}
