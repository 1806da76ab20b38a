/*
 * Holds the category reply in two levels: result lists ClassyType entries, and each entry's cate
 * list holds ClassyGoods items with id, name and image address. Nothing here checks or copies
 * data. Getters return fields as stored and setters replace them, so any list may be null until
 * set and is shared with the code that set it.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the categories: each with its sub-categories.
 */
public class ClassyTypeBean {
    private String code;
    private String message;
    private ArrayList<ClassyType> result;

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

    public ArrayList<ClassyType> getResult() {
        return result;
    }

    public void setResult(ArrayList<ClassyType> result) {
        this.result = result;
    }

    /**
     * Reached from a ClassyType through its cate list. All three fields are strings that stay null
     * until set.
     */
    public static class ClassyGoods {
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

    public static class ClassyType {
        private String id;
        private String name;
        /**
         * A category with no entries may hold null or an empty list, so callers should test both.
         */
        private ArrayList<ClassyGoods> cate;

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

        public ArrayList<ClassyGoods> getCate() {
            return cate;
        }

        public void setCate(ArrayList<ClassyGoods> cate) {
            this.cate = cate;
        }
    }
}
