/*
 * Holds one order group on the confirmation screen: its products, delivery mode and shipping
 * choice, gift card, address, buyer note and the ids needed to submit it. The adapter edits it in
 * place and places it in Intent extras, which is why it is Serializable.
 */
package com.galritra.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galritra.entity.home.Product;
import com.galritra.entity.order.Address;
import com.galritra.entity.wallet.GiftCard;

import java.io.Serializable;
import java.util.List;

/**
 * Every non-transient field type, including Store, Shipping, Product, Address and GiftCard, must
 * itself be Serializable, or putting this item in an Intent fails when it is serialized.
 */
public class OrderConfirmDataItem implements Serializable {

    public Store store;
    public List<Product> products;

    /**
     * 1 means delivery here, as the adapter's display checks show; express is the initial mode.
     */
    @Expose
    @SerializedName("OrderGetType")
    public int deliveryMode = 1;
    /**
     * Null until a method is chosen; while it is null the adapter hides the price summary.
     */
    public Shipping shipping;

    @Expose
    @SerializedName("ShippingMethodID")
    public Long shippingID;

    public GiftCard giftCard;

    @Expose
    @SerializedName("AddressID")
    public String addressID;
    public Address address;

    @Expose
    @SerializedName("Note")
    public String buyerMessage;

    @Expose
    @SerializedName("HallID")
    public Long hallID;
    @Expose
    @SerializedName("StoreID")
    public Long storeID;
    @Expose
    @SerializedName("ActiveID")
    public String activeID;
    @Expose
    @SerializedName("TrolleyIDList")
    public List<String> carIDs;

}
