/*
 * Plain holder for a user-profile response: openid, nickname, sex, location, avatar and unionid.
 */
package com.galritra.selection.bean;

public class WXUserInfoBean {
    public String openid;
    public String nickname;
    public String sex;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String unionid;
}
