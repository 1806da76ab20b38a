/*
 * Holds one order of the grab-order list: its merge number, status text, end time, delay flag,
 * trade number, address, total, day and hours, avatar and the products it contains. Most values
 * are Strings; only the end time and the delay value are numbers, so only those two read as 0 when
 * unset.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One order of the grab-order list.
 */
public class WaitGoods {
    private String merger_sn;
    private String orders_status_n;
    /**
     * The end time is a long, so an unset value is 0 and not null.
     */
    private long endbtime;
    /**
     * This is an int with no range check here, and an unset value reads as 0.
     */
    private int applydelay;
    private String trade_number;
    private String address;
    /**
     * The order total is kept as text, so sums across orders need a parse first.
     */
    private String orders_total;
    /**
     * Day and hours are separate strings as they were set; they are not derived from endbtime
     * here.
     */
    private String day;
    private String hours;
    private String head_log;
    /**
     * The products of this order; the list is null until it is set.
     */
    private ArrayList<WaitGoodsDetail> order_product;

    public String getMerger_sn() {
        return merger_sn;
    }

    public void setMerger_sn(String merger_sn) {
        this.merger_sn = merger_sn;
    }

    public String getOrders_status_n() {
        return orders_status_n;
    }

    public void setOrders_status_n(String orders_status_n) {
        this.orders_status_n = orders_status_n;
    }

    public long getEndbtime() {
        return endbtime;
    }

    public void setEndbtime(long endbtime) {
        this.endbtime = endbtime;
    }

    public int getApplydelay() {
        return applydelay;
    }

    public void setApplydelay(int applydelay) {
        this.applydelay = applydelay;
    }

    public String getTrade_number() {
        return trade_number;
    }

    public void setTrade_number(String trade_number) {
        this.trade_number = trade_number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrders_total() {
        return orders_total;
    }

    public void setOrders_total(String orders_total) {
        this.orders_total = orders_total;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getHead_log() {
        return head_log;
    }

    public void setHead_log(String head_log) {
        this.head_log = head_log;
    }

    public ArrayList<WaitGoodsDetail> getOrder_product() {
        return order_product;
    }

    public void setOrder_product(ArrayList<WaitGoodsDetail> order_product) {
        this.order_product = order_product;
    }

    /**
     * One product line of an order: an order id, name, quantity, weight and image.
     */
    public static class WaitGoodsDetail {
        private String orders_id;
        private String products_name;
        /**
         * The quantity and the weight are Strings, so they must be parsed before any counting.
         */
        private String products_quantity;
        private String weight;
        private String bigimage;

        public String getOrders_id() {
            return orders_id;
        }

        public void setOrders_id(String orders_id) {
            this.orders_id = orders_id;
        }

        public String getProducts_name() {
            return products_name;
        }

        public void setProducts_name(String products_name) {
            this.products_name = products_name;
        }

        public String getProducts_quantity() {
            return products_quantity;
        }

        public void setProducts_quantity(String products_quantity) {
            this.products_quantity = products_quantity;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getBigimage() {
            return bigimage;
        }

        public void setBigimage(String bigimage) {
            this.bigimage = bigimage;
        }
    }
}
