/*
 * Holds the refund details for one order read from JSON: the reason text, a note, the voucher
 * image field as a single string, and the order id.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

public class RefundInfo {

    /**
     * 原因内容
     */
    @SerializedName("Context")
    public String reason;
    /**
     * 原因备注
     */
    @SerializedName("Note")
    public String remark;
    /**
     * 凭证图片
     */
    @SerializedName("VoucherUrl")
    public String evidencePhotos;
    /**
     * 订单id
     */
    @SerializedName("OrderID")
    public String orderId;

}
