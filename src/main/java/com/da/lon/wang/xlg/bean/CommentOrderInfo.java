/*
 * Pairs two identifiers, oid and pid, as strings with plain getters and setters. Both stay null
 * until set.
 */
package com.da.lon.wang.xlg.bean;

/**
 * The order and product that a comment from the web page is written for.
 */
public class CommentOrderInfo {
    private String oid;
    private String pid;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
