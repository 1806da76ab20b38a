/*
 * Holds a payment reply with getters only and no setters; the result's payment string and its two
 * page urls are public fields.
 */
package com.da.lon.wang.xlg.bean;

/**
 * Reply of an Alipay order: the order string to pay and the pages to open after it.
 */
public class AliPayBean {
    private String code;
    private String message;
    private AliPayResult result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AliPayResult getResult() {
        return result;
    }

    public static class AliPayResult {
        public String alipaystr;
        public String return_url;
        public String cancel_url;
    }
}
