/*
 * Maps a wallet summary: total, available and frozen balances, currency details, a password flag
 * and a list of per-currency RateInfo entries. Both classes declare serialVersionUID 1L for Java
 * serialization.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Wallet implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    public String title;
    @SerializedName("BalanceTotal")
    public float balanceTotal;
    /**
     * The AvailableBalance key fills balanceTotalAvailable and IsPassword fills passwordSet, so
     * renaming these fields does not change the keys they read.
     */
    @SerializedName("AvailableBalance")
    public float balanceTotalAvailable;
    @SerializedName("FrozenBalance")
    public float balanceFrozen;
    @SerializedName("Currency")
    public String currency;
    @SerializedName("CurrencySymbol")
    public String currencySymbol;

    @SerializedName("IsPassword")
    public boolean passwordSet;

    @SerializedName("RatetoolModel")
    public List<RateInfo> rateInfos;

    public static class RateInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        @SerializedName("Currency")
        public String currency;
        @SerializedName("CurrencyName")
        public String currencyName;
        @SerializedName("BalanceNum")
        public float balanceNum;
    }
}
