/*
 * Holds one invitable friend's IDs, names, phone, avatar and user type behind plain accessors, and
 * derives the letter that files the friend under an alphabetic index. That letter is computed once
 * and cached in the sortLetters field inherited from BaseEntity.
 */
package com.galritra.entity;

import android.text.TextUtils;

import com.galritra.util.StringHelper;
import com.galritra.view.sidebarbychinese.CharacterParser;

public class InviteFriendEntity extends BaseEntity {

    private String UserId;
    private String NickName;
    private String RealName;
    private String Mobile;
    private String Faceimg;
    private int Uid;
    private int UserType ;

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setFaceimg(String faceimg) {
        Faceimg = faceimg;
    }

    public void setUid(int uid) {
        Uid = uid;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getUserId() {
        return UserId;
    }

    public String getNickName() {
        return NickName;
    }

    public String getRealName() {
        return RealName;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getFaceimg() {
        return Faceimg;
    }

    public int getUid() {
        return Uid;
    }

    public int getUserType() {
        return UserType;
    }

    @Override
    public String getSortLetters() {
        if (!StringHelper.isNullOrEmpty(sortLetters)) {
            return sortLetters;
        }
        // The nickname is used unless it is null or empty, in which case the real name is spelled
        // out instead.
        String pinyin = CharacterParser.getInstance().getSelling(TextUtils.isEmpty(getNickName()) ? getRealName() : getNickName());
        String sortString = "";
        if (pinyin.length() > 0) {
            sortString = pinyin.substring(0, 1).toUpperCase();
        } else {
            sortString = "#";
        }
        // Only a single letter A to Z is kept. For example, a spelling that starts with "3" fails
        // the pattern and is filed under "#", as is an empty spelling.
        if (sortString.matches("[A-Z]")) {
            setSortLetters(sortString.toUpperCase());
        } else {
            setSortLetters("#");
        }

        return sortLetters;
    }
}
