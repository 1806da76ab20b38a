/*
 * Wraps one product's details: code and message strings plus a DetailBean result, stored and
 * returned as given, so the result may be null when unset.
 */
package com.da.lon.wang.xlg.bean;

/**
 * Reply of the product detail request.
 */
public class DetailListBean {
    private String code;
    private String message;
    private DetailBean result;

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

    public DetailBean getResult() {
        return result;
    }

    public void setResult(DetailBean result) {
        this.result = result;
    }
}
