/*
 * Serializable group entry; the title, logo and contact address come from Title, LogoSource and
 * ContactAddress, while Type and Synopsis map by name.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TelegramInfo implements Serializable {
    public int Type;
    @SerializedName("Title")
    public String GroupName;
    @SerializedName("LogoSource")
    public String ImageSource;
    @SerializedName("ContactAddress")
    public String TelegraphGroupAddress;
    public String Synopsis;
}
