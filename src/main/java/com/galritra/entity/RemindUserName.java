/*
 * Gson maps IsEdit, IsDisplay, Count and CurrentCount into these lowercase fields through
 * SerializedName.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class RemindUserName {

    @SerializedName("IsEdit")
    public boolean isEdit;
    @SerializedName("IsDisplay")
    public boolean isDisplay;
    @SerializedName("Count")
    public int count;
    @SerializedName("CurrentCount")
    public int currentCount;

}
