/*
 * Holds the SKU stock reply as nested types: result is one SkuInfo, which has a single recommended
 * store and a list of areas. Each area has a name and a list of stores, and those stores use the
 * same RecommendInfo type as the recommended one, so one view can show either kind. None of the
 * lists is created by default, so each of them can be null.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the SKU stock per area and store.
 */
public class SkuListResult {
    private String code;
    private String message;
    private SkuInfo result;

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

    public SkuInfo getResult() {
        return result;
    }

    public void setResult(SkuInfo result) {
        this.result = result;
    }

    /**
     * Describes one store: its id, name, distance, image, description and state.
     */
    public static class RecommendInfo {
        private String store_id;
        private String store_name;
        /**
         * The distance is kept as text, as it was set, and is not a number.
         */
        private String km;
        private String image_1;
        private String description;
        /**
         * The state is a String whose values are not checked here.
         */
        private String state;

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

        public String getKm() {
            return km;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public String getImage_1() {
            return image_1;
        }

        public void setImage_1(String image_1) {
            this.image_1 = image_1;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    /**
     * An area groups stores under a name; store_list is null until it is set.
     */
    public static class AreaInfo {
        private String name;
        private ArrayList<RecommendInfo> store_list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<RecommendInfo> getStore_list() {
            return store_list;
        }

        public void setStore_list(ArrayList<RecommendInfo> store_list) {
            this.store_list = store_list;
        }
    }

    /**
     * The payload of the reply: the recommended store next to the full list of areas.
     */
    public static class SkuInfo {
        /**
         * The recommended store is a single object and not a list, and it can be null.
         */
        private RecommendInfo recommend_info;
        private ArrayList<AreaInfo> area_list;

        public RecommendInfo getRecommend_info() {
            return recommend_info;
        }

        public void setRecommend_info(RecommendInfo recommend_info) {
            this.recommend_info = recommend_info;
        }

        public ArrayList<AreaInfo> getArea_list() {
            return area_list;
        }

        public void setArea_list(ArrayList<AreaInfo> area_list) {
            this.area_list = area_list;
        }
    }
}
