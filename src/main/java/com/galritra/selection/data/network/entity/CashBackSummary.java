/*
 * Gson model of cashback totals: spending and cashback, each as a raw number and as a
 * ready-to-show string.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class CashBackSummary {

    @SerializedName("buy_amt")
    public Double buyAmount; //消费总花费

    @SerializedName("show_buy_amt")
    public String showBuyAmount; //消费总花费拼接货币

    @SerializedName("cashback_amt")
    public Double cashBackAmount; //返现

    @SerializedName("show_cashback_amt")
    public String showCashBackAmount;

}
