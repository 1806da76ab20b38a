/*
 * Wraps the store-list reply as a code, a message and a list of stores, each with an id, a name, a
 * distance and an image.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the store list.
 */
public class StoreListResult {
    private String code;
    private String message;
    /**
     * This is null until setResult is called; it is not an empty list by default.
     */
    private ArrayList<StoreInfo> result;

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

    public ArrayList<StoreInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<StoreInfo> result) {
        this.result = result;
    }

    /**
     * One store of the list; all of its fields are kept as text.
     */
    public static class StoreInfo {
        private String store_id;
        private String store_name;
        /**
         * The distance is a String as it was set, so sorting or comparing by distance needs a
         * parse first.
         */
        private String distance;
        private String image_1;

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getImage_1() {
            return image_1;
        }

        public void setImage_1(String image_1) {
            this.image_1 = image_1;
        }
    }
}
