/*
 * Gson target for a rules payload; both the current time and the description stay unparsed
 * strings.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

public class BasketballRulesEntity {

    /**
     * 当前游戏时间
     */
    @SerializedName("CurrentTime")
    public String currentTime;

    /**
     * 游戏规则描述
     */
    @SerializedName("GamesDesc")
    public String gamesDesc;

}
