/*
 * Gson-mapped record of one posted dynamic: id, open flag, image, text, author, country, creation
 * time, like and comment counts, and the like and comment lists. copyData refreshes only the
 * interaction part (both counts and both lists) from another instance and clears isDetail, leaving
 * content and author fields alone. itemHight and isDetail carry no annotation and start at 0 and
 * false. The nested entry classes are Serializable, so a Trends can be serialized with its lists
 * when the list implementations allow it.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Trends extends BaseEntity implements Serializable{

	/**
	 * Stays 0 when the key is absent, as do the other int fields.
	 */
	@SerializedName("DynamicID")
    private int DynamicID;
	
	/**
	 * Filled from the "isOpen" key; read through isOpen() and written through setIsOpen.
	 */
	@SerializedName("isOpen")
    private boolean isOpen;
	@SerializedName("DynamicImg")
    private String DynamicImg;
	@SerializedName("DynamicContent")
    private String DynamicContent;
	public boolean isOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	/**
	 * Copies the two counts and both list references, so afterwards both objects share the same
	 * list instances and a change through one shows in the other. isDetail becomes false whatever
	 * trend holds, and a null trend throws NullPointerException on the first getter.
	 */
	public void copyData(Trends trend){

        this.likesCount = trend.getLikesCount();
        this.TalkingCount = trend.getTalkingCount();
        this.LikesInfoList = trend.getLikesInfoList();
        this.TalkInfoList = trend.getTalkInfoList();
        this.isDetail = false;

    }
	
	@SerializedName("UserName")
    private String UserName;
	
	@SerializedName("findUid")
    private int findUid;
	
	@SerializedName("CountryCode")
    private String CountryCode;
	
	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

	@SerializedName("CountryName")
	private String CountryName;
	
	@SerializedName("FaceImg")
    private String FaceImg;
	
	/**
	 * An int filled from "UserID", separate from findUid; nothing ties the two together.
	 */
	@SerializedName("UserID")
    private int UserID;
	
	/**
	 * likesCount and TalkingCount are stored apart from the list sizes, and nothing keeps them in
	 * step.
	 */
	@SerializedName("likesCount")
    private int likesCount;
	
	@SerializedName("TalkingCount")
    private int TalkingCount;
	
	@SerializedName("CreateTime")
    private String CreateTime;
	
	/**
	 * Filled from a JSON array; setCatImg stores the caller's array reference.
	 */
	@SerializedName("CatImg")
    private String[] CatImg;
	
	@SerializedName("LikesInfoList")
    private List<LikesInfoListEntity> LikesInfoList;
	
    private List<TalkInfoListEntity> TalkInfoList;






    public void setDynamicID(int DynamicID) {
        this.DynamicID = DynamicID;
    }

    public void setDynamicImg(String DynamicImg) {
        this.DynamicImg = DynamicImg;
    }

    public void setDynamicContent(String DynamicContent) {
        this.DynamicContent = DynamicContent;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setFindUid(int findUid) {
		this.findUid = findUid;
	}

	public void setCountryCode(String CountryCode) {
        this.CountryCode = CountryCode;
    }

    public void setFaceImg(String FaceImg) {
        this.FaceImg = FaceImg;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setTalkingCount(int TalkingCount) {
        this.TalkingCount = TalkingCount;
    }



    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setCatImg(String[] CatImg) {
        this.CatImg = CatImg;
    }

    public void setLikesInfoList(List<LikesInfoListEntity> LikesInfoList) {
        this.LikesInfoList = LikesInfoList;
    }

    public void setTalkInfoList(List<TalkInfoListEntity> TalkInfoList) {
        this.TalkInfoList = TalkInfoList;
    }

    public int getDynamicID() {
        return DynamicID;
    }

    public String getDynamicImg() {
        return DynamicImg;
    }

    public String getDynamicContent() {
        return DynamicContent;
    }

    public String getUserName() {
        return UserName;
    }

    public int getFindUid() {
		return findUid;
	}

	public String getCountryCode() {
        return CountryCode;
    }

    public String getFaceImg() {
        return FaceImg;
    }

    public int getUserID() {
        return UserID;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getTalkingCount() {
        return TalkingCount;
    }



    public String getCreateTime() {
        return CreateTime;
    }

    public String[] getCatImg() {
        return CatImg;
    }

    public List<LikesInfoListEntity> getLikesInfoList() {
        return LikesInfoList;
    }

    public List<TalkInfoListEntity> getTalkInfoList() {
        return TalkInfoList;
    }

    //按到评论回复信息的位置
    private int itemHight = 0;
    /**
     * Not copied by copyData; starts at 0 and keeps whatever the caller last set.
     */
    public void setItemHight(int itemHight) {
        this.itemHight = itemHight;
    }
    public int getItemHight() {
        return itemHight;
    }

    /**
     * Public flag that callers set directly; copyData resets it to false.
     */
    public boolean isDetail = false;

    /**
     * One like entry holding a user id and name, filled from the UserID and UserName keys.
     */
    public static class LikesInfoListEntity implements Serializable {
        @SerializedName("UserID")
        private int UserID;
        @SerializedName("UserName")
        private String UserName;

        public void setUserID(int userID) {
            this.UserID = userID;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public int getUserID() {
            return UserID;
        }

        public String getUserName() {
            return UserName;
        }
    }

    /**
     * One comment entry filled from UserID, UserName, ReplyUserID, ReplyUserName, Content and
     * CreatTime; the annotation expects the time key spelled exactly CreatTime.
     */
    public static class TalkInfoListEntity implements Serializable   {
        @SerializedName("UserID")
        private int UserID;
        @SerializedName("UserName")
        private String UserName;
        @SerializedName("ReplyUserID")
        private int ReplyUserID;
        @SerializedName("ReplyUserName")
        private String ReplyUserName;
        @SerializedName("Content")
        private String Content;
        @SerializedName("CreatTime")
        private String CreatTime;

        public void setUserID(int UserID) {
            this.UserID = UserID;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public void setReplyUserID(int ReplyUserID) {
            this.ReplyUserID = ReplyUserID;
        }

        public void setReplyUserName(String ReplyUserName) {
            this.ReplyUserName = ReplyUserName;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public void setCreatTime(String CreatTime) {
            this.CreatTime = CreatTime;
        }

        public int getUserID() {
            return UserID;
        }

        public String getUserName() {
            return UserName;
        }

        public int getReplyUserID() {
            return ReplyUserID;
        }

        public String getReplyUserName() {
            return ReplyUserName;
        }

        public String getContent() {
            return Content;
        }

        public String getCreatTime() {
            return CreatTime;
        }
    }

}
