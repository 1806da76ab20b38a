/*
 * Gson-mapped invitation earnings: a total amount, its currency and an integer read from the
 * "NotAccount" key.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class InviteMoneyEntity {

    @SerializedName(value = "TotalAmount")
    public double TotalAmount;
    @SerializedName(value = "Currency")
    public String Currency;
    @SerializedName(value = "NotAccount")
    public int NotAccount;
}
