/*
 * Holds a user name, password and key tied to a hall id, set either through the setters or from a
 * JSON object.
 */
package com.galritra.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraInfo implements Serializable {

    public int HallId;
    public String UserName;
    public String Key;
    public String PassWord;

    public CameraInfo() {

    }

    /**
     * Each key is read only when present and non-null, so absent keys leave the strings null and
     * HallId 0. The JSON keys "Password" and "HallID" differ in case from the field names. A
     * JSONException is printed and stops reading. Because HallID is read last, a value that can't
     * become an int still leaves the three strings set.
     */
    public CameraInfo(JSONObject json) {
        try {
            if (!json.isNull("UserName")) {
                this.UserName = json.getString("UserName");
            }
            if (!json.isNull("Password")) {
                this.PassWord = json.getString("Password");
            }
            if (!json.isNull("Key")) {
                this.Key = json.getString("Key");
            }
            if (!json.isNull("HallID")) {
                this.HallId = json.getInt("HallID");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPassWord() {
        return PassWord;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getHallId() {
        return HallId;
    }

    public void setHallId(int hallId) {
        HallId = hallId;
    }
}
