/*
 * Holds one trend entry from JSON: an image string, text content, a creation time and an ID, all
 * kept as plain strings.
 */
package com.galritra.entity.compInfo;

import com.google.gson.annotations.SerializedName;

public class UserTrend {

    @SerializedName("DynamicImg")
    private String DynamicImg;
    @SerializedName("DynamicContent")
    private String DynamicContent;
    /**
     * CreateTime is not parsed into a date type, so any sorting or formatting must parse the
     * string itself.
     */
    @SerializedName("CreateTime")
    private String CreateTime;
    /**
     * The JSON key is ID, but the field and its accessors use Id.
     */
    @SerializedName("ID")
    private String Id;

    public String getDynamicImg() {
        return DynamicImg;
    }

    public void setDynamicImg(String DynamicImg) {
        this.DynamicImg = DynamicImg;
    }

    public String getDynamicContent() {
        return DynamicContent;
    }

    public void setDynamicContent(String DynamicContent) {
        this.DynamicContent = DynamicContent;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }
}
