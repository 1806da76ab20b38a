/*
 * Product detail page data parsed from JSON, including the nested shop hall, spec variants and
 * quantity price tiers. getPrice is the only logic: given a tier list, such as productPriceList or
 * a SpecPriceEntity's list, and a quantity, it returns the line total. The nested static classes
 * give each spec variant its own tiers, plus count and expPrice fields.
 */
package com.galritra.entity.product;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.SpecType;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable{


    @SerializedName("BrandLogo")
    public String brandLogo;

    @SerializedName("BrandName")
    public String brandName;

    @SerializedName("CountryCode")
    public String countryCode;

    @SerializedName("CountryName")
    public String countryName;

    @SerializedName("Currency")
    public String currency;

    @SerializedName("CurrencyName")
    public String currencyName;
    @SerializedName("Cid")
    public int cid;

    @SerializedName("HallCurrency")
    public String hallCurrency;

    @SerializedName("HallID")
    public int hallID;

    @SerializedName("HallProductID")
    public int hallProductID;

    @SerializedName("HallUid")
    public int hallUid;
    @SerializedName("Hall")
    public Hall hall;

    @SerializedName("MaxPrice")
    public double maxPrice;

    @SerializedName("MinPrice")
    public double minPrice;

    /**
     * Numeric old price; ShowOldPrice carries its display text.
     */
    @SerializedName("OldPrice")
    public int oldPrice;

    /**
     * Typed Object, so Gson fills it with maps, lists or primitives matching whatever JSON
     * arrives.
     */
    @SerializedName("PriceJson")
    public Object priceJson;

    @SerializedName("PricePercent")
    public String pricePercent;

    @SerializedName("ProductAuthorLogo")
    public String productAuthorLogo;

    @SerializedName("ProductDesc")
    public String productdesc;

    @SerializedName("ProductID")
    public int productID;

    @SerializedName("ProductName")
    public String productName;

    @SerializedName("ProductSaying")
    public String productSaying;

    @SerializedName("Sales")
    public int sales;

    @SerializedName("ShowMaxPrice")
    public String showMaxPrice;

    @SerializedName("ShowMinPrice")
    public String showMinPrice;

    @SerializedName("ShowOldPrice")
    public String showOldPrice;

    @SerializedName("ShowVipMinPrice")
    public String showVipMinPrice;

    @SerializedName("SpecAllList")
    public List<SpecAllListEntity> specAllList;

    /**
     * Entries use the home package's SpecType, not the order one.
     */
    @SerializedName("SpecList")
    public List<SpecType> specList;

    @SerializedName("SpecOrder")
    public Object specOrder;

    @SerializedName("State")
    public int state;

    @SerializedName("Status")
    public int status;

    @SerializedName("Stock")
    public int stock;

    @SerializedName("SupplierID")
    public int supplierID;

    @SerializedName("TrolleyCount")
    public int trolleyCount;

    @SerializedName("Uid")
    public String uid;

    @SerializedName("Unit")
    public String unit;

    @SerializedName("Units")
    public String units;

    @SerializedName("VipMaxPrice")
    public double vipMaxPrice;

    @SerializedName("VipMinPrice")
    public double vipMinPrice;

    @SerializedName("ShowVipMaxPrice")
    public String vhowVipMaxPrice;

    @SerializedName("DisPlayStatus")
    public int disPlayStatus;

    @SerializedName("IsCollect")
    public int isCollect;

    /**
     * A product-wide tier list that getPrice can take.
     */
    @SerializedName("ProductPriceList")
    public List<BachPrice> productPriceList;

    @SerializedName("ImageUrl")
    public List<String> imageUrl;

    @SerializedName("MinNum")
    public int minNum;

    @SerializedName("IsVip")
    public int isVip;

    /**
     * Entries use the home package's Product, not the order one.
     */
    @SerializedName("ShopProductModelList")
    public List<Product> shopProductModelList;

    @SerializedName("IsArrivalWarn")
    public int isArrivalWarn;

    @SerializedName("IsEnableBuyNow")
    public int isEnableBuyNow;

    /**
     * Returns the tier price times buyCount. priceList must be non-null, and non-empty whenever
     * buyCount is positive, since the fallback reads its first entry when no tier matches.
     */
    public double getPrice(List<BachPrice> priceList, int buyCount) {
        double price = 0;
        // Every tier is checked and the last match wins, unlike order.Product.setPrice, which
        // stops at the first.
        for (BachPrice bachPrice : priceList) {
            if (buyCount >= bachPrice.minNum) {
                // maxNum is exclusive, and 0 marks a tier with no upper bound: with tiers
                // {1,10,5.0} and {10,0,4.0}, buyCount 12 gives 4.0 and a total of 48.0.
                if (buyCount < bachPrice.maxNum || bachPrice.maxNum == 0) {
                    price = bachPrice.price;
                }
            }
        }

        // A quantity below the first tier's minNum is charged that tier's price: a first tier
        // {5,10,3.0} and buyCount 2 give 6.0. A buyCount of 0 returns 0.
        if (price == 0 && buyCount > 0) {
            if (priceList.get(0).minNum > buyCount) {
                price = priceList.get(0).price;
            }
        }
        return price * buyCount;
    }


    /**
     * Groups spec variants under one color.
     */
    public static class SpecAllListEntity implements Serializable {
        @SerializedName("Color")
        public String color;
        @SerializedName("SpecPrice")
        public List<SpecPriceEntity> specPrice;
    }

    /**
     * One color and size variant, with its stock as text and its own price tiers.
     */
    public static class SpecPriceEntity implements Serializable {
        @SerializedName("Color")
        public String color;
        @SerializedName("ID")
        public long id;
        @SerializedName("Size")
        public String size;
        @SerializedName("Stock")
        public String stock;

        @SerializedName("ProductPriceList")
        public List<BachPrice> productPriceList;

        /**
         * Not mapped to a capitalized key; both start at zero when the object is built.
         */
        public int count = 0;
        public double expPrice = 0;


    }

    /**
     * Shop hall details nested under the Hall key: location, type, branding and owner IDs.
     */
    public static class Hall implements Serializable{


        @SerializedName("BackgroundImg")
        public String backgroundImg;
        @SerializedName("BanerList")
        public Object banerList;
        @SerializedName("ChannelShopID")
        public int channelShopID;
        @SerializedName("CreateTime")
        public String createTime;
        @SerializedName("Currency")
        public String currency;
        @SerializedName("Des")
        public String des;
        @SerializedName("HallAddress")
        public String hallAddress;
        @SerializedName("HallID")
        public int hallID;
        @SerializedName("HallLog")
        public String hallLog;
        @SerializedName("HallName")
        public String hallName;
        @SerializedName("HallType")
        public int hallType;
        @SerializedName("IsHaveChannel")
        public int isHaveChannel;
        @SerializedName("Latitude")
        public double latitude;
        @SerializedName("Longitude")
        public double longitude;
        @SerializedName("OpenTime")
        public String openTime;
        @SerializedName("State")
        public int state;
        @SerializedName("Uid")
        public int uid;
        @SerializedName("UserFace")
        public Object userFace;
        @SerializedName("UserID")
        public int userID;
    }
}
