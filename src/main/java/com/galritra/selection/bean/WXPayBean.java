/*
 * Payment-order response holding a message, a code, and nested fields for app, partner, prepay,
 * nonce, timestamp and signature.
 */
package com.galritra.selection.bean;

public class WXPayBean {
    public String message;
    public String code;
    public WXPayResult result;

    /**
     * Non-static inner class, so each instance is tied to an enclosing WXPayBean.
     */
    public class WXPayResult{
        public String appid;
        public String cancel_url;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String return_url;
        public String sign;
        public String timestamp;
    }
}
