/*
 * Holds the reply to a coupon code exchange: code and message strings plus a result object whose
 * single coupon string is stored and returned as given.
 */
package com.da.lon.wang.xlg.bean;

/**
 * Reply of a coupon code exchange.
 */
public class CouponSnBean {
    private String code;
    private String message;
    private CouponSn result;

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

    public CouponSn getResult() {
        return result;
    }

    public void setResult(CouponSn result) {
        this.result = result;
    }

    /**
     * Wraps one string in its own object, so callers reach it with getResult().getCoupon() and
     * must allow for a null result.
     */
    public static class CouponSn {
        private String coupon;

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }
    }
}
