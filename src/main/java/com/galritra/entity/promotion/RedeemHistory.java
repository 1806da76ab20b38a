/*
 * Gson fills each field from the server key named in its @SerializedName. redeemedAT and showState
 * stay as the server's text with no parsing here. orderGetType is an int code, and takeAddress
 * only matters with the value noted on it.
 */
package com.galritra.entity.promotion;

import com.google.gson.annotations.SerializedName;

/** A product redeemed with points, and how it is delivered. */
public class RedeemHistory {

    @SerializedName("ProductId")
    public int productId;

    @SerializedName("HallID")
    public long hallId;

    @SerializedName("HallName")
    public String hallName;

    @SerializedName("ShowSymbol")
    public String showSymbol;

    @SerializedName("Price")
    public double price;

    @SerializedName("ProductName")
    public String productName;

    @SerializedName("ProductImg")
    public String productImg;

    @SerializedName("NeedIntegral")
    public int needIntegral;

    @SerializedName("RedeemedAT")
    public String redeemedAT;

    @SerializedName("ShowState")
    public String showState;

    /** 2: picked up at the counter of takeAddress. */
    @SerializedName("OrderGetType")
    public int orderGetType;

    @SerializedName("TakeAddress")
    public String takeAddress;
}
