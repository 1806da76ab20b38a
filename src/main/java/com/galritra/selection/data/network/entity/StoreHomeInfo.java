/*
 * Gson model of a store home page as rows of cells, where each row has a type and a list of cells.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreHomeInfo {

    /**
     * No SerializedName on data, type and content, so the JSON keys must match these field names.
     */
    public List<Row> data;

    public static class Row {

        public String type;

        public List<Cell> content;


    }

    /**
     * Flat cell model; every value is kept as the string the server sends.
     */
    public static class Cell {

        //浏览器跳转链接
        @SerializedName("link")
        public String link;

        @SerializedName("img_url")
        public String image;

        @SerializedName("code")
        public String code;

        @SerializedName("status")
        public String status;

        @SerializedName("type")
        public String type;

        @SerializedName("name")
        public String name;

        @SerializedName("cid")
        public String cid;

        @SerializedName("remark")
        public String remark;

        @SerializedName("id")
        public String id;

    }

}
