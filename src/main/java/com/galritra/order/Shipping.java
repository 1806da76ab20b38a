/*
 * Holds one shipping method read from JSON: its id, name, currency code and name, and price. It is
 * Serializable with a fixed serialVersionUID so stored or passed copies stay compatible.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Shipping implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("ShippingMethodID")
    public Long id;
    /**
     * 货运名称
     */
    @SerializedName("ShippingMethodName")
    public String name;
    @SerializedName("Currency")
    public String currency;
    @SerializedName("CurrencyName")
    public String currencyName;
    /**
     * 货运价格
     */
    @SerializedName("ShippingMethodPrice")
    public float price;

}
