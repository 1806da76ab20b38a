/*
 * Holds the flash-sale reply: a code, a message and a list of items, each with its product number,
 * name, image, normal price, sale price, sale scale, two counts and a status. All fields are plain
 * values set through the setters, and nothing is checked, so any of them can be null if it is
 * never set.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the flash sale.
 */
public class SeckillResultBean {
    private String code;
    private String message;
    /**
     * This stays null until setResult is called, so callers should check it before iterating.
     */
    private ArrayList<SeckillItemContentBean> result;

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

    public ArrayList<SeckillItemContentBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<SeckillItemContentBean> result) {
        this.result = result;
    }

    /**
     * An item of the flash-sale list; its values are stored exactly as they are set.
     */
    public static class SeckillItemContentBean {
        private String product_number;
        private String name;
        private String bigimage;
        /**
         * Both prices are kept as text, so any arithmetic on them needs a parse first.
         */
        private String price;
        private String seckill_price;
        private String sale_scale;
        /**
         * The two counts are ints, so an unset count reads as 0 and not as null, unlike the String
         * fields.
         */
        private int seckill_num;
        private int seckilled_num;
        private String status;

        public String getProduct_number() {
            return product_number;
        }

        public void setProduct_number(String product_number) {
            this.product_number = product_number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBigimage() {
            return bigimage;
        }

        public void setBigimage(String bigimage) {
            this.bigimage = bigimage;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSeckill_price() {
            return seckill_price;
        }

        public void setSeckill_price(String seckill_price) {
            this.seckill_price = seckill_price;
        }

        public String getSale_scale() {
            return sale_scale;
        }

        public void setSale_scale(String sale_scale) {
            this.sale_scale = sale_scale;
        }

        public int getSeckill_num() {
            return seckill_num;
        }

        public void setSeckill_num(int seckill_num) {
            this.seckill_num = seckill_num;
        }

        public int getSeckilled_num() {
            return seckilled_num;
        }

        public void setSeckilled_num(int seckilled_num) {
            this.seckilled_num = seckilled_num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
