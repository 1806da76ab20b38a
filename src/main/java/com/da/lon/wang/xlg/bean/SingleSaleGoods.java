/*
 * Holds one product of the single-sale list: its name, subtitle, pricespe, measure, image and
 * product number, all kept as text with plain getters and setters.
 */
package com.da.lon.wang.xlg.bean;

/**
 * A product of the single-sale list.
 */
public class SingleSaleGoods {
    private String name;
    private String sub_title;
    /**
     * Stored as the text it was given, so it must be parsed before any arithmetic.
     */
    private String pricespe;
    private String measure;
    private String bigimage;
    /**
     * The product number is the value that identifies this product among the list's entries.
     */
    private String product_number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getPricespe() {
        return pricespe;
    }

    public void setPricespe(String pricespe) {
        this.pricespe = pricespe;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getBigimage() {
        return bigimage;
    }

    public void setBigimage(String bigimage) {
        this.bigimage = bigimage;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }
}
