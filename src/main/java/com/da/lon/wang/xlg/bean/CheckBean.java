/*
 * Carries the checkout reply as three strings, code, message and result, each stored and returned
 * as is with no parsing or checks.
 */
package com.da.lon.wang.xlg.bean;

/**
 * Reply of the checkout: on success the result is the address of the payment page.
 */
public class CheckBean {
    private String code;
    private String message;
    /**
     * Kept as plain text, and nothing here parses it.
     */
    private String result;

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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
