/*
 * Holds whether self pickup is enabled, as an int flag, and the pickup address.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

public class TakeAddressInfo {

    /**
     * 是否启用商品自提功能
     */
    @SerializedName("IsSupportTake")
    public int isSupportTake;
    /**
     * 商品自提地址
     */
    @SerializedName("TakeAddress")
    public String takeAddress;

}
