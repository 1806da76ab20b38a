/*
 * One payment method from JSON: code, image URL, name, and a wallet balance read from the key
 * spelled WalletMoeny.
 */
package com.galritra.entity.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentEntity implements Serializable {

    @SerializedName("Code")
    public String code;

    @SerializedName("ImgUrl")
    public String imgUrl;

    @SerializedName("Name")
    public String name;

    @SerializedName("WalletMoeny")
    public double walletMoeny;

}
