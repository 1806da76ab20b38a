/*
 * Payment result from JSON: a numeric result code with a message and a link.
 */
package com.galritra.entity.payment;

import com.google.gson.annotations.SerializedName;

public class PayFirmEntity {

    @SerializedName("Link")
    public String link;

    @SerializedName("Message")
    public String message;

    @SerializedName("PayResult")
    public int payResult;

}
