/*
 * Gson model of a product's detail page, serializable together with its nested gallery images.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("product_number")
    public String number;

    /**
     * The JSON key pricespe fills price while the key price fills oldPrice, so these names are
     * swapped against their keys.
     */
    @SerializedName("pricespe")
    public String price;

    @SerializedName("price")
    public String oldPrice;

    @SerializedName("consult")
    public String consult ;

    @SerializedName("silk_count")
    public String silkBalance ;

    @SerializedName("silk_change_money")
    public String silkDollarBalance ;

    /**
     * Kept as the raw string from isget; nothing here converts it to a flag.
     */
    @SerializedName("isget")
    public String silkGained;

    @SerializedName("share")
    public String share;

    @SerializedName("chat_link")
    public String chatLink;

    @SerializedName("share_link")
    public String shareLink;

    @SerializedName("storeName")
    public String storeName;

    @SerializedName("price_symbol")
    public String currency;


    /**
     * Each gallery entry is an object holding one img_url; GalleryImage is Serializable too, so
     * the whole detail can be serialized.
     */
    @SerializedName("gallery_img")
    public List<GalleryImage> images;


    public static class GalleryImage implements Serializable{
        @SerializedName("img_url")
        public String imageUrl;
    }

}
