package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the take-type check before an order.
 */
public class OrderInfoResultBean {
    private String code;
    private String message;
    private OrderInfo result;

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

    public OrderInfo getResult() {
        return result;
    }

    public void setResult(OrderInfo result) {
        this.result = result;
    }

    public static class OrderInfo {
        private String is_dw;
        private ArrayList<Str_result> str_result;

        public String getIs_dw() {
            return is_dw;
        }

        public void setIs_dw(String is_dw) {
            this.is_dw = is_dw;
        }

        public ArrayList<Str_result> getStr_result() {
            return str_result;
        }

        public void setStr_result(ArrayList<Str_result> str_result) {
            this.str_result = str_result;
        }
    }

    public static class Str_result {
        private String store_id;
        private String name;
        private String address;
        private String distance;
        private String lat;
        private String lng;
        private ArrayList<Value> value;

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public ArrayList<Value> getValue() {
            return value;
        }

        public void setValue(ArrayList<Value> value) {
            this.value = value;
        }
    }

    public static class Value {
        private String bigimage;

        public String getBigimage() {
            return bigimage;
        }

        public void setBigimage(String bigimage) {
            this.bigimage = bigimage;
        }
    }
}
