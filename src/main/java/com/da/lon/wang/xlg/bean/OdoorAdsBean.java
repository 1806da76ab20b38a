package com.da.lon.wang.xlg.bean;

import java.util.List;

/**
 * Fields keep the key names of the incoming data, including the type suffixes, so renaming a field
 * changes which key it maps to.
 */
public class OdoorAdsBean {

    private String ID_int;
    private String Title;
    private String ProductKeyID_nvarchar;
    /**
     * The count is held as a string despite its suffix, so callers must parse it themselves.
     */
    private String ReviewCount_int;
    private String ArticleType;
    private String ArticleTypeStr;
    /**
     * Both the raw value and a Str version of the creation time are kept; neither is derived from
     * the other here.
     */
    private String Createtime_datetime;
    private String Createtime_datetimeStr;
    private String CoverUrl_nvarchar;
    private String Tag;
    private String subTag;
    private String isHot;
    /**
     * Imgs and Labels stay null when they are never set.
     */
    private List<String> Imgs;
    private List<String> Labels;

    public List<String> getLabels() {
        return Labels;
    }

    public void setLabels(List<String> labels) {
        Labels = labels;
    }

    public String getArticleType() {
        return ArticleType;
    }

    public void setArticleType(String articleType) {
        ArticleType = articleType;
    }

    public String getArticleTypeStr() {
        return ArticleTypeStr;
    }

    public void setArticleTypeStr(String articleTypeStr) {
        ArticleTypeStr = articleTypeStr;
    }

    public String getCoverUrl_nvarchar() {
        return CoverUrl_nvarchar;
    }

    public void setCoverUrl_nvarchar(String coverUrlNvarchar) {
        CoverUrl_nvarchar = coverUrlNvarchar;
    }

    public String getCreatetime_datetime() {
        return Createtime_datetime;
    }

    public void setCreatetime_datetime(String createtimeDatetime) {
        Createtime_datetime = createtimeDatetime;
    }

    public String getCreatetime_datetimeStr() {
        return Createtime_datetimeStr;
    }

    public void setCreatetime_datetimeStr(String createtimeDatetimeStr) {
        Createtime_datetimeStr = createtimeDatetimeStr;
    }

    public String getID_int() {
        return ID_int;
    }

    public void setID_int(String idInt) {
        ID_int = idInt;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getProductKeyID_nvarchar() {
        return ProductKeyID_nvarchar;
    }

    public void setProductKeyID_nvarchar(String productKeyIdNvarchar) {
        ProductKeyID_nvarchar = productKeyIdNvarchar;
    }

    public String getReviewCount_int() {
        return ReviewCount_int;
    }

    public void setReviewCount_int(String reviewCountInt) {
        ReviewCount_int = reviewCountInt;
    }

    public String getSubTag() {
        return subTag;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<String> getImgs() {
        return Imgs;
    }

    public void setImgs(List<String> imgs) {
        Imgs = imgs;
    }
}
