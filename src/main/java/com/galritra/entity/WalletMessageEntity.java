/*
 * Wallet message record that Gson fills from the keys named in the annotations: a money amount, a
 * type, a time and two lists of sub-records.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WalletMessageEntity implements Serializable {

    @SerializedName("Money")
    public double money;
    @SerializedName("Type")
    public String type;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("IsHaveChose")
    public int isHaveChose;
    /**
     * Each entry is a name/value string pair. The list stays null when its key is absent.
     */
    @SerializedName("Name")
    public List<NameBean> name;
    @SerializedName("StatusModel")
    public List<StatusModelBean> statusModel;

    public class NameBean implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
    }

    /**
     * Status entry. Status and Check are raw ints, passed through as received.
     */
    public class StatusModelBean implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("Status")
        public int Status;
        @SerializedName("Check")
        public int Check;
        @SerializedName("CreateTime")
        public String CreateTime;
    }
}
