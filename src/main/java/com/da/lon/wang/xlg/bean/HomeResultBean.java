/*
 * Holds the store home reply as nested data: result is a HomeResultData with the current area and
 * a data list of blocks. Each block is a HomeItemData with a type string and a content list. Every
 * content entry is a HomeItemContentBean, one class that carries the fields used by all blocks, so
 * any of its strings may be null for a given entry. Some entries also hold a p_data list of PData
 * pairs of id and image. Accessors store and return values without checks or copies.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the store home page: blocks of content by type.
 */
public class HomeResultBean {
    private String code;
    private String message;
    /**
     * Null until set. Walking the reply means getResult, then getData, then each block's
     * getContent, and any step may return null.
     */
    private HomeResultData result;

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

    public HomeResultData getResult() {
        return result;
    }

    public void setResult(HomeResultData result) {
        this.result = result;
    }

    /**
     * Fields here cover products, links, stores and text alike. The reply decides which ones are
     * filled, so callers read only those they need and check them for null.
     */
    public static class HomeItemContentBean {
        private String id;
        private String cid;
        private String name;
        private String title;
        private String content;
        private String img_url;
        private String link;
        private String url;
        private String status;
        /**
         * bigimage is a single String here, unlike the array in Goods.
         */
        private String bigimage;
        /**
         * price and seckill_price are both kept as text, and nothing here picks between them or
         * compares them.
         */
        private String price;
        private String seckill_price;
        private String store_id;
        private String store_name;
        private String store_logo;
        /**
         * like is a String, so any count or flag in it must be parsed by the caller.
         */
        private String like;
        /**
         * A list inside one content entry, so a block can hold entries that each carry several
         * PData items.
         */
        private ArrayList<PData> p_data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public String getStore_logo() {
            return store_logo;
        }

        public void setStore_logo(String store_logo) {
            this.store_logo = store_logo;
        }

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public ArrayList<PData> getP_data() {
            return p_data;
        }

        public void setP_data(ArrayList<PData> p_data) {
            this.p_data = p_data;
        }
    }

    /**
     * Pairs p_id with p_img as strings, with no check tying the id to the image.
     */
    public static class PData {
        private String p_id;
        private String p_img;

        public String getP_id() {
            return p_id;
        }

        public void setP_id(String p_id) {
            this.p_id = p_id;
        }

        public String getP_img() {
            return p_img;
        }

        public void setP_img(String p_img) {
            this.p_img = p_img;
        }
    }

    public static class HomeItemData {
        /**
         * Kept as free text that nothing here restricts to known values, so code that branches on
         * it must handle unknown strings.
         */
        private String type;
        private ArrayList<HomeItemContentBean> content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ArrayList<HomeItemContentBean> getContent() {
            return content;
        }

        public void setContent(ArrayList<HomeItemContentBean> content) {
            this.content = content;
        }
    }

    public static class HomeResultData {
        /**
         * Its type is the nested CurrentAreaBean of CountryBean, declared outside this file, so
         * changes to that class change what this field holds.
         */
        private CountryBean.CurrentAreaBean current_area;
        /**
         * Blocks keep the order of the list they were set from.
         */
        private ArrayList<HomeItemData> data;

        public CountryBean.CurrentAreaBean getCurrent_area() {
            return current_area;
        }

        public void setCurrent_area(CountryBean.CurrentAreaBean current_area) {
            this.current_area = current_area;
        }

        public ArrayList<HomeItemData> getData() {
            return data;
        }

        public void setData(ArrayList<HomeItemData> data) {
            this.data = data;
        }
    }
}
