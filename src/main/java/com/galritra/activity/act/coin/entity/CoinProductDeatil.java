/*
 * Holds one product record read from JSON by Gson, with each public field bound to the capitalized
 * key named in its annotation, plus a nested detail object and a list of further products. Fields
 * whose keys are absent keep Java defaults: 0 for numbers and null for strings and objects.
 * Because it implements Serializable, an instance can go through Java serialization, which
 * succeeds only if the ProductDetail and list elements it holds are serializable too.
 */
package com.galritra.activity.act.coin.entity;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.product.ProductDetail;
import com.galritra.entity.promotion.IntegralProduct;

import java.io.Serializable;
import java.util.List;

public class CoinProductDeatil implements Serializable{

    @SerializedName("ProductId")
    public int productId;
    @SerializedName("ShopProductID")
    public int shopProductID;
    @SerializedName("ProductName")
    public String productName;
    /**
     * A whole-number count read from NeedIntegral, held apart from the decimal Price; a missing
     * key leaves it at 0.
     */
    @SerializedName("NeedIntegral")
    public int needIntegral;
    @SerializedName("AvailableCount")
    public int availableCount;
    @SerializedName("Price")
    public double price;
    @SerializedName("Currency")
    public String currency;
    @SerializedName("CountryCode")
    public String countryCode;
    @SerializedName("HallID")
    public int hallID;
    @SerializedName("HallName")
    public String hallName;
    @SerializedName("ProductCateID")
    public int productCateID;
    @SerializedName("ProductCateName")
    public String productCateName;
    @SerializedName("ProductImg")
    public String productImg;
    /**
     * ShowSymbol and ShowPrice arrive as ready-made display strings, separate from the numeric
     * price and currency fields above.
     */
    @SerializedName("ShowSymbol")
    public String showSymbol;
    @SerializedName("ShowPrice")
    public String showPrice;
    @SerializedName("SKU")
    public String sku;
    @SerializedName("Des")
    public String des;
    @SerializedName("Point")
    public String point;
    @SerializedName("Illustration")
    public String illustration;
    @SerializedName("ProductDetails")
    public ProductDetail productDetail;
    /**
     * Elements are deserialized as IntegralProduct, the type declared here, not as the nested
     * entity below.
     */
    @SerializedName("OtherProductList")
    public List<IntegralProduct> otherProductList;

    public static class OtherProductListEntity {

        @SerializedName("ProductId")
        public int productId;
        @SerializedName("ShopProductID")
        public int shopProductID;
        @SerializedName("ProductName")
        public String productName;
        @SerializedName("NeedIntegral")
        public int needIntegral;
        @SerializedName("AvailableCount")
        public int availableCount;
        @SerializedName("Price")
        public double price;
        @SerializedName("Currency")
        public String currency;
        @SerializedName("CountryCode")
        public String countryCode;
        @SerializedName("HallID")
        public int hallID;
        @SerializedName("HallName")
        public String hallName;
        @SerializedName("ProductCateID")
        public int productCateID;
        @SerializedName("ProductCateName")
        public String productCateName;
        @SerializedName("ProductImg")
        public String productImg;
        @SerializedName("ShowSymbol")
        public String showSymbol;
        @SerializedName("ShowPrice")
        public String showPrice;
        @SerializedName("SKU")
        public String sku;
        /**
         * Declared as Object, so Gson stores whatever JSON type arrives: a String for text, a
         * Double for any number and a map for an object.
         */
        @SerializedName("Point")
        public Object point;
    }
}
