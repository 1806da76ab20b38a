package com.da.lon.wang.xlg.bean;

/**
 * Public fields with no accessors; every price is a string, shown in show_currency.
 */
public class PlmPriceBean {

    public String stockist_price;
    public String reseller_price;
    public String rrp_price;
    public String distributor_price;
    public String show_currency;
}
