/*
 * Private fields with getters only, so the values come from something that writes the fields
 * directly. Prices and batch number stay strings. getProductImages returns the stored array
 * itself, so changing that array changes this product.
 */
package com.galritra.entity;

import java.io.Serializable;

/**
 * One product of a supplier's product wall.
 */
public class ProductBaseEntity extends BaseEntity implements Serializable {
    private String ProductID;
    private String ProductName;
    private String BatchNum;
    private String Currency;
    private String MinPrice;
    private String MaxPrice;
    private String[] ProductImages;

    public String getProductID() {
        return ProductID;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getBatchNum() {
        return BatchNum;
    }

    public String getCurrency() {
        return Currency;
    }

    public String getMinPrice() {
        return MinPrice;
    }

    public String getMaxPrice() {
        return MaxPrice;
    }

    public String[] getProductImages() {
        return ProductImages;
    }
}
