/*
 * Adds only a getter and a setter for party_id, which it inherits from the imgupload TopicInfo, so
 * both types hold the same field.
 */
package com.da.lon.wang.xlg.bean;

/**
 * The topic (party) that a picture upload from the web page belongs to.
 */
public class TopicInfo extends com.da.lon.wang.xlg.imgupload.TopicInfo {

    public String getParty_id() {
        return party_id;
    }

    public void setParty_id(String party_id) {
        this.party_id = party_id;
    }
}
