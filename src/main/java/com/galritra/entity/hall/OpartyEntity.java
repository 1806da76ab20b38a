/*
 * Gson-mapped event listing with schedule strings, a status code and text, a sign-up count and a
 * sign-up flag.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

public class OpartyEntity {

	@SerializedName("PartyImage")	
	 public String PartyImage;
	
	@SerializedName("PartyName")	
	 public String PartyName;//展会名称
	      
	@SerializedName("PartyID")	
	 public int PartyID;//展会ID（如：600）

	 /**
	  * Times stay raw Strings; parsing them into dates is left to callers, using the format noted
	  * above.
	  */
	 @SerializedName("HoldTime")   //时间格式为yyyy-MM-dd HH:mm
	 public String HoldTime;//主办时间
			        
	@SerializedName("SignBegin")		 
	 public String SignBegin;//报名开始时间
			       
	@SerializedName("SignEnd")		
	 public String SignEnd;//报名结束时间 
			       
	@SerializedName("Status")		
	 public int Status;//FBO项目状态
			      
	@SerializedName("SignCount")		
	 public int SignCount;//报名数量
   
	@SerializedName("StatusRemark")		
	 public String StatusRemark;//状态描述
	
	@SerializedName("HoldAddress")		
	 public String HoldAddress;//主办地址
	
	/**
	 * An int flag rather than a boolean, so a missing key reads as 0, the value that allows
	 * sign-up.
	 */
	@SerializedName("IsCanSign")		
	 public int IsCanSign;//是否能报名 0能，1不能
}
