/*
 * Gson-mapped answer on whether a manager is assigned, with the manager's profile and offered
 * service items nested inside as FBOManager then ServiceItems.
 */
package com.galritra.entity.fbo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FBOOperationBehalfInfo {

	@SerializedName("IsHaveManager")
	public boolean isHaveManager;//是否有apn经理
	
	@SerializedName("FBOManager")
	public FBOManager fboManager;
	
	public static class FBOManager{
		
		@SerializedName("UserFace")
		public String userFace;//用户头像地址        
		
		@SerializedName("UserName")
		public String userName;//用户姓名 
		
		@SerializedName("Email")
		public String email;//邮箱 
		
		/**
		 * Gson matches the key string Mobiel exactly; the field may be renamed, the string may
		 * not.
		 */
		@SerializedName("Mobiel")
		public String mobile;//手机号    
		
		@SerializedName("Introduction")
		public String introduction;//自我介绍
		
		@SerializedName("ServiceItems")
		public List<ServiceItem> serviceItems;//服务项目列表
		
	}
	
	public static class ServiceItem{
		
		@SerializedName("Name")
		public String name;//项目名称
		
		@SerializedName("Descript")
		public String description;//描述
	}
	
}
