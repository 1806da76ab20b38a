/*
 * Builds a message entry from a JSON string by copying five string keys into fields, then offers
 * plain getters and setters for each.
 */
package com.galritra.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息 实体类
 */
public class TextImgEntry{

    private String messageTitle;
    private String publishTime;
    private String showImgViewPath;
    private String messageSummary;
    private String messageDetailURL;

    /**
     * Reads each key only when it is present and not JSON null; a missing key leaves its field
     * null.
     */
    public TextImgEntry(String jsonStr){

        // On a parse or read failure the JSONException is printed and swallowed, so the object is
        // still built: keys read before the failure keep their values and later ones stay null.
        // Text that is not a JSON object leaves all five fields null.
        try {

            JSONObject jObject = new JSONObject(jsonStr);
            if(!jObject.isNull("messageTitle"))
                messageTitle = jObject.getString("messageTitle");
            if(!jObject.isNull("publishTime"))
                publishTime = jObject.getString("publishTime");
            if(!jObject.isNull("showImgViewPath"))
                showImgViewPath = jObject.getString("showImgViewPath");
            if(!jObject.isNull("messageSummary"))
                messageSummary = jObject.getString("messageSummary");
            if(!jObject.isNull("messageDetailURL"))
                messageDetailURL = jObject.getString("messageDetailURL");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The setters overwrite parsed values without any check.
     */
    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setShowImgViewPath(String showImgViewPath) {
        this.showImgViewPath = showImgViewPath;
    }

    public void setMessageSummary(String messageSummary) {
        this.messageSummary = messageSummary;
    }

    public void setMessageDetailURL(String messageDetailURL) {
        this.messageDetailURL = messageDetailURL;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getShowImgViewPath() {
        return showImgViewPath;
    }

    public String getMessageSummary() {
        return messageSummary;
    }

    public String getMessageDetailURL() {
        return messageDetailURL;
    }
}
