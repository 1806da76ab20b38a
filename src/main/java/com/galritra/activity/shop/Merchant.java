/*
 * Holds one merchant record, filled by Gson from JSON whose capitalized keys are given in the
 * SerializedName annotations. NearByMerchantAdapter reads firstImg, name, address, content,
 * hotValue, cateNames and id to draw and open a row.
 */
package com.galritra.activity.shop;

import com.google.gson.annotations.SerializedName;

public class Merchant {
    @SerializedName("Acreage")
    public String acreage;
    @SerializedName("Address")
    public String address;
    @SerializedName("BannerImg")
    public String bannerImg;
    @SerializedName("BusinessTime")
    public String businessTime;
    @SerializedName("Businesslicense")
    public String businesslicense;
    /**
     * Comma-separated category names; the adapter strips spaces, splits on commas and draws at
     * most four tags.
     */
    @SerializedName("CateNames")
    public String cateNames;
    @SerializedName("ChannelCircleID")
    public String channelCircleID;
    @SerializedName("Contact")
    public String contact;
    @SerializedName("Content")
    public String content;
    @SerializedName("Country")
    public String country;
    @SerializedName("CountryCode")
    public String countryCode;
    @SerializedName("Currency")
    public String currency;
    @SerializedName("Distance")
    public String distance;
    @SerializedName("Email")
    public String email;
    @SerializedName("FirstImg")
    public String firstImg;
    /**
     * Passed straight to FiveStarsView.setLevel as the row's rating.
     */
    @SerializedName("HotValue")
    public int hotValue;
    /**
     * Sent as the long "hall_id" extra when the row is tapped.
     */
    @SerializedName("ID")
    public long id;
    @SerializedName("Name")
    public String name;
    @SerializedName("SalesVolume")
    public String salesVolume;
    @SerializedName("ShowAddress1")
    public String showAddress1;
    @SerializedName("ShowSalesVolume")
    public String showSalesVolume;
    @SerializedName("Source")
    public String source;
    @SerializedName("SourceName")
    public String sourceName;
    @SerializedName("State")
    public String state;
    @SerializedName("Tel")
    public String tel;
    @SerializedName("UserID")
    public String userID;
    @SerializedName("ZipCode")
    public String zipCode;
}
