/*
 * Maps a payment response's AddPowerNum count and Message text through @SerializedName.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

public class PaymentResult {
    @SerializedName("AddPowerNum")
    public int addPowerNum;
    @SerializedName("Message")
    public String message;
}
