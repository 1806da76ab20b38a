package com.da.lon.wang.xlg.bean;

/**
 * Pairs a search result group with one of its items; both stay null until their setters are
 * called.
 */
public class MSearchType {
    private ResultSearchBean.ResultSearchListBean.SearchResultOther other;
    private ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems item;

    public ResultSearchBean.ResultSearchListBean.SearchResultOther getOther() {
        return other;
    }

    public void setOther(ResultSearchBean.ResultSearchListBean.SearchResultOther other) {
        this.other = other;
    }

    public ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems getItem() {
        return item;
    }

    public void setItem(ResultSearchBean.ResultSearchListBean.SearchResultOther.SearchResultOtherItems item) {
        this.item = item;
    }
}
