package com.da.lon.wang.xlg.bean;

import java.util.List;

/** The signed-in member as the login and member-info answers give it. */
public class LoginNewBean {
    private String id;
    public String user_key;
    private String userName;
    private String user_type;
    private String head_log;
    private String balance;
    private String sex;
    private String is_vip;
    private String points;
    private String ranklogo;
    private String rankname;
    private String store_id;
    private String store_name;
    public String phone;
    public String email;
    public String areacode_no;
    private String binding;
    private String viplevel;
    private String birth_year;
    private String birth_month;
    private String birth_day;
    private List<PhoneBean.CountryCodeBean> countries;
    private String power_title;
    private int order_count_dfh;
    private int order_count_dfk;
    private int order_count_dpj;
    private int order_count_dqr;
    private int order_count_dsh;
    private String notice_info;
    private String notice_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_key() {
        return user_key;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getHead_log() {
        return head_log;
    }

    public void setHead_log(String head_log) {
        this.head_log = head_log;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRanklogo() {
        return ranklogo;
    }

    public void setRanklogo(String ranklogo) {
        this.ranklogo = ranklogo;
    }

    public String getRankname() {
        return rankname;
    }

    public void setRankname(String rankname) {
        this.rankname = rankname;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAreacode_no() {
        return areacode_no;
    }

    public void setAreacode_no(String areacode_no) {
        this.areacode_no = areacode_no;
    }

    public String getBinding() {
        return binding;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getBirth_year() {
        return birth_year;
    }

    public void setBirth_year(String birth_year) {
        this.birth_year = birth_year;
    }

    public String getBirth_month() {
        return birth_month;
    }

    public void setBirth_month(String birth_month) {
        this.birth_month = birth_month;
    }

    public String getBirth_day() {
        return birth_day;
    }

    public void setBirth_day(String birth_day) {
        this.birth_day = birth_day;
    }

    public List<PhoneBean.CountryCodeBean> getCountries() {
        return countries;
    }

    public void setCountries(List<PhoneBean.CountryCodeBean> countries) {
        this.countries = countries;
    }

    public String getPower_title() {
        return power_title;
    }

    public void setPower_title(String power_title) {
        this.power_title = power_title;
    }

    public int getOrder_count_dfh() {
        return order_count_dfh;
    }

    public void setOrder_count_dfh(int order_count_dfh) {
        this.order_count_dfh = order_count_dfh;
    }

    public int getOrder_count_dfk() {
        return order_count_dfk;
    }

    public void setOrder_count_dfk(int order_count_dfk) {
        this.order_count_dfk = order_count_dfk;
    }

    public int getOrder_count_dpj() {
        return order_count_dpj;
    }

    public void setOrder_count_dpj(int order_count_dpj) {
        this.order_count_dpj = order_count_dpj;
    }

    public int getOrder_count_dqr() {
        return order_count_dqr;
    }

    public void setOrder_count_dqr(int order_count_dqr) {
        this.order_count_dqr = order_count_dqr;
    }

    public int getOrder_count_dsh() {
        return order_count_dsh;
    }

    public void setOrder_count_dsh(int order_count_dsh) {
        this.order_count_dsh = order_count_dsh;
    }

    public String getNotice_info() {
        return notice_info;
    }

    public void setNotice_info(String notice_info) {
        this.notice_info = notice_info;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }
}
