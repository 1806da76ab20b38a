/*
 * Gson target for one article; every field, including the publish time, is a string read from a
 * key ending in Nvarchar or Datetime, and contentShort takes the abstract.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

public class SilkArticle {
    @SerializedName("IdNvarchar")
    public String id;
    @SerializedName("TitleNvarchar")
    public String title;
    @SerializedName("ContentNvarchar")
    public String content;
    @SerializedName("AbstractNvarchar")
    public String contentShort;
    @SerializedName("PublishTimeDatetime")
    public String publishTime;
    @SerializedName("TagNvarchar")
    public String tag;
}
