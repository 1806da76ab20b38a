/*
 * Carries an email, area code, phone and integer method, which Gson maps to the capitalized JSON
 * keys in each annotation.
 */
package com.galritra.activity.regist.findpass.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FindPassEntity implements Serializable {
    @SerializedName("Email")
    public String email;
    @SerializedName("AreaCode")
    public String areaCode;
    @SerializedName("Method")
    public int method;
    @SerializedName("Phone")
    public String phone;
}
