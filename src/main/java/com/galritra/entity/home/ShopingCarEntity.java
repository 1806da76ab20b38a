/*
 * Gson-mapped cart contents split into two Product lists, one for normal entries and one for
 * invalid ones.
 */
package com.galritra.entity.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopingCarEntity {

    //正常购物车列表
    @SerializedName("NormalProductList")
    public List<Product> normalProductList;

    //失效购物车列表
    @SerializedName("InvalidProductList")
    public List<Product> invalidProductList;


}
