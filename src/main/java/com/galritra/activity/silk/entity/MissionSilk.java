package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 福利矿池实体
 *
 */
public class MissionSilk {
    public String SilkActivityGuid;
    @SerializedName("ActivityType")
    public int SilkActivityType;
    //积分
    @SerializedName("Amount")
    public float Value;

    public String ActivityName;
    public String ActivityDesc;
    public String BeginTime;
    public String EndTime;
    public String UrlAddress;
    public String ActivityImg;
    public int GetType;

    // 0-未完成 1-已完成 2-已领取
    public int IsComplete;
    public int IsEnable;
    public int IsMultiple;
    @SerializedName("AppShareContent")
    public String shareContent;

    /**
     * A static nested class, so instances hold no MissionSilk reference and can be
     * serialized on their own.
     */
    public static class PowerShareEntity implements Serializable {
        public String title;
        public String url;
        public String content;
        public String lan;
    }
}
