/*
 * Plain Serializable data holder in which every field is private and has a getter and setter that
 * read or write it directly, with no checks or conversions. Most values, including times, counts,
 * states and prices, are kept as strings, so parsing and comparison are left to callers. For
 * example, the detail adapter compares authStatus with the string "2". Serializing an instance
 * also needs every element of batchPriceList to be Serializable, otherwise ObjectOutputStream
 * throws NotSerializableException.
 */
package com.galritra.activity.oconnect;

import com.galritra.entity.BatchPrice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OconnectEntity implements Serializable {
    // 圈子详情列表
	private String oconnect_id; // 圈子id或是活动聚会id或是名片id
    /**
     * Stored as given by callers, with no format checks.
     */
    private String oconnect_tel;
    private String oconnect_addres;
    private String oconnect_opentime; // 开始时间或是发活动的时间
    private String oconnect_content; // 内容
    private String oconnect_Title; // 发圈子或是发活动的人的昵称
    private String oconnect_jbtime; // 举办时间
    private String oconnect_bmtime; // 报名截止时间
    /**
     * Kept as a string even though it is a count, so callers must parse it before doing
     * arithmetic.
     */
    private String oconnect_num; // 报名人数
    private String oconnect_url; // 背景图或是头像
    private String oconnect_state; // 状态
    private String oconnect_state_tag; // 按钮文本是否要显示变色
    private String oconnect_map;
    private String oconnect_zan;
    /**
     * Null until set, and getImgLists hands back this same array.
     */
    private String[] imgLists;
    /**
     * Not used by any logic in this class and only carried for callers.
     */
    private String ShareContent;
    /**
     * 聚会签到用到的PartyRoomCode，区分圈子活动和聚会
     */
    private String PartyRoomCode;

    private String IsCanSign; //聚会是否可以签到 0是可以，其余是不可以
    /**
     * OconnectActivitiesDetailAdapter compares this with the string "2" to decide on the verified
     * badge, and null or empty counts as not verified there.
     */
    private String authStatus;
    private String CoutryName;
    private String catgory;
    /**
     * Each element is a String-to-String map whose keys are whatever the producer used, and
     * nothing here checks them.
     */
    private List<HashMap<String,String>> SuppierList;
    private List<HashMap<String,String>> ProductList;
    private List<HashMap<String,String>> lang;
    /**
     * A price kept as text, so any number formatting or parsing happens outside this class.
     */
    private String ProductPrice;

    private List<HashMap<String, String>> AnnexList;
    /**
     * JD and WD are plain strings with no validation.
     */
    private String JD;
    private String WD;

    /**
     * Currency, MaxSalePrice and MinSalePrice are plain strings, and nothing checks that the
     * minimum is below the maximum.
     */
    private String Currency;
    private String MaxSalePrice;
    private String MinSalePrice;

    /**
     * Unlike the map lists, this holds typed BatchPrice objects.
     */
    private List<BatchPrice> batchPriceList;
    /**
     * The only int field, so it reads 0 rather than null until it is set.
     */
    private int ProductFirstBatchNum;

    public String getOconnect_id() {
        return oconnect_id;
    }

    /**
     * Setters keep null and empty strings as given, with no validation.
     */
    public void setOconnect_id(String id) {
        oconnect_id = id;
    }

    public String getOconnect_addres() {
        return oconnect_addres;
    }

    public void setOconnect_addres(String addres) {
        oconnect_addres = addres;
    }

    public String getOconnect_tel() {
        return oconnect_tel;
    }

    public void setOconnect_tel(String tel) {
        oconnect_tel = tel;
    }

    public String getOconnect_opentime() {
        return oconnect_opentime;
    }

    public void setOconnect_opentime(String opentime) {
        oconnect_opentime = opentime;
    }

    public String getOconnect_content() {
        return oconnect_content;
    }

    public void setOconnect_content(String content) {
        oconnect_content = content;
    }

    public String getOconnect_Title() {
        return oconnect_Title;
    }

    public void setOconnect_Title(String title) {
        oconnect_Title = title;
    }

    public String getOconnect_jbtime() {
        return oconnect_jbtime;
    }

    public void setOconnect_jbtime(String jbtime) {
        oconnect_jbtime = jbtime;
    }

    public String getOconnect_bmtime() {
        return oconnect_bmtime;
    }

    public void setOconnect_bmtime(String bmtime) {
        oconnect_bmtime = bmtime;
    }

    public String getOconnect_num() {
        return oconnect_num;
    }

    public void setOconnect_num(String num) {
        oconnect_num = num;
    }

    public String getOconnect_url() {
        return oconnect_url;
    }

    public void setOconnect_url(String url) {
        oconnect_url = url;
    }

    public String getOconnect_state() {
        return oconnect_state;
    }

    public void setOconnect_state(String state) {
        oconnect_state = state;
    }

    public String getOconnect_state_tag() {
        return oconnect_state_tag;
    }

    public void setOconnect_state_tag(String tag) {
        oconnect_state_tag = tag;
    }

    public String getOconnect_map() {
        return oconnect_map;
    }

    public void setOconnect_map(String oconnect_map) {
        this.oconnect_map = oconnect_map;
    }

    public String getOconnect_zan() {
        return oconnect_zan;
    }

    public void setOconnect_zan(String oconnect_zan) {
        this.oconnect_zan = oconnect_zan;
    }

    /**
     * Returns the stored array itself, so writing to its elements changes this entity.
     */
    public String[] getImgLists() {
        return imgLists;
    }

    public void setImgLists(String[] imgLists) {
        this.imgLists = imgLists;
    }

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }

    public String getPartyRoomCode() {
        return PartyRoomCode;
    }

    public void setPartyRoomCode(String partyRoomCode) {
        PartyRoomCode = partyRoomCode;
    }

    public String getIsCanSign() {
        return IsCanSign;
    }

    public void setIsCanSign(String isCanSign) {
        IsCanSign = isCanSign;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getCoutryName() {
        return CoutryName;
    }

    public void setCoutryName(String coutryName) {
        CoutryName = coutryName;
    }

    public String getCatgory() {
        return catgory;
    }

    public void setCatgory(String catgory) {
        this.catgory = catgory;
    }

    /**
     * Returns the stored list rather than a copy, so adding or removing entries changes this
     * entity.
     */
    public List<HashMap<String, String>> getSuppierList() {
        return SuppierList;
    }

    public void setSuppierList(List<HashMap<String, String>> suppierList) {
        SuppierList = suppierList;
    }

    public List<HashMap<String, String>> getProductList() {
        return ProductList;
    }

    public void setProductList(List<HashMap<String, String>> productList) {
        ProductList = productList;
    }

    public List<HashMap<String, String>> getLang() {
        return lang;
    }

    public void setLang(List<HashMap<String, String>> lang) {
        this.lang = lang;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public List<HashMap<String, String>> getAnnexList() {
        return AnnexList;
    }

    public void setAnnexList(List<HashMap<String, String>> annexList) {
        AnnexList = annexList;
    }

    public String getJD() {
        return JD;
    }

    public void setJD(String JD) {
        this.JD = JD;
    }

    public String getWD() {
        return WD;
    }

    public void setWD(String WD) {
        this.WD = WD;
    }

    public List<BatchPrice> getBatchPriceList() {
        return batchPriceList;
    }

    public void setBatchPriceList(List<BatchPrice> batchPriceList) {
        this.batchPriceList = batchPriceList;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getMaxSalePrice() {
        return MaxSalePrice;
    }

    public void setMaxSalePrice(String maxSalePrice) {
        MaxSalePrice = maxSalePrice;
    }

    public String getMinSalePrice() {
        return MinSalePrice;
    }

    public void setMinSalePrice(String minSalePrice) {
        MinSalePrice = minSalePrice;
    }

    public int getProductFirstBatchNum() {
        return ProductFirstBatchNum;
    }

    public void setProductFirstBatchNum(int productFirstBatchNum) {
        ProductFirstBatchNum = productFirstBatchNum;
    }
}
