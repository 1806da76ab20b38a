/*
 * Gson model of one cashback entry for an order, with the raw amount and a display string that
 * already includes the currency.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class CashBack {

    @SerializedName("order_no")
    public String orderNo;

    @SerializedName("order_date")
    public String orderDate;

    @SerializedName("type")
    public String type;

    /**
     * Boxed, so a missing key stays null instead of 0.0.
     */
    @SerializedName("cashback_amt")
    public Double cashBackAmount; //返现金额

    @SerializedName("order_currency")
    public String orderCurrency; //货币(CNY,EUR)

    @SerializedName("show_cashback_amt")
    public String showCashBackAmount; //返现金额拼接货币

}
