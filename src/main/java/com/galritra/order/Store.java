/*
 * Holds a store's id and name, read from JSON keys and Serializable for passing between screens.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Store implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 商铺id
     */
    @SerializedName("StoreID")
    public Long id;
    /**
     * 商铺名称
     */
    @SerializedName("StoreName")
    public String name;

}
