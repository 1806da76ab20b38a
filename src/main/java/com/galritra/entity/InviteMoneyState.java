/*
 * One earnings record filled by Gson, each field bound to its JSON key by @SerializedName, so keys
 * such as "Myoney" and "TimeHourMinites" must arrive spelled exactly this way.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class InviteMoneyState {

    @SerializedName(value = "ID")
    public String ID;
    @SerializedName(value = "UserID")
    public int UserID;
    @SerializedName(value = "UserName")
    public String UserName;
    @SerializedName(value = "IncomeType")
    public int IncomeType;
    /**
     * Typed as Object, so Gson stores whatever JSON value comes in, such as a string, number or
     * map.
     */
    @SerializedName(value = "HillName")
    public Object HillName;
    @SerializedName(value = "TimeYearMonth")
    public String TimeYearMonth;
    @SerializedName(value = "TimeHourMinites")
    public String TimeHourMinites;
    @SerializedName(value = "Myoney")
    public String Myoney;
    @SerializedName(value = "BusinessMoney")
    public String BusinessMoney;

    @SerializedName(value = "RunTime")
    public String RunTime;
}
