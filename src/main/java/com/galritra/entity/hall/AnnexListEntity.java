/*
 * Gson-mapped attachment entry with an ID, a media type string, its URL and an Mp4MainPicurl URL.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

public class AnnexListEntity {
    @SerializedName("ID")
    public int iD;
    //类型image,Mp4
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;
    @SerializedName("Mp4MainPicurl")
    public String mp4MainPicurl;
}
