/*
 * Boxed Integer, so a missing addPowerNum key leaves null rather than 0.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

public class SilkReceiveResult {
    @SerializedName("addPowerNum")
    public Integer addPowerNum;
}
