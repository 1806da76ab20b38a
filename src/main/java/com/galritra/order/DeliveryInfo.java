/*
 * Gson model of the shipping details; each field is read from and written to the JSON key named in
 * its annotation, which differs from the field's own name.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

/**
 * What the seller gave when shipping an order (OrderService.deliver): waybill number, remark and
 * the evidence photos' URLs joined by commas.
 */
public class DeliveryInfo {
    @SerializedName("RransportNO")
    public String waybillNumber;
    @SerializedName("Comment")
    public String remark;
    @SerializedName("ImgUrl")
    public String evidencePhotos;
}
