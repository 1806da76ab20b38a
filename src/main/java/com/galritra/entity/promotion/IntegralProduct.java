/*
 * Gson fills each field from the key named in its @SerializedName. Implementing Serializable lets
 * a whole instance go into an Intent extra or a Bundle. hallId is a long while productId is an
 * int.
 */
package com.galritra.entity.promotion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product of the integral (points) mall: its price and the points it costs.
 */
public class IntegralProduct implements Serializable {
    @SerializedName("ProductId")
    public int productId;
    @SerializedName("ProductName")
    public String productName;
    @SerializedName("NeedIntegral")
    public int needIntegral;
    @SerializedName("AvailableCount")
    public int availableCount;
    @SerializedName("Price")
    public double price;
    @SerializedName("ShowSymbol")
    public String showSymbol;
    @SerializedName("ProductImg")
    public String productImg;
    @SerializedName("HallID")
    public long hallId;
    @SerializedName("HallName")
    public String hallName;
}
