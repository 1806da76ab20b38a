/*
 * Gson-mapped buying request with a three-level tree: the request, its matched suppliers, and each
 * supplier's matching products. needMatchSuppliers holds NeedMatchSupplier entries, whose products
 * list holds NeedProduct entries, so Gson builds the whole tree from one JSON object. All three
 * classes extend MultiItemEntity, so any level can be passed where that type is expected.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;
import com.galritra.adapter.baserecycler.entity.MultiItemEntity;

import java.util.List;

public class MyNeed extends MultiItemEntity {

    @SerializedName("NeedID")
    public long id;
    @SerializedName("NeedEmail")
    public String email;
    @SerializedName("Mobile")
    public String tel;
    @SerializedName("NeedScript")
    public String productDes;
    @SerializedName("NeedName")
    public String productName;
    @SerializedName("NeedCate")
    public String category;
    @SerializedName("NeedUnit")
    public String productUnit;
    /**
     * Price and quantity arrive as unparsed Strings here, while NeedProduct.price is a float.
     */
    @SerializedName("ExpectPrice")
    public String desirePrice;
    @SerializedName("Currency")
    public String currencyUnit;
    @SerializedName("NeedBuyCount")
    public String buyCount;
    @SerializedName("NeedMatchSupplier")
    public List<NeedMatchSupplier> needMatchSuppliers;
    /**
     * A separate count sent by the server; nothing here ties it to the size of needMatchSuppliers.
     */
    @SerializedName("MatchingCount")
    public int matchingCount;


    public static class NeedProduct extends MultiItemEntity {
        @SerializedName("HallProductID")
        public long hallProductID;
        @SerializedName("SupplierID")
        public long supplierID;
        @SerializedName("SupplierLogImg")
        public String supplierLogo;
        @SerializedName("SupplierName")
        public String supplierName;
        @SerializedName("ProductName")
        public String productName;
        @SerializedName("ProductImg")
        public String productImg;
        @SerializedName("Currency")
        public String currency;
        @SerializedName("CanSaleCount")
        public int canSaleCount;
        @SerializedName("Descript")
        public String des;
        @SerializedName("Remarks")
        public String remarks;
        /**
         * ID is a separate key from HallProductID; both are kept as longs.
         */
        @SerializedName("ID")
        public long id;
        @SerializedName("Price")
        public float price;
        @SerializedName("Unit")
        public String unit;
        @SerializedName("Type")
        public int Type;
    }


    public static class NeedMatchSupplier extends MultiItemEntity {
        @SerializedName("SupplierID")
        public long id;
        @SerializedName("MainID")
        public long mainID;
        @SerializedName("SupplierLogImg")
        public String logo;
        @SerializedName("SupplierName")
        public String name;
        @SerializedName("NeedProductList")
        public List<NeedProduct> products;
    }
}
