/*
 * Pairs an int category id with its name, mapped by Gson from the keys "Cid" and "Cname".
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class CateList {
    @SerializedName("Cid")
    public int Cid;
    @SerializedName("Cname")
    public String Cname;
}
