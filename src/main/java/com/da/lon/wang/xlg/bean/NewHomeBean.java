package com.da.lon.wang.xlg.bean;

/**
 * Reply of the home page request.
 */
public class NewHomeBean {
    private String code;
    private String message;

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
}
