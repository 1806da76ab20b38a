/*
 * Gson target pairing the referral records, read from the lowercase userList key, with the total
 * amount and total power.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralRecordsSummary {

    @SerializedName("userList")
    public List<ReferralRecord> referralRecords;

    @SerializedName("TotalAmount")
    public double totalAmount;

    @SerializedName("TotalPower")
    public int totalPower;

}
