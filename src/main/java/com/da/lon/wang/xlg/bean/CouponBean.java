/*
 * Holds the coupon reply: result is a CouponResult whose couponlist field is a list of coupon
 * entries. Each entry has id, coupon, amount, expire_time and type, all kept as strings. Accessors
 * store and return values unchanged, so nothing here parses amounts or times.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the coupon list.
 */
public class CouponBean {
    private String code;
    private String message;
    private CouponResult result;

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

    public CouponResult getResult() {
        return result;
    }

    public void setResult(CouponResult result) {
        this.result = result;
    }

    public static class CouponResult {
        /**
         * The field, its element class and its accessors all use the name couponlist, and the
         * lowercase class name is the type written in ArrayList<couponlist>.
         */
        private ArrayList<couponlist> couponlist;

        public ArrayList<couponlist> getCouponlist() {
            return couponlist;
        }

        public void setCouponlist(ArrayList<couponlist> couponlist) {
            this.couponlist = couponlist;
        }
    }

    public static class couponlist {
        private String id;
        private String coupon;
        /**
         * Amount and expire_time are strings, so a caller that sums amounts or compares expiry
         * must parse them first. An unset value is null, not zero.
         */
        private String amount;
        private String expire_time;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
