/*
 * Maps one score history entry from JSON. Its keys are PascalCase except the lowercase type key,
 * and Gson matches keys case-sensitively.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

public class ScoreHistory {
    @SerializedName("Name")
    public String name;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("Descript")
    public String des;
    @SerializedName("Number")
    public float number;
    @SerializedName("Unit")
    public String unit;
    @SerializedName("SourceType")
    public int sourceType;
    @SerializedName("type")
    public String type;
}
