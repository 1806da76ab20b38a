package com.da.lon.wang.xlg.bean;

/**
 * Identifies a member and topic together with a comment name.
 */
public class ReplayInfo {
    private String member_id;
    private String topic_id;
    private String comment_name;

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
}
