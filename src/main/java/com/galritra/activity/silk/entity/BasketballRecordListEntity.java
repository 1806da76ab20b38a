/*
 * Holds a Gson-parsed response made of one time value and a list of per-player rows, each carried
 * as text.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BasketballRecordListEntity {

    /**
     * Gson reads this from either the CountDown or the CurrentTime key and writes it under
     * CountDown; a missing key leaves 0.
     */
    @SerializedName(alternate = "CurrentTime", value = "CountDown")
    public long currentTime;

    @SerializedName("DetailList")
    public List<BasketballRecordEntity> detailList;

    public static class BasketballRecordEntity {
        @SerializedName("AwardSilk")
        public String awardSilk;
        @SerializedName("LastScore")
        public String lastScore;
        @SerializedName("NickName")
        public String nickName;
        @SerializedName("RankNum")
        public String rankNum;
        @SerializedName("UpdateTime")
        public String updateTime;
    }

}
