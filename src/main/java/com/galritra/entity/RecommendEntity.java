/*
 * Holds one recommendation entry that can carry a supplier, a text advertisement or an array of
 * picture advertisements, with Type stored beside them; the shown code does not check Type against
 * which parts are set. All four classes are plain beans with private fields and getter/setter
 * pairs, filled from outside, and only the supplier class is Serializable.
 */
package com.galritra.entity;

import java.io.Serializable;

public class RecommendEntity {
	
	private int Type;
	private SupplierInfolistEntity SupplierInfolist;
	private AdvertisementTxtListEntity Advertisement_txtList;
	
	
	/**
	 * Picture ads are an array while the text ad is a single object; the getter returns the same
	 * array reference the setter stored, so changes to it are shared.
	 */
	private AdvertisementPicListEntity[] Advertisement_picList;
	
	public void setType(int type) {
		this.Type = type;
	}
	
	public void setSupplierInfolist(SupplierInfolistEntity supplierInfolist) {
		this.SupplierInfolist = supplierInfolist;
	}
	
	public void setAdvertisement_txtList(AdvertisementTxtListEntity advertisement_txtList) {
		this.Advertisement_txtList = advertisement_txtList;
	}
		
	public void setAdvertisement_picList(AdvertisementPicListEntity[] advertisement_picList) {
		this.Advertisement_picList = advertisement_picList;
	}
	
	public int getType() {
		return Type;
	}
	
	public SupplierInfolistEntity getSupplierInfolist() {
		return SupplierInfolist;
	}
	
	public AdvertisementTxtListEntity getAdvertisement_txtList() {
		return Advertisement_txtList;
	}
	
	public AdvertisementPicListEntity[] getAdvertisement_picList() {
		return Advertisement_picList;
	}
	
	/**
	 * 供应商
	 */
	public static class SupplierInfolistEntity implements Serializable {
		/**
		 * findUid is declared and accessed apart from UserID; nothing in this class links the two.
		 */
		private int findUid;
		public void setFindUid(int findUid) {
			this.findUid = findUid;
		}
		public int getFindUid() {
			return findUid;
		}
		
		private int UserID;
		private String Userfaceimg;
		private String UserName;
		private String Supplierfaceimg;
		/**
		 * CatdsIds is one string while CatdsName is an array; the class does not split, join or
		 * match them.
		 */
		private String CatdsIds;
		private String SupplierName;
		/**
		 * Stored as given by setScore, with no range check.
		 */
		private double Score;
		private String[] CatdsName;
		public void setUserID(int userID) {
			this.UserID = userID;
		}
		
		
		public int getUserID() {
			return UserID;
		}
		public void setUserfaceimg(String userfaceimg) {
			this.Userfaceimg = userfaceimg;
		}
		public String getUserfaceimg() {
			return Userfaceimg;
		}
		public void setUserName(String userName) {
			this.UserName = userName;
		}
		public String getUserName() {
			return UserName;
		}
		public void setSupplierfaceimg(String supplierfaceimg) {
			this.Supplierfaceimg = supplierfaceimg;
		}
		public String getSupplierfaceimg() {
			return Supplierfaceimg;
		}
		
		public void setCatdsIds(String catdsIds) {
			this.CatdsIds = catdsIds;
		}
		public String getCatdsIds() {
			return CatdsIds;
		}
		public void setSupplierName(String supplierName) {
			this.SupplierName = supplierName;
		}
		public String getSupplierName() {
			return SupplierName;
		}
		public void setScore(double score) {
			this.Score = score;
		}
		public double getScore() {
			return Score;
		}
		public void setCatdsName(String[] catdsName) {
			this.CatdsName = catdsName;
		}
		public String[] getCatdsName() {
			return CatdsName;
		}
		
	}
	
	/**
	 * 文本广告
	 */
	public static class AdvertisementTxtListEntity {
		/**
		 * ADName here is a string array, unlike the single string in the picture ad class, while
		 * ADurl and ADid_int have the same form in both.
		 */
		private String ADurl;
		private int ADid_int;
		private String[] ADName;
		
		public void setADurl(String aDurl) {
			this.ADurl = aDurl;
		}
		public void setADid_int(int aDid_int) {
			this.ADid_int = aDid_int;
		}
		public void setADName(String[] aDName) {
			this.ADName = aDName;
		}
		
		public String getADurl() {
			return ADurl;
		}
		public int getADid_int() {
			return ADid_int;
		}
		public String[] getADName() {
			return ADName;
		}
		
	}
	
	/**
	 * 图片广告
	 */
	public static class AdvertisementPicListEntity {
		/**
		 * Same id, name and url fields as a text ad plus ADimgUrl, each stored as given.
		 */
		private int ADid_int;
		private String ADName;
		private String ADurl;
		private String ADimgUrl;
		
		public void setADid_int(int aDid_int) {
			this.ADid_int = aDid_int;
		}
		public void setADName(String aDName) {
			this.ADName = aDName;
		}
		public void setADurl(String aDurl) {
			this.ADurl = aDurl;
		}
		public void setADimgUrl(String aDimgUrl) {
			this.ADimgUrl = aDimgUrl;
		}
		
		public int getADid_int() {
			return ADid_int;
		}
		public String getADName() {
			return ADName;
		}
		public String getADurl() {
			return ADurl;
		}
		public String getADimgUrl() {
			return ADimgUrl;
		}
		
	}
	
}
