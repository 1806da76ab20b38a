/*
 * Gson model of the seller's quote; each field maps to the JSON key in its annotation.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

/**
 * The seller's reply to an enquiry: the quoted price, the package, the stocking days, the express
 * and its freight, and how it is paid (1 in full, 2 an advance and a balance in the proportion).
 */
public class Enquiry {
    /**
     * The quoted product price only; the freight is carried separately.
     */
    @SerializedName("OrderAmount")
    public float productPrice;

    /**
     * Length, width and height give the package dimensions, with weight below; no unit is stated
     * here.
     */
    @SerializedName("Length")
    public int length;

    @SerializedName("Width")
    public int width;

    @SerializedName("Height")
    public int height;

    @SerializedName("Weight")
    public float weight;

    @SerializedName("DayCount")
    public int stockingDays;

    @SerializedName("PostCompanyName")
    public String express;

    @SerializedName("FreightAmount")
    public float freight;

    @SerializedName("PayType")
    public int paymentMode;

    @SerializedName("Proportion")
    public int proportion;

    @SerializedName("Currency")
    public String currency;

    /**
     * advance and balance are doubles, while the other amounts are floats.
     */
    @SerializedName("Advance")
    public double advance;

    @SerializedName("Balance")
    public double balance;
}
