/*
 * Gson model of a product list item, plus four subclasses that differ from it only by runtime
 * type. Each subclass has a static convertFrom that builds a new instance and copies a fixed set
 * of fields from an existing Product, so a parsed Product can be re-tagged as an ad, video, single
 * or multi entry. Annotated fields take the server's JSON keys through SerializedName, while
 * unannotated fields are matched by their own names. Serializable lets instances, subclasses
 * included, go through Java serialization.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("products_type")
    public String type;

    @SerializedName("product_number")
    public String number;

    @SerializedName("cover_img_url")
    public String posterUrl;

    @SerializedName("bigimage")
    public String imageUrl; //素材图

    @SerializedName("jpg_url")
    public String jpgUrl; //封面图

    @SerializedName("video_link")
    public String videoLink;

    @SerializedName("reward_count")
    public String rewardCount;

    @SerializedName("store_id")
    public String storeId;

    @SerializedName("store_name")
    public String storeName;

    /**
     * Boxed, so an absent isopenweb key stays null; convertFrom copies it by reference.
     */
    @SerializedName("isopenweb")
    public Integer webFlag;

    @SerializedName("openweb_url")
    public String webUrl;

    @SerializedName("pricespe")
    public String price;

    /**
     * No SerializedName from here down: Gson matches these fields to JSON keys spelled exactly
     * like the field names.
     */
    public String stock_type;

    public String pricespe_strformat;

    public String sourefrom;

    public String storeTagName;

    public String reward_title;

    public String reward_num;

    public String sales; //销量


    /**
     * Adds no fields; only its type sets it apart from Product.
     */
    public static class AdProduct extends Product{

        /**
         * Copies the fourteen fields from id to webUrl; price, stock_type, pricespe_strformat,
         * sourefrom, storeTagName, reward_title, reward_num and sales stay null on the result. A
         * null argument throws NullPointerException on the first read.
         */
        public static Product.AdProduct convertFrom(Product product) {
            Product.AdProduct adProduct = new Product.AdProduct();

            adProduct.id = product.id;
            adProduct.name = product.name;
            adProduct.subTitle = product.subTitle;
            adProduct.type = product.type;
            adProduct.number = product.number;
            adProduct.posterUrl = product.posterUrl;
            adProduct.imageUrl = product.imageUrl;
            adProduct.jpgUrl = product.jpgUrl;
            adProduct.videoLink = product.videoLink;
            adProduct.rewardCount = product.rewardCount;
            adProduct.storeId = product.storeId;
            adProduct.storeName = product.storeName;
            adProduct.webFlag = product.webFlag;
            adProduct.webUrl = product.webUrl;

            return adProduct;
        }

    }

    public static class VideoProduct extends Product {

        /**
         * Same fourteen-field copy as AdProduct.convertFrom, so a field added to Product must be
         * added to every convertFrom that should keep it.
         */
        public static Product.VideoProduct convertFrom(Product product) {
            Product.VideoProduct videoProduct = new Product.VideoProduct();

            videoProduct.id = product.id;
            videoProduct.name = product.name;
            videoProduct.subTitle = product.subTitle;
            videoProduct.type = product.type;
            videoProduct.number = product.number;
            videoProduct.posterUrl = product.posterUrl;
            videoProduct.imageUrl = product.imageUrl;
            videoProduct.jpgUrl = product.jpgUrl;
            videoProduct.videoLink = product.videoLink;
            videoProduct.rewardCount = product.rewardCount;
            videoProduct.storeId = product.storeId;
            videoProduct.storeName = product.storeName;
            videoProduct.webFlag = product.webFlag;
            videoProduct.webUrl = product.webUrl;

            return videoProduct;
        }

    }

    public static class OneProduct extends Product{

        /**
         * Same copy again; the source is left untouched and both objects share the copied String
         * references.
         */
        public static Product.OneProduct convertFrom(Product product) {
            Product.OneProduct oneProduct = new Product.OneProduct();
            oneProduct.id = product.id;
            oneProduct.name = product.name;
            oneProduct.subTitle = product.subTitle;
            oneProduct.type = product.type;
            oneProduct.number = product.number;
            oneProduct.posterUrl = product.posterUrl;
            oneProduct.imageUrl = product.imageUrl;
            oneProduct.jpgUrl = product.jpgUrl;
            oneProduct.videoLink = product.videoLink;
            oneProduct.rewardCount = product.rewardCount;
            oneProduct.storeId = product.storeId;
            oneProduct.storeName = product.storeName;
            oneProduct.webFlag = product.webFlag;
            oneProduct.webUrl = product.webUrl;

            return oneProduct;
        }

    }

    public static class MoreProduct extends Product{

        /**
         * Copies the same fourteen fields plus reward_title and reward_num, the only converter
         * that keeps the reward texts; price, sales and the other unlisted fields stay null.
         */
        public static Product.MoreProduct convertFrom(Product product) {
            Product.MoreProduct moreProduct = new Product.MoreProduct();
            moreProduct.id = product.id;
            moreProduct.name = product.name;
            moreProduct.subTitle = product.subTitle;
            moreProduct.type = product.type;
            moreProduct.number = product.number;
            moreProduct.posterUrl = product.posterUrl;
            moreProduct.imageUrl = product.imageUrl;
            moreProduct.jpgUrl = product.jpgUrl;
            moreProduct.videoLink = product.videoLink;
            moreProduct.rewardCount = product.rewardCount;
            moreProduct.storeId = product.storeId;
            moreProduct.storeName = product.storeName;
            moreProduct.webFlag = product.webFlag;
            moreProduct.webUrl = product.webUrl;
            moreProduct.reward_title = product.reward_title;
            moreProduct.reward_num =product.reward_num;
            return moreProduct;
        }

    }

}
