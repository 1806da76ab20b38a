/*
 * Holds one report record as private fields that are reached only through plain getters and
 * setters, with no validation, parsing or derived values. Fields start at Java defaults, so an
 * unset score reads 0 and an unset text field reads null. Callers therefore cannot tell an unset
 * score from a real zero.
 */
package com.galritra.entity.sample;

import com.galritra.entity.BaseEntity;

/**
 * Extends BaseEntity and inherits its members unchanged; nothing here overrides or calls into it.
 */
public class SampleReport extends BaseEntity {
	
	private String Address;
	/**
	 * The four scores are plain ints with no range check, so any value a caller passes is stored
	 * as is, negative values included.
	 */
	private int CostPerformanceScore;
	/**
	 * CreateTime and VerificationTime are kept as raw strings, and nothing here parses or compares
	 * them, so their format is whatever the caller supplies.
	 */
	private String CreateTime;
	private int LocalDemandScore;
	private int PowerScore;
	private int QualityScore;
	private String ReportDescript;
	private String ReportImg;
	private String UserFaceImg;
	/**
	 * UserID is a primitive int, so an absent value reads as 0 rather than null.
	 */
	private int UserID;
	private String UserName;
	private String VerificationTime;
	public void setUserID(int UserID){
		this.UserID = UserID;
	}
	public void setAddress(String Address){
		this.Address = Address;
	}
	public void setUserFaceImg(String UserFaceImg){
		this.UserFaceImg = UserFaceImg;
	}
	public void setCreateTime(String CreateTime){
		this.CreateTime = CreateTime;
	}
	public void setQualityScore(int QualityScore){
		this.QualityScore = QualityScore;
	}
	public void setCostPerformanceScore(int CostPerformanceScore){
		this.CostPerformanceScore = CostPerformanceScore;
	}
	public void setPowerScore(int PowerScore){
		this.PowerScore = PowerScore;
	}
	public void setLocalDemandScore(int LocalDemandScore){
		this.LocalDemandScore = LocalDemandScore;
	}
	public void setReportImg(String ReportImg){
		this.ReportImg = ReportImg;
	}
	public void setReportDescript(String ReportDescript){
		this.ReportDescript = ReportDescript;
	}
	public void setUserName(String UserName){
		this.UserName = UserName;
	}
	public void setVerificationTime(String VerificationTime){
		this.VerificationTime = VerificationTime;
	}
	public int getUserID(){
		return this.UserID;
	}
	public String getAddress(){
		return this.Address;
	}
	public String getUserFaceImg(){
		return this.UserFaceImg;
	}
	public String getCreateTime(){
		return this.CreateTime;
	}
	public int getQualityScore(){
		return this.QualityScore;
	}
	public int getCostPerformanceScore(){
		return this.CostPerformanceScore;
	}
	public int getPowerScore(){
		return this.PowerScore;
	}
	public int getLocalDemandScore(){
		return this.LocalDemandScore;
	}
	public String getReportImg(){
		return this.ReportImg;
	}
	public String getReportDescript(){
		return this.ReportDescript;
	}
	public String getUserName(){
		return this.UserName;
	}
	public String getVerificationTime(){
		return this.VerificationTime;
	}
}
