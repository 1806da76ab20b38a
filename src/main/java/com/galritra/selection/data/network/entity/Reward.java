/*
 * Gson model of a reward reply: the points sent this time and the updated balances, all as
 * strings.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class Reward {

    @SerializedName("sendPoint")
    public String amount; //本次打赏或者赠送明星的积分

    @SerializedName("silk_count")
    public String silkBalance;

    @SerializedName("silk_change_money")
    public String silkDollarBalance;
}
