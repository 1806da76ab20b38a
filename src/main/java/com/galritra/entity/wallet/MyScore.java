/*
 * Maps a score summary into two float totals and a ScoreHistory list, which stays null when the
 * IntegralDetailList key is absent.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyScore {
    @SerializedName("Total")
    public float total;
    @SerializedName("YesterDayTotal")
    public float yesterdayTotal;

    @SerializedName("IntegralDetailList")
    public List<ScoreHistory> scoreHistories;
}
