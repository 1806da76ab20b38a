/*
 * Wraps the store-picture reply as a code, a message and a list of picture entries.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the store pictures.
 */
public class StoreInfoResult {
    private String code;
    private String message;
    /**
     * Each entry holds only a URL; the list is null until it is set.
     */
    private ArrayList<StoreInfos> result;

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

    public ArrayList<StoreInfos> getResult() {
        return result;
    }

    public void setResult(ArrayList<StoreInfos> result) {
        this.result = result;
    }

    /**
     * One picture of the store, given by its image URL.
     */
    public static class StoreInfos {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
