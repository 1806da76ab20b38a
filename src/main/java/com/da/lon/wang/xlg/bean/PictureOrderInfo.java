package com.da.lon.wang.xlg.bean;

/**
 * Both the order id and the limit count are kept as strings.
 */
public class PictureOrderInfo {
    private String ordersid;
    private String limitcount;

    public String getOrdersid() {
        return ordersid;
    }

    public void setOrdersid(String ordersid) {
        this.ordersid = ordersid;
    }

    public String getLimitcount() {
        return limitcount;
    }

    public void setLimitcount(String limitcount) {
        this.limitcount = limitcount;
    }
}
