/*
 * Holds one advertisement as plain fields; the image and link use getters and setters, while
 * product_info and its product_number are public fields read directly.
 */
package com.da.lon.wang.xlg.bean;

/**
 * An advertisement of the single-sale page: its image, its link and the product it opens.
 */
public class AdBean {
    private String img_url;
    private String link;
    public ProductInfo product_info;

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

    public static class ProductInfo {
        public String product_number;
    }
}
