/*
 * Gson target for a referral summary: overall and weekly totals, a minimum amount, a list of
 * multipliers, award tiers as Award rows and a ranking as Rank rows.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralDetail {

    @SerializedName("TotalRewardAmount")
    public double totalRewardAmount;

    /**
     * Filled from AmountByWeek; the key and the field name differ, so a search for one won't find
     * the other.
     */
    @SerializedName("AmountByWeek")
    public double yourRewardAmountThisWeek;

    @SerializedName("InviteNumByWeek")
    public int inviteNumThisWeek;

    @SerializedName("MinAmount")
    public double minAmount;

    /**
     * Boxed Integers, because Java generic lists can't hold primitives; null when RewardMultiple
     * is absent.
     */
    @SerializedName("RewardMultiple")
    public List<Integer> rewardMultiples;

    @SerializedName("AwardList")
    public List<Award> awards;

    @SerializedName("InviteRankList")
    public List<Rank> ranks;

    /**
     * Arrives as text, so any numeric use needs parsing.
     */
    @SerializedName("Percent")
    public String percent;

    public static class Award {
        @SerializedName("UserNum")
        public int num;

        @SerializedName("Amount")
        public double amount;

        @SerializedName("Power")
        public int power;

        @SerializedName("TypeName")
        public String name;
    }

    public static class Rank {
        @SerializedName("UserID")
        public String userId;

        @SerializedName("UserName")
        public String userName;

        @SerializedName("Amount")
        public double amount;

        @SerializedName("InviteNum")
        public int inviteNum;

        @SerializedName("UserFaceImg")
        public String userAvatar;
    }
}
