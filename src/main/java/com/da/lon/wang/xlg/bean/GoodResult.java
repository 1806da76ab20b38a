package com.da.lon.wang.xlg.bean;

/**
 * Price and stock arrive as strings; price_strformat holds the preformatted price.
 */
public class GoodResult {
    private String price;
    private String stock;
    private String price_strformat;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_strformat(String price_strformat) {
        this.price_strformat = price_strformat;
    }

    public String getPrice_strformat() {
        return price_strformat;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
