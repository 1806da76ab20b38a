/*
 * Gson-mapped record tied to a dynamic by DynamicID, holding an id and type, content and reply
 * content, a picture-or-text code, two users with their names and numeric ids, a creation time and
 * a face image path. Every getter and setter reads or writes one field unchanged, with no checks.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

public class TrendsMe {
	
	@SerializedName("ID")
    private int ID;
	@SerializedName("Type")
    private int Type;
	@SerializedName("ReplyContent")
    private String ReplyContent;
	/**
	 * PicOrText and Type are passed through as received ints; no values are checked.
	 */
	@SerializedName("PicOrText")
    private int PicOrText;
	/**
	 * The annotation reads the key "Conent" exactly; changing that spelling stops the field from
	 * being filled.
	 */
	@SerializedName("Conent")
    private String Conent;
	@SerializedName("DynamicID")
    private int DynamicID;
	@SerializedName("UserID")
    private int UserID;
	@SerializedName("UserName")
    private String UserName;
	/**
	 * UID and UserID are separate ints from different keys, as are ReplyUID and ReplyUserID;
	 * nothing relates them.
	 */
	@SerializedName("UID")
    private int UID;
	@SerializedName("ReplyUserName")
    private String ReplyUserName;
	@SerializedName("ReplyUserID")
    private int ReplyUserID;
	@SerializedName("ReplyUID")
    private int ReplyUID;
	@SerializedName("CreatTime")
    private String CreatTime;
	/**
	 * JSON keys are case-sensitive, so this field is filled only from the lower-case key
	 * "faceimg".
	 */
	@SerializedName("faceimg")
    private String faceimg;
	
	 public int getID() {
			return ID;
		}

		public void setID(int ID) {
			this.ID = ID;
		}

		public int getType() {
			return Type;
		}

		public void setType(int Type) {
			this.Type = Type;
		}

		public String getReplyContent() {
			return ReplyContent;
		}

		public void setReplyContent(String ReplyContent) {
			this.ReplyContent = ReplyContent;
		}

		public int getPicOrText() {
			return PicOrText;
		}

		public void setPicOrText(int PicOrText) {
			this.PicOrText = PicOrText;
		}

		public String getConent() {
			return Conent;
		}

		public void setConent(String Conent) {
			this.Conent = Conent;
		}

		public int getDynamicID() {
			return DynamicID;
		}

		public void setDynamicID(int DynamicID) {
			this.DynamicID = DynamicID;
		}

		public int getUserID() {
			return UserID;
		}

		public void setUserID(int UserID) {
			this.UserID = UserID;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String UserName) {
			this.UserName = UserName;
		}

		public int getUID() {
			return UID;
		}

		public void setUID(int UID) {
			this.UID = UID;
		}

		public String getReplyUserName() {
			return ReplyUserName;
		}

		public void setReplyUserName(String ReplyUserName) {
			this.ReplyUserName = ReplyUserName;
		}

		public int getReplyUserID() {
			return ReplyUserID;
		}

		public void setReplyUserID(int ReplyUserID) {
			this.ReplyUserID = ReplyUserID;
		}

		public int getReplyUID() {
			return ReplyUID;
		}

		public void setReplyUID(int ReplyUID) {
			this.ReplyUID = ReplyUID;
		}

		public String getCreatTime() {
			return CreatTime;
		}

		public void setCreatTime(String CreatTime) {
			this.CreatTime = CreatTime;
		}
		
		public String getFaceimg() {
			return faceimg;
		}

		public void setFaceimg(String faceimg) {
			this.faceimg = faceimg;
		}

}
