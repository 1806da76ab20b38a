/*
 * Reply wrapper with the status code and message as strings and the list of ads.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of Product-pads: code and the list of advertisements.
 */
public class AdListBean {
    private String code;
    private String message;
    private ArrayList<AdBean> result;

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

    /**
     * Returns the list itself, which is null when none was set.
     */
    public ArrayList<AdBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<AdBean> result) {
        this.result = result;
    }
}
