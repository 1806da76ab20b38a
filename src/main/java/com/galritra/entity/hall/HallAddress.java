/*
 * Serializable contact and address record for a location, filled by Gson, with Type holding a
 * numeric code whose meanings are listed on the field.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HallAddress implements Serializable{

	@SerializedName("Address")		 
	public String address;//办公所在地地址
	
	/**
	 * Primitive int, so a missing Type reads as 0, which the listed codes already give a meaning
	 * to.
	 */
	@SerializedName("Type")		 
	public int type;  //地址类型，0：仓库，1：服务点，2：工厂，3：门店	
	         
	@SerializedName("HallAddress")		 
	public String hallAddress;//展会地址
	        
	@SerializedName("Name")		 
	public String name;//联系人名字（如：张三）
		       
	@SerializedName("Mobile")		 
	public String mobile;//联系人手机号
		        
	@SerializedName("Tel")		 
	public String tel;//联系人电话
	
	@SerializedName("HallName")		 
	public String hallName;//展会名称
	
	@SerializedName("HallID")		 
	public int hallID;//展会ID		
	     
	@SerializedName("OpenTimes")		 
	public String openTimes;//开放时间	
}
