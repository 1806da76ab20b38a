/*
 * Serializable detail row; alternate keys let this one class read rows whose name, id and amount
 * arrive under different keys.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SilkDetailEntity implements Serializable {
    @SerializedName(alternate = "TypeName", value = "Name")
    public String Name;
    @SerializedName(alternate = "SilkPowerDetailID", value = "SilkDetailID")
    public String id;
    public String CreateTime;//激活时间
    public String Symbol;
    public String Type;
    /**
     * Accepts PowerNum, SilkNum or AmountDecimal, and reads whichever appears into value.
     */
    @SerializedName(alternate = {"SilkNum", "AmountDecimal"}, value = "PowerNum")
    public double value;
    public int SilkActivityType;//1=点赞；2=评论
}
