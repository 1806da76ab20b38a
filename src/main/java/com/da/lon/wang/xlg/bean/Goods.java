/*
 * Holds one group-buy product as data: names, an address, an array of big image strings, two price
 * strings, two int counts, a long end time and a product number. Accessors store and return values
 * unchanged.
 */
package com.da.lon.wang.xlg.bean;

/**
 * A group-buy product.
 */
public class Goods {
    private String name;
    private String sub_title;
    private String url;
    /**
     * An array here, while other beans keep bigimage as one String. The getter returns the same
     * array, so edits through it change this object.
     */
    private String[] bigimage;
    private String price;
    private String pricespe;
    /**
     * open_num and now_num are ints and end_time is a long, so each reads 0 rather than null when
     * never set.
     */
    private int open_num;
    private int now_num;
    private long end_time;
    /**
     * A String, so any leading zeros are kept.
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getBigimage() {
        return bigimage;
    }

    public void setBigimage(String[] bigimage) {
        this.bigimage = bigimage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricespe() {
        return pricespe;
    }

    public void setPricespe(String pricespe) {
        this.pricespe = pricespe;
    }

    public int getOpen_num() {
        return open_num;
    }

    public void setOpen_num(int open_num) {
        this.open_num = open_num;
    }

    public int getNow_num() {
        return now_num;
    }

    public void setNow_num(int now_num) {
        this.now_num = now_num;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }
}
