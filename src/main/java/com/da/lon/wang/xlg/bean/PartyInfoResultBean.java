package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of one party: its info and products.
 */
public class PartyInfoResultBean {
    private String code;
    private String message;
    private PartyInfoBean result;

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

    public PartyInfoBean getResult() {
        return result;
    }

    public void setResult(PartyInfoBean result) {
        this.result = result;
    }

    public static class PartyInfo {
        private String name;
        private String img_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    public static class PartyInfoBean {
        private PartyInfo info;
        private ArrayList<PartyProduct> list;

        public PartyInfo getInfo() {
            return info;
        }

        public void setInfo(PartyInfo info) {
            this.info = info;
        }

        public ArrayList<PartyProduct> getList() {
            return list;
        }

        public void setList(ArrayList<PartyProduct> list) {
            this.list = list;
        }
    }

    public static class PartyProduct {
        private String product_number;
        private String bigimage;
        private String name;
        private String price;
        private String seal_price;
        private double zkl;

        public String getProduct_number() {
            return product_number;
        }

        public void setProduct_number(String product_number) {
            this.product_number = product_number;
        }

        public String getBigimage() {
            return bigimage;
        }

        public void setBigimage(String bigimage) {
            this.bigimage = bigimage;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSeal_price() {
            return seal_price;
        }

        public void setSeal_price(String seal_price) {
            this.seal_price = seal_price;
        }

        public double getZkl() {
            return zkl;
        }

        public void setZkl(double zkl) {
            this.zkl = zkl;
        }
    }
}
