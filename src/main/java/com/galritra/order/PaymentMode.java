/*
 * Holds one payment option read from JSON through Gson key mappings: its name, type code and logo,
 * plus the balance and the order total shown alongside it.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

public class PaymentMode {

    /**
     * 支付方式名称
     */
    @SerializedName("PayName")
    public String name;
    /**
     * 支付方式类型
     */
    @SerializedName("PayType")
    public int type;
    /**
     * 支付方式logo
     */
    @SerializedName("Url")
    public String logo;
    /**
     * 集宝余额
     */
    @SerializedName("MoneyCount")
    public float balance;
    /**
     * 订单金额
     */
    @SerializedName("OrderTotalMoney")
    public float orderAmount;

}
