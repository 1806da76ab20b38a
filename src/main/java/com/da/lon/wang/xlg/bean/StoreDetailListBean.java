package com.da.lon.wang.xlg.bean;

/**
 * stock is an int that defaults to 0 when never set; prices and the discount stay strings.
 */
public class StoreDetailListBean {
    private int stock;
    private String silk_discount;
    private String pricespe;
    private String price_currency;
    private String name;
    private String bigimage;
    private String id;
    private String product_number;
    private String collection_name;
    /**
     * pricespe_strformat holds the formatted form of pricespe; it is set on its own and is never
     * computed from pricespe.
     */
    private String pricespe_strformat;
    private String zk;

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSilk_discount() {
        return silk_discount;
    }

    public void setSilk_discount(String silk_discount) {
        this.silk_discount = silk_discount;
    }

    public String getPricespe() {
        return pricespe;
    }

    public void setPricespe(String pricespe) {
        this.pricespe = pricespe;
    }

    public String getPrice_currency() {
        return price_currency;
    }

    public void setPrice_currency(String price_currency) {
        this.price_currency = price_currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigimage() {
        return bigimage;
    }

    public void setBigimage(String bigimage) {
        this.bigimage = bigimage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }

    public String getCollection_name() {
        return collection_name;
    }

    public void setCollection_name(String collection_name) {
        this.collection_name = collection_name;
    }

    public String getPricespe_strformat() {
        return pricespe_strformat;
    }

    public void setPricespe_strformat(String pricespe_strformat) {
        this.pricespe_strformat = pricespe_strformat;
    }

    public String getZk() {
        return zk;
    }

    public void setZk(String zk) {
        this.zk = zk;
    }
}
