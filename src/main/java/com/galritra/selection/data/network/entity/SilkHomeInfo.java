/*
 * Gson model of the points home screen: balance, total power, power records split into received
 * and unreceived lists, and named app links.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SilkHomeInfo {

    /**
     * Boxed numbers stay null when their key is missing.
     */
    @SerializedName("silk_sum")
    public Double balance; //积分余额

    @SerializedName("power_sum")
    public Integer totalPower; //总能量值

    @SerializedName("power_title")
    public String power_title;

    @SerializedName("powerList")
    public List<SilkProduceRecord> receivedRecords;

    /**
     * Same record type as receivedRecords, read from the powerListTo key.
     */
    @SerializedName("powerListTo")
    public List<SilkProduceRecord> unReceivedRecords;

    @SerializedName("appurl")
    public List<AppUrlBean> appUrlBeans;


    public static class SilkProduceRecord {

        @SerializedName("uuid")
        public String uuid;

        @SerializedName("uid")
        public String uid;

        @SerializedName("point")
        public Double amount; //打赏或赠送能量值

        @SerializedName("createtime")
        public String createtime;



    }

    /**
     * A name and url pair from the appurl array.
     */
    public static class AppUrlBean {
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }


}
