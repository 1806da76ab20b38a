/*
 * Maps one transaction record. The first six fields have no annotation, so under Gson's default
 * naming they match keys by field name. The remaining fields take PascalCase or snake_case keys
 * from @SerializedName.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransactionRecord implements Serializable {
    public String status;
    public String category;
    public String name;
    public float amount;
    public String currency;
    public String direction;
    @SerializedName("Reason")
    public String reason;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("transaction_id")
    public String transactionId;
    @SerializedName("client_order_id")
    public String clientOrderiId;
    @SerializedName("correspondence_address")
    public String address;
    @SerializedName("payment_method")
    public String paymentMethod;
    @SerializedName("Remarks")
    public String remarks;

    /**
     * Fee amount, net amount and fee rate are stored as given; no relation among them is computed
     * or checked here.
     */
    @SerializedName("FeeAmount")
    public float feeAmount;
    @SerializedName("NetAmount")
    public float netAmount;
    @SerializedName("FeeRate")
    public float feeRate;
    @SerializedName("SupplierID")
    public long supplierId;
    /**
     * ThawTimeSeconds and ThawTime arrive as separate keys, a long and a string, and nothing
     * converts between them.
     */
    @SerializedName("ThawTimeSeconds")
    public long thawTimeSeconds;
    @SerializedName("ThawTime")
    public String thawTime;
    @SerializedName("ThawStatus")
    public int thawStatus;
}
