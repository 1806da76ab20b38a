/*
 * Plain data holder: every field is a String with a getter and a setter and no checks, so any
 * field may be null. AddressActivity fills its list with these objects and, on a tap, returns
 * add_id as "addid" and body_card_number as "bodynumber".
 */
package com.da.lon.wang.xlg.bean;

/**
 * One shipping address of the user, as the address list returns it.
 */
public class AddressList {
    /**
     * add_id is the value that identifies the address in AddressActivity's result and in
     * AddressChangeBean.
     */
    private String add_id;
    private String real_name;
    private String telphone;
    private String body_card_number;
    /**
     * provinceid, city and county are kept apart from pro_name, city_name and county_name; each is
     * read and written on its own, so nothing keeps the two sets in step.
     */
    private String provinceid;
    private String city;
    private String county;
    private String pro_name;
    private String city_name;
    private String county_name;
    private String address;
    /**
     * is_default is text, not a boolean, so callers compare its string value.
     */
    private String is_default;

    public String getAdd_id() {
        return add_id;
    }

    public void setAdd_id(String add_id) {
        this.add_id = add_id;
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

    public String getBody_card_number() {
        return body_card_number;
    }

    public void setBody_card_number(String body_card_number) {
        this.body_card_number = body_card_number;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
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

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
