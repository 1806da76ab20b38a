/*
 * Holds one content record as strings (text, image and audio values, author, room and status
 * codes), plus an int read value and a boolean unread flag, each with a getter and setter. The
 * only derived state is the image list: setImages stores the raw comma-separated string and also
 * splits it into list, while setList replaces list without touching Images, so the two can
 * disagree when both are used. The fields are package-private, so code in the same package can
 * read them without the accessors.
 */
package com.galritra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendInfo implements Serializable {
    String Content;

    String CheckStatus;
    String Audios;
    String BOType;
    String PubLang;
    String CreateTime;
    String Images;
    /**
     * Starts as an empty ArrayList, so getList returns a non-null list before any image string is
     * set.
     */
    List<String> list= new ArrayList<String>();
    String UserID;
    String UserName;
    String UserFace;
    String IsDelete;
    String IsOwnerTop;
    String OpportunityID;
    String MapperType;
    String RoomName;
    /**
     * Defaults to 1; isUnread below is a separate flag, and neither setter changes the other.
     */
    int IsRead=1;
    String RoomID;
    public boolean isUnread = false;
    String MapperCount;

    public String getMapperType() {
        return MapperType;
    }

    public void setMapperType(String mapperType) {
        MapperType = mapperType;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public String getRoomID() {
        return RoomID;
    }

    public void setRoomID(String roomID) {
        RoomID = roomID;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setIsUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }

    public String getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(String isDelete) {
        IsDelete = isDelete;
    }

    public String getIsOwnerTop() {
        return IsOwnerTop;
    }

    public void setIsOwnerTop(String isOwnerTop) {
        IsOwnerTop = isOwnerTop;
    }

    public String getOpportunityID() {
        return OpportunityID;
    }

    public void setOpportunityID(String opportunityID) {
        OpportunityID = opportunityID;
    }

    public String getBOType() {
        return BOType;
    }

    public void setBOType(String BOType) {
        this.BOType = BOType;
    }
    public String getPubLang() {
        return PubLang;
    }

    public void setPubLang(String pubLang) {
        PubLang = pubLang;
    }
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
    public String getImages() {
        return Images;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setImages(String images) {
        Images = images;
        // Splits on every comma: "a.jpg,b.jpg" gives two items and "a.jpg," gives one, because
        // split drops trailing empty strings. The result of Arrays.asList is fixed-size, so a
        // later add or remove on getList() throws UnsupportedOperationException until setList
        // installs another list. images must be non-null, since split is called on it.
        list= Arrays.asList(images.split(","));
    }

    public String getAudios() {
        return Audios;
    }

    public void setAudios(String audios) {
        Audios = audios;
    }

    public String getCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(String checkStatus) {
        CheckStatus = checkStatus;
    }

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserFace() {
		return UserFace;
	}

	public void setUserFace(String userFace) {
		UserFace = userFace;
	}

	public String getMapperCount() {
		return MapperCount;
	}

	public void setMapperCount(String mapperCount) {
		MapperCount = mapperCount;
	}




}
