package com.galritra.activity.act;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.product.ProductDetail;

import java.io.Serializable;

/**
 * 返回活动详情model
 */
public class ActDetail implements Serializable {


    /**
     * 是否通过,true:通过，false:未通过
     */
    @SerializedName("IsPass")
    public boolean isPass;
    /**
     * 是否下单
     */
    @SerializedName("IsReceive")
    public boolean isReceive;
    /**
     * 订单数
     */
    @SerializedName("OrderCount")
    public int orderCount;
    /**
     * 剩余数量
     */
    @SerializedName("LaveCount")
    public int laveCount;
    /**
     * 秒杀数量
     */
    @SerializedName("SecondSum")
    public int secondSum;
    /**
     * 活动状态
     */
    @SerializedName("ActivityStatus")
    public int activityStatus;
    /**
     * 商品显示货币符号
     */
    @SerializedName("ShowSymbol")
    public String showSymbol;
    /**
     * 商品显示原价
     */
    @SerializedName("ShowProductPrice")
    public String showProductPrice;
    /**
     * 活动显示活动价
     */
    @SerializedName("ShowSalePrice")
    public String showSalePrice;
    /**
     * 活动ID
     */
    @SerializedName("ActivityID")
    public String activityID;
    /**
     * 商品ID（店铺内）
     */
    @SerializedName("ShopProductID")
    public int shopProductID;
    /**
     * 店铺ID
     */
    @SerializedName("ShopID")
    public int shopID;
    /**
     * 活动类型
     */
    @SerializedName("ActivityType")
    public int activityType;
    /**
     * 活动名称
     */
    @SerializedName("ActivityName")
    public String activityName;
    /**
     * 活动图片地址
     */
    @SerializedName("ActivityImage")
    public String activityImage;
    /**
     * 活动开始时间
     */
    @SerializedName("StartTime")
    public String startTime;
    /**
     * 活动结束时间
     */
    @SerializedName("EndTime")
    public String endTime;
    /**
     * 活动描述
     */
    @SerializedName("ActivityDesc")
    public String activityDesc;
    /**
     * 商品ID
     */
    @SerializedName("ProductID")
    public int productID;
    /**
     * 商品名称
     */
    @SerializedName("ProductName")
    public String productName;
    /**
     * 商品主图地址
     */
    @SerializedName("ProductMainImage")
    public String productMainImage;
    /**
     * 商品尺码
     */
    @SerializedName("Size")
    public String size;
    /**
     * 颜色
     */
    @SerializedName("Color")
    public String color;
    /**
     * 具体SKU编码
     */
    @SerializedName("SKU")
    public String sku;
    /**
     * 库存ID
     */
    @SerializedName("StockProductID")
    public long stockProductID;
    /**
     * 是否被关注
     */
    @SerializedName("IsCollection")
    public boolean isCollection;
    /**
     * 商品币种
     */
    @SerializedName("Currency")
    public String currency;
    /**
     * 活动价
     */
    @SerializedName("SalePrice")
    public Double salePrice;
    /**
     * 原价
     */
    @SerializedName("ProductPrice")
    public double productPrice;
    /**
     * 此款商品颜色个数
     */
    @SerializedName("SKUCount")
    public int skuCount;
    /**
     * 商品详情内容
     */
    @SerializedName("ProductDetailImage")
    public String productDetailImage;
    /**
     * SPU
     */
    @SerializedName("SPU")
    public String spu;
    /**
     * 此款商品模块化信息
     */
    @SerializedName("ProductDetails")
    public ProductDetail productDetail;
}
