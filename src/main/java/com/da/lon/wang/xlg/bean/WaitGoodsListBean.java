/*
 * Wraps the grab-order list reply as a code, a message and a list of WaitGoods.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the grab-order list.
 */
public class WaitGoodsListBean {
    private String code;
    private String message;
    /**
     * This is null until it is set; it is not an empty list by default.
     */
    private ArrayList<WaitGoods> result;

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

    public ArrayList<WaitGoods> getResult() {
        return result;
    }

    public void setResult(ArrayList<WaitGoods> result) {
        this.result = result;
    }
}
