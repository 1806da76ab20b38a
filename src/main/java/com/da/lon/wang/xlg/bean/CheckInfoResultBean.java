/*
 * Models a checkout response: a code and message beside a CheckInfoBean result that holds the
 * address, a list of cart_result groups with CheckValue lines and one Pone per line, totals,
 * flags, and both one ShippingMethodBean and a list of them at two levels. Every field has a
 * getter and setter that read or write it directly, and only leave_message has a starting value.
 * Unlike CartBean, all nested types here are non-static inner classes, so each instance is tied to
 * an enclosing CheckInfoResultBean.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

public class CheckInfoResultBean {

    /**
     * A String, so any status check compares text; equals called on a literal gives false rather
     * than throwing when code is null.
     */
    private String code;
    private String message;
    /**
     * Null until set, and every nested value is reached through it, so check getResult() before
     * going deeper.
     */
    private CheckInfoBean result;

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

    public CheckInfoBean getResult() {
        return result;
    }

    public void setResult(CheckInfoBean result) {
        this.result = result;
    }

    /**
     * A non-static inner class: creating one in code takes an outer instance, as in outer.new
     * CheckInfoBean(). The same holds for every class declared in this file.
     */
    public class CheckInfoBean {

        private String area_type;

        private OrderAddress address;
        /**
         * Declared as ArrayList, not List, so setCart_result accepts only an ArrayList. The field
         * shares its name with the cart_result class.
         */
        private ArrayList<cart_result> cart_result;
        private String dqmoney;
        private String totalCount;
        private List<ShippingMethodBean> ShippingList;
        private ShippingMethodBean ShippingInfo;


        public ShippingMethodBean getShippingInfo() {
            return ShippingInfo;
        }

        /**
         * The field names start with a capital letter, so this setter and setShippingList can
         * assign without this. because their lowercase parameter names differ.
         */
        public void setShippingInfo(ShippingMethodBean shippingInfo) {
            ShippingInfo = shippingInfo;
        }

        public String getIsinvoice() {
            return isinvoice;
        }

        public void setIsinvoice(String isinvoice) {
            this.isinvoice = isinvoice;
        }

        public List<ShippingMethodBean> getShippingList() {
            return ShippingList;
        }

        public void setShippingList(List<ShippingMethodBean> shippingList) {
            ShippingList = shippingList;
        }

        public String getArea_type() {
            return area_type;
        }

        public void setArea_type(String area_type) {
            this.area_type = area_type;
        }

        private String pro_type;

        public String getPro_type() {
            return pro_type;
        }

        public void setPro_type(String pro_type) {
            this.pro_type = pro_type;
        }

        public String getDqmoney() {
            return dqmoney;
        }

        public void setDqmoney(String dqmoney) {
            this.dqmoney = dqmoney;
        }

        /**
         * Stored apart from totalAmount_strformat; setting one does not update the other, so they
         * can disagree.
         */
        private String totalAmount;
        private String totalAmount_strformat;

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        private String isinvoice;
        private String couponcount;

        public String getCouponcount() {
            return couponcount;
        }

        public void setCouponcount(String couponcount) {
            this.couponcount = couponcount;
        }

        public OrderAddress getAddress() {
            return address;
        }

        public void setAddress(OrderAddress address) {
            this.address = address;
        }

        public ArrayList<cart_result> getCart_result() {
            return cart_result;
        }

        public void setCart_result(ArrayList<cart_result> cart_result) {
            this.cart_result = cart_result;
        }

        public String getTotalAmount_strformat() {
            return totalAmount_strformat;
        }

        public void setTotalAmount_strformat(String totalAmount_strformat) {
            this.totalAmount_strformat = totalAmount_strformat;
        }
    }

    //订单地址
    public class OrderAddress {


        private String body_card_number;//身份证
        private String add_id;//地址id
        private String uid;//门店id
        private String real_name;//收货人
        private String telphone;//手机号

        private String provinceid_name;//省
        private String city_name;//市
        private String county_name;//区

        private String address;//地址

        public String getBody_card_number() {
            return body_card_number;
        }

        public void setBody_card_number(String body_card_number) {
            this.body_card_number = body_card_number;
        }

        public String getAdd_id() {
            return add_id;
        }

        public void setAdd_id(String add_id) {
            this.add_id = add_id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

        public String getProvinceid_name() {
            return provinceid_name;
        }

        public void setProvinceid_name(String provinceid_name) {
            this.provinceid_name = provinceid_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCounty_name() {
            return county_name;
        }

        public void setCounty_name(String county_name) {
            this.county_name = county_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    public class cart_result {

        /**
         * A second ShippingInfo and ShippingList pair, separate from the pair on CheckInfoBean;
         * nothing here links the two.
         */
        private ShippingMethodBean ShippingInfo;
        private List<ShippingMethodBean> ShippingList;

        private String total_strformat;

        /**
         * Starts as an empty string, so an instance built through its constructor returns ""
         * instead of null until it is set. setLeave_message(null) still stores null.
         */
        private String leave_message = "";


        private String shippingmoney_strformat;
        private String taxrate_strformat;

        /**
         * An int, so it reads 0 when never set, and every group left unset sorts together at 0.
         */
        private int sort_no;

        public int getSort_no() {
            return sort_no;
        }

        public void setSort_no(int sort_no) {
            this.sort_no = sort_no;
        }

        public ShippingMethodBean getShippingInfo() {
            return ShippingInfo;
        }

        public void setShippingInfo(ShippingMethodBean shippingInfo) {
            ShippingInfo = shippingInfo;
        }

        public List<ShippingMethodBean> getShippingList() {
            return ShippingList;
        }

        public void setShippingList(List<ShippingMethodBean> shippingList) {
            ShippingList = shippingList;
        }

        public String getLeave_message() {
            return leave_message;
        }

        public void setLeave_message(String leave_message) {
            this.leave_message = leave_message;
        }

        public String getAr() {
            return ar;
        }

        public void setAr(String ar) {
            this.ar = ar;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getNum_count() {
            return num_count;
        }

        public void setNum_count(String num_count) {
            this.num_count = num_count;
        }

        public String getShippingmoney() {
            return shippingmoney;
        }

        public void setShippingmoney(String shippingmoney) {
            this.shippingmoney = shippingmoney;
        }


        public String getAr_name() {
            return ar_name;
        }

        public void setAr_name(String ar_name) {
            this.ar_name = ar_name;
        }

        public String getTaxrate() {
            return taxrate;
        }

        public void setTaxrate(String taxrate) {
            this.taxrate = taxrate;
        }

        /**
         * Declared after the accessors that use them, which Java allows. total and total_strformat
         * are set separately and can disagree.
         */
        private String total;
        private String num_count;
        private String shippingmoney;
        private String taxrate;

        private String ar;
        private String ar_name;

        /**
         * CheckValue lines of this group. The field is null until set, and the setter keeps the
         * caller's list.
         */
        private ArrayList<CheckValue> value;

        public ArrayList<CheckValue> getValue() {
            return value;
        }

        public void setValue(ArrayList<CheckValue> value) {
            this.value = value;
        }

        public String getShippingmoney_strformat() {
            return shippingmoney_strformat;
        }

        public void setShippingmoney_strformat(String shippingmoney_strformat) {
            this.shippingmoney_strformat = shippingmoney_strformat;
        }

        public void setTaxrate_strformat(String taxrate_strformat) {
            this.taxrate_strformat = taxrate_strformat;
        }

        public String getTaxrate_strformat() {
            return taxrate_strformat;
        }

        public void setTotal_strformat(String total_strformat) {
            this.total_strformat = total_strformat;
        }

        public String getTotal_strformat() {
            return total_strformat;
        }
    }

    /**
     * Declares no fields or methods, so an instance carries no data.
     */
    public class CartProductBean {

    }

    /**
     * One checkout line. price is a String here, unlike the double in CartBean's ValueBean, so
     * totals need parsing: "9.90" times count "2" gives 19.8.
     */
    public class CheckValue {


        private String id;
        private String img;
        private String name;
        private String count;
        private String price;
        private String price_strformat;

        private String model;

        private String zk_msg;

        /**
         * Null until set, so getPone().getStore_id() throws NullPointerException on a line that
         * lacks it.
         */
        private Pone pone;

        public String getZk_msg() {
            return zk_msg;
        }

        public void setZk_msg(String zk_msg) {
            this.zk_msg = zk_msg;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Pone getPone() {
            return pone;
        }

        public void setPone(Pone pone) {
            this.pone = pone;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPrice_strformat(String price_strformat) {
            this.price_strformat = price_strformat;
        }

        public String getPrice_strformat() {
            return price_strformat;
        }
    }

    /**
     * Holds only three String fields whose names also appear on CartBean's PoneBean; each is read
     * and written directly.
     */
    public class Pone {
        private String store_id;

        private String sales_type;

        private String pricespe_strformat;

        public String getPricespe_strformat() {
            return pricespe_strformat;
        }

        public void setPricespe_strformat(String pricespe_strformat) {
            this.pricespe_strformat = pricespe_strformat;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getSales_type() {
            return sales_type;
        }

        public void setSales_type(String sales_type) {
            this.sales_type = sales_type;
        }
    }
}
