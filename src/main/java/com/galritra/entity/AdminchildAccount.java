/*
 * Holds one account record that Gson fills by matching the capitalized JSON keys named in each
 * SerializedName annotation. It extends MultiItemEntity from the adapter package.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;
import com.galritra.adapter.baserecycler.entity.MultiItemEntity;

import java.io.Serializable;

public class AdminchildAccount extends MultiItemEntity implements Serializable {
    @SerializedName("UserName")
    public String name;
    @SerializedName("UserEmail")
    public String email;
    @SerializedName("UserPassword")
    public String pass;
    /**
     * Status is read as an int, so a missing key leaves 0. The id fields are read as strings.
     */
    @SerializedName("Status")
    public int status;
    @SerializedName("SupplierID")
    public String spid;
    @SerializedName("ShopID")
    public String shopid;
    @SerializedName("UserID")
    public String userid;
    @SerializedName("SupplierName")
    public String spname;
    @SerializedName("ParentUserID")
    public String pUserid;
    @SerializedName("UserPhone")
    public String phone;
    @SerializedName("FaceImage")
    public String faceimage;
}
