/*
 * Gson model of the home page payload: rolling categories, single products and the current area,
 * each mapped from the server's JSON keys.
 */
package com.galritra.selection.data.network.entity;

import com.da.lon.wang.xlg.bean.CountryBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeInfo {

    @SerializedName("homePageRollCategory")
    public List<Category> categories;

    @SerializedName("homePageSingleProduct")
    public List<Product> products;

    @SerializedName("current_area")
    public CountryBean.CurrentAreaBean currentAreaBean;


}
