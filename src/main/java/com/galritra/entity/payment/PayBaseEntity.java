/*
 * Payment page data from JSON: the available payment methods in List, plus the Pay record with its
 * ID and amount.
 */
package com.galritra.entity.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PayBaseEntity implements Serializable {

    @SerializedName("List")
    public List<PaymentEntity> list;

    @SerializedName("Pay")
    public PayEntity pay;

}
