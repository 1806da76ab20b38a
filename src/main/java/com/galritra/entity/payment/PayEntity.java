/*
 * Payment to make, from JSON: its ID string and the amount due.
 */
package com.galritra.entity.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayEntity implements Serializable {

    @SerializedName("ID")
    public String iD;

    @SerializedName("PayAmount")
    public double payAmount;

}
