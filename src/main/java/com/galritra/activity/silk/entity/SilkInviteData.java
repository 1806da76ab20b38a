/*
 * Gson target holding the user's invite code and a list of award tiers, each with user counts, a
 * power label and an amount.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SilkInviteData {

    @SerializedName("AffiliateCode")
    public String affiliateCode;//邀请码

    @SerializedName("AwardList")
    public List<AwardListEntity> AwardList;

    public static class AwardListEntity {

        @SerializedName("Uncertified")
        public int uncertified;//当前状态未认证数量

        /**
         * Power is text here, while ReferralDetail.Award reads the same key as an int.
         */
        @SerializedName("Power")
        public String power;//类型

        @SerializedName("UserNum")
        public int userNum;//用户数量

        @SerializedName("Amount")
        public double amount;//为自己拿到的丝绸

        @SerializedName("TypeName")
        public String typeName;
    }

}
