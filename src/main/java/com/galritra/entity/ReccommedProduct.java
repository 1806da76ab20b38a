/*
 * Plain mutable bean for a recommended product's summary, with one private field plus a getter and
 * setter pair per field, and no parsing or validation of its own.
 */
package com.galritra.entity;

public class ReccommedProduct {
    private String ProductID;
    private String ProductImage;
    private String ProductName;
    /**
     * Prices are doubles that the setters store unchecked, so nothing here ensures the minimum is
     * not above the maximum.
     */
    private double MinSalePrice;
    private double MaxSalePrice;
    /**
     * Currency is a separate string kept beside both prices; the class does not format or convert
     * amounts.
     */
    private String Currency;
    private int ProductFirstBatchNum;

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public double getMinSalePrice() {
        return MinSalePrice;
    }

    public void setMinSalePrice(double minSalePrice) {
        MinSalePrice = minSalePrice;
    }

    public double getMaxSalePrice() {
        return MaxSalePrice;
    }

    public void setMaxSalePrice(double maxSalePrice) {
        MaxSalePrice = maxSalePrice;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public int getProductFirstBatchNum() {
        return ProductFirstBatchNum;
    }

    public void setProductFirstBatchNum(int productFirstBatchNum) {
        ProductFirstBatchNum = productFirstBatchNum;
    }

}
