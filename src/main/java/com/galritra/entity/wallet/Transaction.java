/*
 * Maps one transaction entry; id is a boxed Long, so a missing ID stays null, and amount is read
 * from the BalanceNum key.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

public class Transaction {
    @SerializedName("ID")
    public Long id;
    @SerializedName("OutIntype")
    public String outInType;
    @SerializedName("Createtime")
    public String createTime;
    @SerializedName("BalanceNum")
    public float amount;
    @SerializedName("SourceTypeRemark")
    public String sourceTypeRemark;
    @SerializedName("SourceType")
    public String sourceType;
}
