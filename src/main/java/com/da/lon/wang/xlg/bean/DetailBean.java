/*
 * Holds the details of one product as data only: identity and store fields, several price strings,
 * and stock, sharing and button texts. It also holds nested objects for Ms, a gallery of images,
 * named attribute lists with selectable values, and a list of stair price entries. Every getter
 * returns the field as stored and every setter replaces it with no checks or copies, so lists are
 * shared with the caller. Almost every value is a String and stays null until set, while the int
 * product_moq and the longs in Ms start at 0. A DetailListBean reply carries one instance as its
 * result.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one product.
 */
public class DetailBean {
    private String id;
    private String name;
    /**
     * store_id and storeName use different naming styles, and each has its own accessor pair,
     * getStore_id and getStoreName.
     */
    private String store_id;
    private String storeName;
    private String bigimage;
    private String url;
    /**
     * pricespe and pricespe_strformat are separate strings kept side by side. Nothing here derives
     * one from the other, so changing one does not update the other.
     */
    private String pricespe;
    private String pricespe_strformat;
    /**
     * price_name and price_symbol are separate strings, and nothing here joins the symbol to a
     * price.
     */
    private String price_name;
    private String price_symbol;
    private String vip_price;
    private String vip_price_name;
    /**
     * is_VIP is a String, not a boolean, so callers compare its text, and a missing value is null
     * rather than false.
     */
    private String is_VIP;
    private String collcount;
    /**
     * is_display and isdown are also strings rather than booleans, and both stay null until set.
     */
    private String is_display;
    private String isdown;
    private String kefu_phone;
    /**
     * Button texts and the action for button2 are kept as separate strings, so setting button2
     * leaves button2_action untouched.
     */
    private String button2;
    private String button2_action;
    private String button3;
    private String business_title;
    private String business_sample;
    private String showroom_address;
    /**
     * product_spec and product_price_str are plain strings, and nothing here relates
     * product_price_str to the stair_prices list.
     */
    private String product_spec;
    private String product_price_str;
    /**
     * The only int among the top-level fields. When never set it reads 0, so a caller cannot tell
     * an absent value from a real 0.
     */
    private int product_moq;
    private String sourcefrom;
    /**
     * stock_type and stock_msg are separate strings with no link enforced between them here.
     */
    private String stock_type;
    private String stock_msg;
    /**
     * share_img and share_info are independent strings, so either may be null when the other is
     * set.
     */
    private String share_img;
    private String share_info;
    /**
     * notice_info and notice_url are public and have no getters or setters, so other code reads
     * and writes them as fields.
     */
    public String notice_info;
    public String notice_url;
    /**
     * Null when no Ms object was set, so callers must check it before reading its times or price.
     */
    private Ms ms;
    /**
     * gallery_img, nome_list and stair_prices are list fields handed out by reference, so changing
     * a returned list changes this object's state.
     */
    private ArrayList<Gallery> gallery_img;
    private ArrayList<NomeList> nome_list;
    private ArrayList<StairPricesEntity> stair_prices;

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

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBigimage() {
        return bigimage;
    }

    public void setBigimage(String bigimage) {
        this.bigimage = bigimage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPricespe() {
        return pricespe;
    }

    public void setPricespe(String pricespe) {
        this.pricespe = pricespe;
    }

    public String getPricespe_strformat() {
        return pricespe_strformat;
    }

    public void setPricespe_strformat(String pricespe_strformat) {
        this.pricespe_strformat = pricespe_strformat;
    }

    public String getPrice_name() {
        return price_name;
    }

    public void setPrice_name(String price_name) {
        this.price_name = price_name;
    }

    public String getPrice_symbol() {
        return price_symbol;
    }

    public void setPrice_symbol(String price_symbol) {
        this.price_symbol = price_symbol;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getVip_price_name() {
        return vip_price_name;
    }

    public void setVip_price_name(String vip_price_name) {
        this.vip_price_name = vip_price_name;
    }

    public String getIs_VIP() {
        return is_VIP;
    }

    public void setIs_VIP(String is_VIP) {
        this.is_VIP = is_VIP;
    }

    public String getCollcount() {
        return collcount;
    }

    public void setCollcount(String collcount) {
        this.collcount = collcount;
    }

    public String getIs_display() {
        return is_display;
    }

    public void setIs_display(String is_display) {
        this.is_display = is_display;
    }

    public String getIsdown() {
        return isdown;
    }

    public void setIsdown(String isdown) {
        this.isdown = isdown;
    }

    public String getKefu_phone() {
        return kefu_phone;
    }

    public void setKefu_phone(String kefu_phone) {
        this.kefu_phone = kefu_phone;
    }

    public String getButton2() {
        return button2;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public String getButton2_action() {
        return button2_action;
    }

    public void setButton2_action(String button2_action) {
        this.button2_action = button2_action;
    }

    public String getButton3() {
        return button3;
    }

    public void setButton3(String button3) {
        this.button3 = button3;
    }

    public String getBusiness_title() {
        return business_title;
    }

    public void setBusiness_title(String business_title) {
        this.business_title = business_title;
    }

    public String getBusiness_sample() {
        return business_sample;
    }

    public void setBusiness_sample(String business_sample) {
        this.business_sample = business_sample;
    }

    public String getShowroom_address() {
        return showroom_address;
    }

    public void setShowroom_address(String showroom_address) {
        this.showroom_address = showroom_address;
    }

    public String getProduct_spec() {
        return product_spec;
    }

    public void setProduct_spec(String product_spec) {
        this.product_spec = product_spec;
    }

    public String getProduct_price_str() {
        return product_price_str;
    }

    public void setProduct_price_str(String product_price_str) {
        this.product_price_str = product_price_str;
    }

    public int getProduct_moq() {
        return product_moq;
    }

    public void setProduct_moq(int product_moq) {
        this.product_moq = product_moq;
    }

    public String getSourcefrom() {
        return sourcefrom;
    }

    public void setSourcefrom(String sourcefrom) {
        this.sourcefrom = sourcefrom;
    }

    public String getStock_type() {
        return stock_type;
    }

    public void setStock_type(String stock_type) {
        this.stock_type = stock_type;
    }

    public String getStock_msg() {
        return stock_msg;
    }

    public void setStock_msg(String stock_msg) {
        this.stock_msg = stock_msg;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_info() {
        return share_info;
    }

    public void setShare_info(String share_info) {
        this.share_info = share_info;
    }

    /**
     * Returns the stored object itself, so changes made through it alter this detail.
     */
    public Ms getMs() {
        return ms;
    }

    public void setMs(Ms ms) {
        this.ms = ms;
    }

    public ArrayList<Gallery> getGallery_img() {
        return gallery_img;
    }

    public void setGallery_img(ArrayList<Gallery> gallery_img) {
        this.gallery_img = gallery_img;
    }

    public ArrayList<NomeList> getNome_list() {
        return nome_list;
    }

    public void setNome_list(ArrayList<NomeList> nome_list) {
        this.nome_list = nome_list;
    }

    public ArrayList<StairPricesEntity> getStair_prices() {
        return stair_prices;
    }

    public void setStair_prices(ArrayList<StairPricesEntity> stair_prices) {
        this.stair_prices = stair_prices;
    }

    /**
     * Holds two long times, s_time and e_time, and a seckill_price string. The times start at 0
     * and are stored as given, with no ordering between them checked here.
     */
    public static class Ms {
        private long s_time;
        private long e_time;
        private String seckill_price;

        public long getS_time() {
            return s_time;
        }

        public void setS_time(long s_time) {
            this.s_time = s_time;
        }

        public long getE_time() {
            return e_time;
        }

        public void setE_time(long e_time) {
            this.e_time = e_time;
        }

        public String getSeckill_price() {
            return seckill_price;
        }

        public void setSeckill_price(String seckill_price) {
            this.seckill_price = seckill_price;
        }
    }

    /**
     * Wraps one image address string per gallery entry.
     */
    public static class Gallery {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    public static class FhName {
        private String send_mothod;
        private boolean select;

        public String getSend_mothod() {
            return send_mothod;
        }

        public void setSend_mothod(String send_mothod) {
            this.send_mothod = send_mothod;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * One named attribute with its list of possible values. The value list stays null until set.
     */
    public static class NomeList {
        private String name;
        private ArrayList<Value> value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<Value> getValue() {
            return value;
        }

        public void setValue(ArrayList<Value> value) {
            this.value = value;
        }

        /**
         * Each value carries attr_value and values_all strings plus a select flag.
         */
        public static class Value {
            private String attr_value;
            private String values_all;
            /**
             * A plain boolean, so it starts false on every new Value and changes only through
             * setSelect. Keeping one value selected per list is left to the caller.
             */
            private boolean select;

            public String getAttr_value() {
                return attr_value;
            }

            public void setAttr_value(String attr_value) {
                this.attr_value = attr_value;
            }

            public String getValues_all() {
                return values_all;
            }

            public void setValues_all(String values_all) {
                this.values_all = values_all;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }

    /**
     * One entry of stair_prices: a num string and four price strings, all text.
     */
    public static class StairPricesEntity {
        /**
         * A String, so ordering entries by num needs parsing first: as text "10" sorts before "2"
         * because '1' comes before '2'.
         */
        private String num;
        /**
         * Named pricespe_strformatX with a trailing X, and its accessors keep that name.
         */
        private String pricespe_strformatX;
        /**
         * Each entry keeps its own vip, distributor and stockist price strings, so an entry may
         * carry some of them and leave the others null.
         */
        private String vip_pricespe_strformat;
        private String distributor_price;
        private String stockist_price;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPricespe_strformatX() {
            return pricespe_strformatX;
        }

        public void setPricespe_strformatX(String pricespe_strformatX) {
            this.pricespe_strformatX = pricespe_strformatX;
        }

        public String getVip_pricespe_strformat() {
            return vip_pricespe_strformat;
        }

        public void setVip_pricespe_strformat(String vip_pricespe_strformat) {
            this.vip_pricespe_strformat = vip_pricespe_strformat;
        }

        public String getDistributor_price() {
            return distributor_price;
        }

        public void setDistributor_price(String distributor_price) {
            this.distributor_price = distributor_price;
        }

        public String getStockist_price() {
            return stockist_price;
        }

        public void setStockist_price(String stockist_price) {
            this.stockist_price = stockist_price;
        }
    }
}
