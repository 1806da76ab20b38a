/*
 * Holds the brand list reply as plain data in two levels: result is a list of BrandBean groups,
 * and each group holds its own list of Brand entries with id, name and image address. No member
 * checks or copies anything. Each getter returns the field as stored and each setter replaces it,
 * so lists are shared with whoever passed them in and stay null until set.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the brand list of a category.
 */
public class BrandResultBean {
    private String code;
    private String message;
    /**
     * Null until setResult runs. Callers walk this list, then each entry's getBrand list, and
     * should allow for null at either level.
     */
    private ArrayList<BrandBean> result;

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

    public ArrayList<BrandBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<BrandBean> result) {
        this.result = result;
    }

    public static class Brand {
        private String id;
        private String name;
        private String imgurl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    public static class BrandBean {
        private String id;
        private String name;
        private ArrayList<Brand> brand;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<Brand> getBrand() {
            return brand;
        }

        public void setBrand(ArrayList<Brand> brand) {
            this.brand = brand;
        }
    }
}
