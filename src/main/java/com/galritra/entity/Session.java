/*
 * Describes one chat session identified by fromId, with login id, unread count, list type, last
 * content, send time and several int flags. Equality and hashing use fromId alone, so in a hash
 * set or map two sessions with the same fromId count as one even when every other field differs.
 */
package com.galritra.entity;

import java.io.Serializable;

public class Session  implements Serializable {
	/**
	 * Pins the serialization version, so stored instances are not rejected only because this class
	 * changed in compatible ways.
	 */
	private static final long serialVersionUID = 5389219102904727377L;

	private String loginId;
	
	private String fromId;
	
	private int unreadCount;
	
	private int listType;
	
	private String content;
	
	private long sendTime;
	
	/**
	 * Defaults to 0 and is reached through getIsRoom/setIsRoom, while isOwner, isAt and
	 * sessionType below are public fields with no accessors.
	 */
	private int isRoom = 0;

    public int isOwner = 0;
    public int isAt = 0;

    public int istranslation=0;



    public int isShowName = 1;

    public int sessionType;

    public static final String SYSTEM_SESION_ID = "sesion_id";

    public static final String SYSTEM_SESION_FRIEND = "sesion_id_friend";

    public static final String SYSTEM_SESION_MATCH = "sesion_id_match";

    public static final String SYSTEM_SESION_APP = "system_sesion_app";

    public static final String SYSTEM_SESION_RED_PACKET = "system_sesion_red_packet";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Hashes fromId only, matching equals: result is 31 plus fromId's hash and is then multiplied
	 * by 31 once more, so a null fromId gives 31 * 31 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fromId == null) ? 0 : fromId.hashCode());
		return prime * result;
	}

	/**
	 * Two sessions are equal when both fromId values are null or are equal strings; loginId,
	 * counts and flags are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Session other = (Session) obj;
		if (fromId == null) {
			if (other.fromId != null)
				return false;
		} else if (!fromId.equals(other.fromId))
			return false;
		return true;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getFromId() {
		return fromId;
	}

	public int getUnreadNum() {
		return unreadCount;
	}

	public int getListType() {
		return listType;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setUnreadNum(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	
	public void setIsRoom(int isRoom) {
		this.isRoom = isRoom;
	}
	
	public int getIsRoom() {
		return isRoom;
	}

    public int getIstranslation() {
        return istranslation;
    }

    public void setIstranslation(int istranslation) {
        this.istranslation = istranslation;
    }

    public int getIsShowName() {
        return isShowName;
    }

    public void setIsShowName(int isShowName) {
        this.isShowName = isShowName;
    }
}
