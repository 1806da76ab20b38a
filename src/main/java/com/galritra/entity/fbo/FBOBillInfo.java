/*
 * Gson-mapped pair of a post URL and a display flag.
 */
package com.galritra.entity.fbo;

import com.google.gson.annotations.SerializedName;

public class FBOBillInfo {

	@SerializedName("Url")
	public String url;//帖子地址 ,
	
	@SerializedName("IsDisplay")
	public boolean isDisplay;//是否有效apn帖子 
}
