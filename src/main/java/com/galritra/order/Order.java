/*
 * Holds one order as Gson reads it from the shop API. Each field takes the JSON key named in its
 * SerializedName, so a Java field can be renamed freely, but changing an annotation breaks the
 * mapping. The numeric ids come as numbers, while id and orderNumber stay text. The delivery
 * address is a nested Address object and the bought items a list of Product, both filled by the
 * same mapping.
 */
package com.galritra.order;

import com.galritra.entity.home.Product;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order of a hall's products. orderStatus is a code whose tens digit is the stage (2x to be
 * paid, 4x received ...); prices come as text.
 */
public class Order {

    @SerializedName("ID")
    public String id;

    @SerializedName("OrderNumber")
    public String orderNumber;

    @SerializedName("OrderType")
    public int orderType;

    /**
     * The stage is orderStatus / 10 in integer division. For example, 23 gives 2, the to-be-paid
     * stage, whatever its last digit.
     */
    @SerializedName("OrderStatus")
    public int orderStatus;

    @SerializedName("OrderStatusName")
    public String orderStatusName;

    @SerializedName("PrimaryOrderStatusName")
    public String primaryOrderStatusName;

    @SerializedName("CreateTime")
    public String createTime;

    @SerializedName("UID")
    public long uid;

    @SerializedName("UserID")
    public long userId;

    @SerializedName("SupplierID")
    public long supplierId;

    @SerializedName("SupplierName")
    public String supplierName;

    @SerializedName("HallID")
    public long hallId;

    @SerializedName("StoreName")
    public String storeName;

    @SerializedName("Currency")
    public String currency;

    @SerializedName("OrderAmount")
    public String orderAmount;

    @SerializedName("TotalPrice")
    public String totalPrice;

    @SerializedName("Freight")
    public String freight;

    /**
     * Unlike the other amounts this one is a number, so a missing key reads as 0 rather than null.
     */
    @SerializedName("GiftCardAmount")
    public double giftCardAmount;

    /** 1 when the hall sends it, 2 when it is picked up at takeAddress. */
    @SerializedName("DeliveryMode")
    public int deliveryMode;

    @SerializedName("TakeAddress")
    public String takeAddress;

    @SerializedName("Address")
    public Address address;

    @SerializedName("ShippingNo")
    public String shippingNo;

    @SerializedName("Remark")
    public String remark;

    /** 1: paid by transfer, with paymentVoucher the picture of the receipt. */
    @SerializedName("PayType")
    public int payType;

    @SerializedName("PayTypeName")
    public String payTypeName;

    @SerializedName("PaymentVoucher")
    public String paymentVoucher;

    @SerializedName("ThawStatus")
    public int thawStatus;

    @SerializedName("ThawTimeSeconds")
    public long thawTimeSeconds;

    @SerializedName("ManualDynamicCount")
    public int manualDynamicCount;

    /**
     * Gson leaves these lists null when the key is absent, so check before iterating.
     */
    @SerializedName("ProductList")
    public List<Product> products;

    @SerializedName("Attachments")
    public List<String> attachments;

    /**
     * Filled from the nested Address object; address itself stays null when the answer has no such
     * key.
     */
    public static class Address {

        @SerializedName("Consignee")
        public String consignee;

        @SerializedName("Mobile")
        public String mobile;

        @SerializedName("DetailAddress")
        public String detailAddress;
    }
}
