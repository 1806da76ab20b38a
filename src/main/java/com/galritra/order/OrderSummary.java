/*
 * Gson-mapped status tab entry: a status code, its display name, the number of orders and a
 * boolean flag.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

public class OrderSummary {

    @SerializedName("IsExsitSaler")
    public boolean isExsitSaler;
    @SerializedName("OrderStatus")
    public int orderStatus;
    @SerializedName("StatusName")
    public String orderStatusName;
    @SerializedName("OrderCount")
    public int count;

}
