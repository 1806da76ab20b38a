/*
 * Holds the collection centre reply: result is a flat list of ResultBean entries. Each entry has
 * text and image strings, a map_xy string, a url and a nested list of Img entries that each wrap
 * one image string. Getters return fields as stored and setters replace them without checks or
 * copies, so any field or list may be null.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the collection centres.
 */
public class CollectionCenterBean {
    private String code;
    private String message;
    private ArrayList<ResultBean> result;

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

    public ArrayList<ResultBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String icon_img;
        private String big_img;
        private String description;
        private String collection_name;
        /**
         * Kept as a single String that nothing here splits, so a caller that needs separate parts
         * must parse it itself.
         */
        private String map_xy;
        private String url;
        /**
         * Each element is an Img wrapper rather than a bare string, so reading the addresses takes
         * getImg on the list and then getImg on each element.
         */
        private ArrayList<Img> img;

        public String getIcon_img() {
            return icon_img;
        }

        public void setIcon_img(String icon_img) {
            this.icon_img = icon_img;
        }

        public String getBig_img() {
            return big_img;
        }

        public void setBig_img(String big_img) {
            this.big_img = big_img;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCollection_name() {
            return collection_name;
        }

        public void setCollection_name(String collection_name) {
            this.collection_name = collection_name;
        }

        public String getMap_xy() {
            return map_xy;
        }

        public void setMap_xy(String map_xy) {
            this.map_xy = map_xy;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ArrayList<Img> getImg() {
            return img;
        }

        public void setImg(ArrayList<Img> img) {
            this.img = img;
        }
    }

    /**
     * Wraps one string so that each image is a separate object in the list.
     */
    public static class Img {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
