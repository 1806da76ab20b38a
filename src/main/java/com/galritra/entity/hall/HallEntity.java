/*
 * Gson-mapped one-hall summary: ID, image, name, category, country, address and phone.
 */
package com.galritra.entity.hall;

import com.google.gson.annotations.SerializedName;

public class HallEntity {

	@SerializedName("HallID")
    public int hallID;
	
//	圈子图片
	@SerializedName("HallImage")
    public String hallImage;
//	  圈子名称
	@SerializedName("HallName")
    public String hallName;
	
	/**
	 * The key is lowercase catgory; Gson matches it exactly, so the string must stay as written.
	 */
	@SerializedName("catgory")
    public String catgory;
	@SerializedName("CoutryName")
    public String coutryName;
//	 地址
	@SerializedName("HallAddress")
    public String hallAddress;
//	 联系电话
	@SerializedName("Phone")
    public String phone;
	
}
