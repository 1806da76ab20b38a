/*
 * Maps one withdrawal record: its id comes from RechargeInfoID and its amount from RechargeCount,
 * with status as an int and rejectReason as text.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

public class Withdrawal {
    @SerializedName("RechargeInfoID")
    public long id;
    @SerializedName("Status")
    public int status;
    @SerializedName("RejectReason")
    public String rejectReason;
    @SerializedName("Date")
    public String date;
    @SerializedName("RechargeCount")
    public float amount;
    @SerializedName("Currency")
    public String currency;
}
