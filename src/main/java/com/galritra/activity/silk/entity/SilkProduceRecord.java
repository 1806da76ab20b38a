/*
 * Gson target for one produce record; equality and hashing look only at id.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

public class SilkProduceRecord {

    @SerializedName("SilkProduceRecordID")
    public String id;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("IsReceive")
    public int isReceive;
    @SerializedName("ReceiveTime")
    public String receiveTime;
    @SerializedName("ShowReceiveTime")
    public String showReceiveTime;
    @SerializedName("SilkNum")
    public double amount;

    /**
     * Both ids are dereferenced, so every record being compared needs a non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SilkProduceRecord)) return false;
        SilkProduceRecord other = (SilkProduceRecord) o;
        return other.id.equals(id);
    }

    @Override
    public int hashCode() {
        // 17 * 37 is 629, so the hash is 629 plus the id's hash, which agrees with equals.
        return 17 * 37 + id.hashCode();
    }
}
