/*
 * Holds one store of the store list, with its id, name and logo, and the list of products shown
 * for it. Each product carries only a product number and an image.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One store of the store list, with its first products.
 */
public class StoreListBean {
    private String sid;
    private String name;
    private String store_logo;
    /**
     * This is null until it is set; callers that draw product images should check it first.
     */
    private ArrayList<Product> products;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    /**
     * The short form of a product that is enough for a thumbnail: a number to link to and an
     * image.
     */
    public static class Product {
        private String product_number;
        private String bigimage;

        public String getProduct_number() {
            return product_number;
        }

        public void setProduct_number(String product_number) {
            this.product_number = product_number;
        }

        public String getBigimage() {
            return bigimage;
        }

        public void setBigimage(String bigimage) {
            this.bigimage = bigimage;
        }
    }
}
