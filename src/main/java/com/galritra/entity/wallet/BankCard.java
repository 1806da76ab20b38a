/*
 * Maps a bank card JSON object onto public fields, each renamed from its source key with Gson's
 * @SerializedName. The Java names can change freely, but the annotation strings must match the
 * payload.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankCard implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("BankInfoID")
    public long id;
    @SerializedName("UserID")
    public long userID;
    @SerializedName("BankCard")
    public String cardNumber;
    /**
     * The full and display card numbers come from separate keys; nothing here derives one from the
     * other.
     */
    @SerializedName("DisPlayBankCard")
    public String displayCardNumber;
    @SerializedName("BankName")
    public String bankName;
    @SerializedName("SWIFTID")
    public String swiftId;
    @SerializedName("CardholderName")
    public String cardholderName;
    @SerializedName("CountryCode")
    public String countryCode;
    @SerializedName("CountryName")
    public String countryName;
}
