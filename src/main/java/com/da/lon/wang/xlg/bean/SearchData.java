/*
 * Holds the text of one search history entry; its setter returns the object itself so that calls
 * can be chained.
 */
package com.da.lon.wang.xlg.bean;

/**
 * One search word of the history.
 */
public class SearchData {
    private String content;

    public String getContent() {
        return content;
    }

    public SearchData setContent(String content) {
        this.content = content;
        return this;
    }
}
