/*
 * Wraps the product-list reply as a code, a message and a list of SingleSaleGoods.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of Product-plist.
 */
public class SingleSaleListBean {
    private String code;
    private String message;
    /**
     * This stays null until setResult is called; it is not an empty list by default.
     */
    private ArrayList<SingleSaleGoods> result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<SingleSaleGoods> getResult() {
        return result;
    }

    public void setResult(ArrayList<SingleSaleGoods> result) {
        this.result = result;
    }
}
