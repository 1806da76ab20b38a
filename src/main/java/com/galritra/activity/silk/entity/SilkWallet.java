/*
 * Gson target for a wallet: available and blocked balances as floats, a rate, a list of
 * SilkDetailEntity items, the user id and a total count.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SilkWallet {

    /**
     * 总丝绸
     */
    @SerializedName("AvailableBalance")
    public float availablebalance;
    /**
     * 冻结丝绸
     */
    @SerializedName("BlockedBalance")
    public float blockedbalance;
    /**
     * 1USDT
     */
    @SerializedName("USDT_Rate")
    public float usdt_rate;

    /**
     * Items reuse SilkDetailEntity, so its alternate keys apply to each row here.
     */
    @SerializedName("Items")
    public List<SilkDetailEntity> items;

    /**
     * 玩家唯一标识
     */
    @SerializedName("UserID")
    public String userID;
    @SerializedName("Total")
    public int total;


}
