/*
 * Holds cart data in which like_list and area stay as fastjson JSONArray and JSONObject values,
 * not typed beans, beside three String fields; callers read their entries by index or key.
 */
package com.da.lon.wang.xlg.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CartListBean {

    private JSONArray like_list;
    private String menid;
    private String ccount;
    /**
     * Named needCoordinateString, while CartBean uses needCoordinates, so a name-based mapper
     * binds the two classes to different keys.
     */
    private String needCoordinateString;


    private JSONObject area;


    public JSONArray getLike_list() {
        return like_list;
    }

    public void setLike_list(JSONArray like_list) {
        this.like_list = like_list;
    }

    public JSONObject getArea() {
        return area;
    }

    public void setArea(JSONObject area) {
        this.area = area;
    }


    public String getMenid() {
        return menid;
    }

    public void setMenid(String menid) {
        this.menid = menid;
    }

    public String getCcount() {
        return ccount;
    }

    public void setCcount(String ccount) {
        this.ccount = ccount;
    }

    public String getNeedCoordinateString() {
        return needCoordinateString;
    }

    public void setNeedCoordinateString(String needCoordinateString) {
        this.needCoordinateString = needCoordinateString;
    }


}
